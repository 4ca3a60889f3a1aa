/*
 * Holds the display fields of a lesson for playback, such as name, subject, teacher, order, start
 * time and sessions. It nests a DetailPlaybackInfo that carries the playback state, and it is
 * Serializable like that class.
 */
package com.allalix.fudao.lesson.detail.adapter

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonSessionsInfo
import java.io.Serializable

/**
 * Every field has a default, so DetailPlaybackInfoExt() yields an instance whose lessonType is 2,
 * the same as DetailPlaybackInfo's default.
 */
data class DetailPlaybackInfoExt(val name: String = "",
                                 val lessonType: Int = 2,
                                 val subject: Int = 1,
                                 val teacherFamilyName: String = "",
                                 val order: Int = 0,
                                 val startTime: Long = 0L,
                                 val sessionsInfo: List<LessonSessionsInfo> = emptyList(),
                                 val detailPlayBackInfo: DetailPlaybackInfo = DetailPlaybackInfo()
) : Serializable
