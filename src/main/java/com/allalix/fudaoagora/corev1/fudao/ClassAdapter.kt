/*
 * Declares an adapter contract that maps integer codes, takes a timestamp, token and enabled flag,
 * and reports readiness, lesson timing, identifiers, teacher role and live or recording status.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

internal interface ClassAdapter {

    fun convertCode(code: Int): Int

    fun setTimestamp(timestamp: Long)

    fun setToken(token: String)

    fun setEnabled(enable: Boolean)

    fun isReady(): Boolean

    fun getStartTime(): Long

    fun getEndTime(): Long

    fun getLessonToken(): String

    fun getTitle(): String

    fun isLive(): Boolean

    fun isRecording(): Boolean

    fun getRoomId(): String

    fun getUserId(): String

    fun isTeacher(): Boolean

    /**
     * Nullable, so callers must handle absent extension info.
     */
    fun getExtensionInfo(): CourseExtensionInfo?

    fun getClassId(): String
}
