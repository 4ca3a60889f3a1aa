/*
 * A call-start error code paired with an integer reason, which defaults to zero.
 */
package com.allalix.fudao

import java.io.Serializable

data class ClassCallStartError(val errorCode: ClassCallStartErrorCode, val reason: Int = 0) : Serializable
