/*
 * Serializable request whose string fields all default to empty, so only deviceType is required.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class DispatchReq(
        val student: String = "",
        val teacher: String = "",
        val lessonId: String = "",
        val appVersion: String = "",
        val deviceType: Int
): Serializable
