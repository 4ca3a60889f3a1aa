/*
 * A serializable holder that pairs a ClassRoomErrorCode with an integer reason, zero by default.
 */
package com.allalix.fudao.v4

import java.io.Serializable

class ClassRoomError(
        val classRoomErrorCode: ClassRoomErrorCode,
        val reason: Int = 0) : Serializable
