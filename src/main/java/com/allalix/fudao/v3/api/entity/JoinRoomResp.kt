/*
 * Serializable response for joining a room: session, tokens, user, desktop and lesson data.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * Only rtcToken and businessMcStatus are var, so only they can change.
 */
data class JoinRoomResp(
        val sessionId: Int,
        var rtcToken: String,
        val lessonToken: String,
        val uid: Int,
        val desktop: Desktop,
        val lessonInfo: LessonInfo,
        val startTime: Long,
        var businessMcStatus: Int = 0
) : Serializable
