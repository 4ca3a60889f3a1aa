/*
 * Serializable room-join response; rtcToken and businessMcStatus are var, so they can change after
 * construction.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class JoinRoomResp(
    val sessionId: Int,
    var rtcToken:String,
    val lessonToken: String,
    val uid: Int,
    val desktop: Desktop,
    val lessonInfo: LessonInfo,
    val startTime:Long,
    var businessMcStatus:Int=0
) : Serializable
