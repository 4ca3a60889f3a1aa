/*
 * Serializable lesson details for offline playback; every property except teacherInfo has a
 * default, so callers must always pass teacherInfo.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OfflinePlaybackInfo(
        val name: String = "",
        val lessonType: Int = 2,
        val subject: Int = 1,
        val lessonId: String = "",
        val startTime: Long = 0L,
        val teacherInfo: String,
        val order: Int = 0
): Serializable
