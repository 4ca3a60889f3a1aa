/*
 * Serializable dispatch request in which only deviceType must be passed; the four omitted string
 * fields default to empty strings.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class DispatchReq(val student: String = "",
                       val teacher: String = "",
                       val lessonId: String = "",
                       val appVersion: String = "",
                       val deviceType: Int) : Serializable
