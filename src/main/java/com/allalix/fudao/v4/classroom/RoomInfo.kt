/*
 * Gives the classroom read access to the session data from a join-room response. create wraps that
 * response in RealRoomInfo. Every getter reads through to the wrapped JoinRoomResp on each call,
 * and the two mutable properties write back into it. Changes therefore show up for any other
 * holder of the same response object.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Point
import com.allalix.fudao.v4.api.entity.JoinRoomResp

interface RoomInfo {
    companion object {
        /**
         * This is the only factory here, so every RoomInfo made this way reads from the response
         * it is given.
         */
        fun create(joinRoom: JoinRoomResp): RoomInfo {
            return RealRoomInfo(joinRoom)
        }
    }

    val observerUserName: String

    val lessonId: String

    val sessionId: Int

    val sessionIdText: String

    val maxPage: Int

    var rtcToken: String

    val uid: Int

    val startTime: Long

    val teacherUserName: String

    val studentUserName: String

    val observerUserType: Int

    val lessonType: Int

    val versionMode: Int

    val sessionIdString: String

    val lessonToken: String


    var businessMcStatus: Int

    val desktopSize: Point

    class RealRoomInfo(private val joinRoom: JoinRoomResp) : RoomInfo {
        /**
         * A new Point is built on each read, so changing the returned Point does not alter the
         * desktop limits.
         */
        override val desktopSize: Point
            get() = Point(joinRoom.desktop.maxWidth, joinRoom.desktop.maxHeight)

        override val lessonToken: String
            get() = joinRoom.lessonToken

        /**
         * Both string forms give the decimal text of sessionId, for example 42 becomes "42".
         */
        override val sessionIdString: String
            get() = joinRoom.sessionId.toString()
        override val sessionIdText: String
            get() = joinRoom.sessionId.toString()


        /**
         * Both setters store into joinRoom, so a later read, or any other code sharing the
         * response, sees the new value.
         */
        override var businessMcStatus: Int
            get() = joinRoom.businessMcStatus
            set(value) {
                joinRoom.businessMcStatus = value
            }
        override var rtcToken: String
            get() = joinRoom.rtcToken
            set(value) {
                joinRoom.rtcToken = value
            }
        override val uid: Int
            get() = joinRoom.uid

        /**
         * The user names and lesson fields come from the nested lessonInfo, not from the top level
         * of the response.
         */
        override val observerUserName: String
            get() = joinRoom.lessonInfo.observerUserName

        override val lessonId: String
            get() = joinRoom.lessonInfo.lessonId

        override val sessionId: Int
            get() = joinRoom.sessionId

        override val maxPage: Int
            get() = joinRoom.desktop.maxPage

        override val startTime: Long
            get() = joinRoom.startTime

        override val teacherUserName: String
            get() = joinRoom.lessonInfo.teacherUsername

        override val studentUserName: String
            get() = joinRoom.lessonInfo.studentUsername

        override val observerUserType: Int
            get() = joinRoom.lessonInfo.observerUserType

        override val lessonType: Int
            get() = joinRoom.lessonInfo.lessonType

        override val versionMode: Int
            get() = joinRoom.lessonInfo.versionMode
    }
}
