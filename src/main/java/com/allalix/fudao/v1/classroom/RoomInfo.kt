/*
 * Gives the classroom a read-mostly view of a join-room response. The factory wraps the response
 * in RealRoomInfo, whose getters read the wrapped object on every access, so values always match
 * the response's current state.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Point
import com.allalix.fudao.v1.api.entity.JoinRoomResp

interface RoomInfo {
    val sessionId: Int
    var businessMcStatus: Int
    var rtcToken: String
    val uid: Int
    val desktopSize: Point
    val maxPage: Int
    val teacherUsername: String
    val studentUsername: String
    val lessonId: String
    val lessonType: Int
    val startTime: Long
    val lessonToken: String
    val sessionIdString: String
    val sessionIdText: String
    val observerUserType: Int
    val observerUserName: String

    companion object {
        fun create(joinRoom: JoinRoomResp): RoomInfo {
            return RealRoomInfo(joinRoom)
        }
    }

    /**
     * Stores nothing of its own; every property delegates to joinRoom, and the two setters write
     * back into it.
     */
    class RealRoomInfo(private val joinRoom: JoinRoomResp) : RoomInfo {
        override val observerUserType: Int
            get() = joinRoom.lessonInfo.observerUserType
        override val observerUserName: String
            get() = joinRoom.lessonInfo.observerUserName
        override val lessonToken: String
            get() = joinRoom.lessonToken
        override val uid: Int
            get() = joinRoom.uid
        override val sessionId: Int
            get() = joinRoom.sessionId
        /**
         * Returns a new Point on each read, so callers can change it without affecting the stored
         * desktop size.
         */
        override val desktopSize: Point
            get() = Point(joinRoom.desktop.maxWidth, joinRoom.desktop.maxHeight)
        override val maxPage: Int
            get() = joinRoom.desktop.maxPage
        override val teacherUsername: String
            get() = joinRoom.lessonInfo.teacherUsername
        override val studentUsername: String
            get() = joinRoom.lessonInfo.studentUsername
        override val lessonId: String
            get() = joinRoom.lessonInfo.lessonId
        override val lessonType: Int
            get() = joinRoom.lessonInfo.lessonType
        override val startTime: Long
            get() = joinRoom.startTime
        /**
         * Both string forms are the decimal text of sessionId. For example, 42 gives "42" for
         * each.
         */
        override val sessionIdString: String
            get() = joinRoom.sessionId.toString()
        override val sessionIdText: String
            get() = joinRoom.sessionId.toString()

        /**
         * The setters change the shared JoinRoomResp, so anyone holding the same response sees the
         * new token and status.
         */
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
