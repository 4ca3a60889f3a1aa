/*
 * Holds the full detail of one scheduled lesson: student, teacher, followers, timing, course
 * materials, playback and report flags, homework and session info. Every constructor property has
 * a default, so an instance can be built with no arguments, and the class is Serializable. A few
 * fields, such as the times, ids, followers and lessonState, are var and can be changed after
 * construction.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonHomework
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonSessionsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCardNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import java.io.Serializable

/**
 * Being a data class, equals, hashCode, toString and copy use only these constructor properties,
 * so state is ignored by all four.
 */
data class TimeTableDetail(
    val id: String = "",
    val key: String = "",
    var lessonType: Int = 1,
    var startTime: Long = 0,
    var endTime: Long = 0,
    val courseware: String = "",
    var studentId: String = "",
    val studentName: String = "",
    val avatar: String = "",
    val studentUsername: String = "",
    var followers: List<FollowerInfo> = listOf(),
    val knowledge: List<String> = listOf(),
    val classLength: ClassLength = ClassLength(),
    val formalLessonOrder: Int = 1,
    val order: Int = 0,
    val subject: Int = 1,
    var teacherId: String = "",
    val teacherAvatar: String = "",
    val teacherUsername: String = "",
    val teacherFamilyName: String = "",
    val teacherOnlineStatus: Int = 0,
    var lessonState: Boolean = false,
    val relLessonId: String = "",
    val grade: Int = -1,
    val courceClassfiy: String = "\u7cbe\u51c6\u540c\u6b65\u8bfe",
    val previewState: Int = 1,
    val lessonName: String = "",
    val relSessionId: String = "",
    val threeColorNotes: List<ThreeColorNote> =  listOf(),
    val prepareVideos: List<PrepareAndReviewVideo> = listOf(),
    val reviewVideos: List<PrepareAndReviewVideo> = listOf(),
    val prepareCards: List<PrepareAndReviewCardNew> = listOf(),
    val reviewCards: List<PrepareAndReviewCardNew> = listOf(),
    val isPlaybackReady: Boolean = false,
    val isFdReportReady: Boolean = false,
    val homework: LessonHomework = LessonHomework(),
    val sessionsInfo: List<LessonSessionsInfo> = listOf(),
    val syncTime: Long = 0L
): Serializable {
    // Transient means Java serialization skips this field, and the initializer does not rerun on
    // deserialization, so a restored instance reads 0 rather than 1. A copy() call also resets it
    // to 1.
    @Transient
    var state = 1
}
