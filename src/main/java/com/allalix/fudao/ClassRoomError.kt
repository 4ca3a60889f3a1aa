/*
 * Serializable wrapper pairing a room error code with an integer reason, which defaults to zero.
 */
package com.allalix.fudao

import java.io.Serializable

class ClassRoomError(val classRoomErrorCode: ClassRoomErrorCode, val reason: Int = 0) : Serializable
