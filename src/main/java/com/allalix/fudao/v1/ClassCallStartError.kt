/*
 * Serializable record of a call-start error code plus an integer reason, default 0.
 */
package com.allalix.fudao.v1

import java.io.Serializable

data class ClassCallStartError(val errorCode: ClassCallStartErrorCode, val reason: Int = 0) : Serializable
