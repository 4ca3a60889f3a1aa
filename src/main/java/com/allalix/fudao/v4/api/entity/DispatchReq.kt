/*
 * Serializable request value whose four string fields default to empty, so a caller must supply
 * only deviceType.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class DispatchReq(val student: String = "",
                       val teacher: String = "",
                       val lessonId: String = "",
                       val appVersion: String = "",
                       val deviceType: Int) : Serializable
