/*
 * Holds one past lesson of a student as a serializable data class, with a default on every
 * constructor property so it can be built with no arguments. The two mutable fields declared in
 * the body stay out of the generated equals, hashCode, toString and copy, and Java serialization
 * skips them.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class StudentHistoryLessonNew(
        val teacherInfo: LessonTeacherInfo = LessonTeacherInfo(),
        val studentInfo: LessonStudentInfo = LessonStudentInfo(),
        val lessonType: Int = 2,
        val subject: Int = 1,
        val lessonId: String = "",
        val startTime: Long = 0,
        val endTime: Long = 0,
        val sessionsInfo: List<LessonSessionsInfo> = emptyList(),
        val homework: LessonHomework = LessonHomework(),
        val accuracy: Double = 0.0,
        val countOfTeaching: Int = 0,
        val countOfTeacherPraise: Int = 0,
        val isPlaybackReady: Boolean = false,
        val isFdReportReady: Boolean = false,
        val name: String = "",
        val order: Int = 1,
        val courseware: String = "",
        val timetable: String = "",
        val lessonName: String = "",
        val courceClassfiy: String = "精准同步课",
        var lessonState: Boolean = false,
        val threeColorNotes: List<ThreeColorNote> = emptyList(),
        val prepareVideos: List<PrepareAndReviewVideo> = emptyList(),
        val reviewVideos: List<PrepareAndReviewVideo> = emptyList(),
        val prepareCards: List<PrepareAndReviewCardNew> = emptyList(),
        val reviewCards: List<PrepareAndReviewCardNew> = emptyList(),
        val previewState: Int = 1
) : Serializable {
    @Transient
    var currentProgress = 0
    /**
     * Java deserialization does not run this initializer, so a deserialized instance has state 0,
     * not 1, and currentProgress comes back as 0 too.
     */
    @Transient
    var state = 1
}
