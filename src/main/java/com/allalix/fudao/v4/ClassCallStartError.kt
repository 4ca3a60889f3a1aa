/*
 * A serializable data class that pairs a ClassCallStartErrorCode with an integer reason, zero by
 * default.
 */
package com.allalix.fudao.v4

import java.io.Serializable

data class ClassCallStartError(
        val errorCode: ClassCallStartErrorCode,
        val reason: Int = 0) : Serializable
