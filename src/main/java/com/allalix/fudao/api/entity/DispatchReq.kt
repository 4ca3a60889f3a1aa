/*
 * Serializable dispatch request; the string fields default to empty, so only deviceType must be
 * supplied.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class DispatchReq(
        val student: String = "",
        val teacher: String = "",
        val lessonId: String = "",//课程id
        val appVersion: String = "",
        val deviceType: Int
) : Serializable
