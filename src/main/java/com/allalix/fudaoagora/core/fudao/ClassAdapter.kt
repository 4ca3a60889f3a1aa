/*
 * Declares the lesson view a classroom reads and updates: schedule times, lesson, teacher, student
 * and room identifiers, status flags and optional extension info, plus setters for the lesson
 * token, start time and recording flag.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

interface ClassAdapter {

    fun mapCodeToLevel(code: Int): Int

    fun isActive(): Boolean

    fun getStartTime(): Long

    fun getEndTime(): Long

    fun getLessonKey(): String

    fun getLessonName(): String

    fun isFinished(): Boolean

    fun isLive(): Boolean

    fun getTeacherName(): String

    fun getStudentName(): String

    fun getRoomId(): String

    fun isExtended(): Boolean

    fun getExtensionInfo(): CourseExtensionInfo?

    fun setLessonToken(lessonToken: String)

    fun setStartTime(startTime: Long)

    fun setRecording(recording: Boolean)
}
