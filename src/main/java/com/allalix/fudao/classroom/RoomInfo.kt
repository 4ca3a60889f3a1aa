/*
 * Gives a read view over the room data returned on joining a class. create wraps a JoinRoomResp in
 * a private RealRoomInfo whose getters read the response on every access instead of copying it.
 * Later changes to that response therefore show through at once. The only writable properties,
 * rtcToken and businessMcStatus, write straight back into the wrapped response, so code sharing
 * that response sees the new values.
 */
package com.allalix.fudao.classroom

import android.graphics.Point
import com.allalix.fudao.api.entity.JoinRoomResp

interface RoomInfo {
    val observerUserType2: Int
    val observerUserName2: String
    val lessonToken: String
    val uid: Int
    val sessionId: Int
    val desktopSize: Point
    val maxPage2: Int
    val teacherUsername2: String
    val studentUsername2: String
    val lessonId2: String
    val lessonType2: Int
    val startTime: Long
    var rtcToken: String
    var businessMcStatus: Int
    val sessionIdString: String
    val sessionIdLabel: String

    companion object {
        fun create(joinRoom: JoinRoomResp): RoomInfo = RealRoomInfo(joinRoom)
    }

    private class RealRoomInfo(private val joinRoom: JoinRoomResp) : RoomInfo {
        override val observerUserType2: Int
            get() = joinRoom.lessonInfo.observerUserType
        override val observerUserName2: String
            get() = joinRoom.lessonInfo.observerUserName
        override val lessonToken: String
            get() = joinRoom.lessonToken
        override val uid: Int
            get() = joinRoom.uid
        override val sessionId: Int
            get() = joinRoom.sessionId
        override val desktopSize: Point
            get() = Point(joinRoom.desktop.maxWidth, joinRoom.desktop.maxHeight)
        override val maxPage2: Int
            get() = joinRoom.desktop.maxPage
        override val teacherUsername2: String
            get() = joinRoom.lessonInfo.teacherUsername
        override val studentUsername2: String
            get() = joinRoom.lessonInfo.studentUsername
        override val lessonId2: String
            get() = joinRoom.lessonInfo.lessonId
        override val lessonType2: Int
            get() = joinRoom.lessonInfo.lessonType
        override val startTime: Long
            get() = joinRoom.startTime

        /**
         * sessionIdString and sessionIdLabel both give the decimal text of sessionId; e.g. 4521
         * gives "4521".
         */
        override val sessionIdString: String
            get() = joinRoom.sessionId.toString()
        override val sessionIdLabel: String
            get() = joinRoom.sessionId.toString()
        override var rtcToken: String
            get() = joinRoom.rtcToken
            set(value) {
                joinRoom.rtcToken = value
            }
        override var businessMcStatus: Int
            get() = joinRoom.businessMcStatus
            set(value) {
                joinRoom.businessMcStatus = value
            }
    }
}
