package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A tutoring teacher as the lesson and Q&A lists return it; [username] is the call target, [onlineStatus] one of
 * TeacherOnlineStatusDef, [judgementScore] the stars the Q&A list shows and [judgementCount] how many rated them.
 */
data class TeacherInfo(
    val id: String = "",
    val username: String = "",
    val displayName: String = "",
    val avatar: String = "",
    val onlineStatus: Int = 0,
    val judgementScore: Float = 0f,
    val judgementCount: Int = 0
) : Serializable
