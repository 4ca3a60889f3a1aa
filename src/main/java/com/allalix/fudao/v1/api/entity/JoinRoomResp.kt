/*
 * Serializable join result; only rtcToken and businessMcStatus are var and can change after
 * construction, the latter defaulting to 0.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class JoinRoomResp(
    val sessionId: Int,
    var rtcToken: String,
    val lessonToken: String,
    val uid: Int,
    val desktop: Desktop,
    val lessonInfo: LessonInfo,
    val startTime: Long,
    var businessMcStatus: Int = 0,
) : Serializable
