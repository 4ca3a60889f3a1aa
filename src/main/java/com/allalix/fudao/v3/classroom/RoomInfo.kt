/*
 * Exposes a JoinRoomResp through a read interface with two setters. create wraps the response in
 * RealRoomInfo, which caches nothing. Every getter reads the response on each call, so writes
 * through setRtcToken and setBusinessMcStatus show up in the matching getters and for anyone else
 * holding the same response.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Point
import com.allalix.fudao.v3.api.entity.JoinRoomResp

interface RoomInfo {
    fun getLessonToken(): String
    fun getUid(): Int
    fun getTeacherUsername(): String
    /**
     * Gives the same result as getSessionIdText: the Int session id in decimal, so 1024 gives
     * "1024".
     */
    fun getSessionIdString(): String
    /**
     * A new Point is built on each call from the desktop's maxWidth and maxHeight, so changing it
     * does not touch the response.
     */
    fun getDesktopSize(): Point
    fun getRtcToken(): String
    fun getBusinessMcStatus(): Int
    fun getSessionIdText(): String
    fun getMaxPage(): Int
    fun getObserverUserType(): Int
    fun getObserverUserName(): String
    fun getLessonId(): String
    fun getStudentUsername(): String
    fun getStartTime(): Long
    fun getSessionId(): Int
    fun getLessonType(): Int

    fun setRtcToken(value: String)
    fun setBusinessMcStatus(value: Int)
    companion object {
        fun create(joinRoom: JoinRoomResp): RoomInfo {
            return RealRoomInfo(joinRoom)
        }
    }

    class RealRoomInfo(private val joinRoom: JoinRoomResp) : RoomInfo {
        override fun getLessonToken(): String {
            return joinRoom.lessonToken
        }

        override fun getUid(): Int {
            return joinRoom.uid
        }

        /**
         * Lesson details come from the nested lessonInfo, desktop values from desktop, and
         * everything else from the response's top level.
         */
        override fun getTeacherUsername(): String {
            return joinRoom.lessonInfo.teacherUsername
        }

        override fun getSessionIdString(): String {
            return joinRoom.sessionId.toString()
        }
        
        override fun getDesktopSize(): Point {
            return Point(joinRoom.desktop.maxWidth, joinRoom.desktop.maxHeight)
        }

        override fun getRtcToken(): String {
            return joinRoom.rtcToken
        }

        override fun getBusinessMcStatus(): Int {
            return joinRoom.businessMcStatus
        }

        override fun getSessionIdText(): String {
            return joinRoom.sessionId.toString()
        }

        override fun getMaxPage(): Int {
            return joinRoom.desktop.maxPage
        }

        override fun getObserverUserType(): Int {
            return joinRoom.lessonInfo.observerUserType
        }

        override fun getObserverUserName(): String {
            return joinRoom.lessonInfo.observerUserName
        }

        override fun getLessonId(): String {
            return joinRoom.lessonInfo.lessonId
        }

        override fun getStudentUsername(): String {
            return joinRoom.lessonInfo.studentUsername
        }

        override fun getStartTime(): Long {
            return joinRoom.startTime
        }

        override fun getSessionId(): Int {
            return joinRoom.sessionId
        }

        override fun getLessonType(): Int {
            return joinRoom.lessonInfo.lessonType
        }

        /**
         * Writes into the shared response, so a later getRtcToken returns value.
         */
        override fun setRtcToken(value: String) {
            this.joinRoom.rtcToken = value
        }

        override fun setBusinessMcStatus(value: Int) {
            this.joinRoom.businessMcStatus = value
        }
    }
}
