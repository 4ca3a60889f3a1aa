/*
 * Serializable join-room response in which only rtcToken and businessMcStatus are mutable, and
 * businessMcStatus defaults to zero.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class JoinRoomResp(
    val sessionId: Int,
    var rtcToken: String,
    val lessonToken: String,
    val uid: Int,
    val desktop: Desktop,
    val lessonInfo: LessonInfo,
    val startTime: Long,
    val observerUserType: Int,
    val observerUserName: String,
    var businessMcStatus: Int = 0
) : Serializable
