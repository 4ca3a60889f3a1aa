/*
 * Serializable description of a playback lesson being downloaded; every field except teacherInfo
 * has a default, so callers must always pass a teacher.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class DownloadingPlaybackInfo(val name: String = "", val lessonType: Int = 2, val subject: Int = 1,
                                   val lessonId: String = "", val startTime: Long = 0,
                                   val teacherInfo: LessonTeacherInfo, val order: Int = 0)
    : Serializable
