package com.allalix.fudaoagora.corev4.fudao

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

/**
 * The debug flag, the token and the start time change through setters, and the course extension
 * info may be null.
 */
interface ClassAdapter {

    fun isClosed(): Boolean

    fun isReady(): Boolean

    fun isDebug(): Boolean

    fun setDebug(debug: Boolean)

    fun isConnected(): Boolean

    fun setToken(token: String)

    fun getRoomId(): String

    fun setStartTime(startTime: Long)

    fun getDuration(): Long

    fun getLessonToken(): String

    fun getStateCode(code: Int): Int

    fun getUserName(): String

    fun getLessonId(): Long

    fun getLessonKey(): String

    fun getCourseExtensionInfo(): CourseExtensionInfo?

    fun getSessionId(): String

}
