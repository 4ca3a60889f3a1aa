/*
 * Holds one timetabled lesson between a student and a teacher, and is Serializable so the whole
 * object can be passed around as one value. showEndTime derives the end time shown to users from
 * the stored start and end times. equals and hashCode are written by hand and read the same set of
 * fields. Both compare signed avatar URLs by their part before the query, so an avatar whose
 * signature changes does not make two lessons differ.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TestLessonInfo

import java.io.Serializable

/**
 * Fields left out of equals and hashCode (previewState, lessonName, relSessionId, isPlaybackReady,
 * courceClassfiy, formalLessonOrder) can differ between objects that still compare equal.
 */
data class TimeTableInfo(
    val id: String = "",
    val key: String = "",
    var lessonType: Int = 1,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var studentId: String = "",
    val studentName: String = "",
    val avatar: String = "",
    val studentUsername: String = "",
    var followers: List<FollowerInfo> = listOf(),
    val knowledge: List<String> = listOf(),
    val classLength: ClassLength = ClassLength(),
    val grade: Int = -1,
    val courseware: String = "",
    val formalLessonOrder: Int = 1,
    val order: Int = 0,
    val subject: Int = 1,
    var teacherId: String = "",
    val teacherAvatar: String = "",
    val teacherUsername: String = "",
    val teacherFamilyName: String = "",
    val teacherOnlineStatus: Int = 0,
    var lessonState: Boolean = false,
    val previewState: Int = 1,
    val lessonName: String = "",
    val relLessonId: String = "",
    val relSessionId: String = "",
    val isPlaybackReady: Boolean = false,
    val courceClassfiy: String = "精准同步课"
) : Serializable {

    /**
     * Declared in the body, so the generated copy() does not carry this field or the two below it;
     * a copy gets the defaults false, null and true.
     */
    var softwareTag: Boolean = false
    var testLessonInfo: TestLessonInfo?=null
    var isOfficialStudent:Boolean=true

    /**
     * 课程结束时间
     */
    fun showEndTime(): Long =
        if ((endTime - startTime) / 1000 / 60 == 45L) {
            // The minutes come from integer division, so any length from 45:00 up to 45:59
            // matches. For example, 2,759,000 ms gives 2759 s, then 45 min, and the shown end
            // becomes endTime minus 300,000 ms.
            endTime - 300 * 1000// 如果一节课时长是45分钟, 减去300秒
        } else {
            endTime
        }

    /**
     * avatar and teacherAvatar go through getKey, and every other field here is compared by its
     * own equals.
     */
    override fun equals(other: Any?): Boolean {
        return other is TimeTableInfo
                && this.id == other.id && this.key == other.key
                && this.lessonType == other.lessonType && this.startTime == other.startTime
                && this.endTime == other.endTime && this.courseware == other.courseware
                && this.studentId == other.studentId && this.studentName == other.studentName
                && this.studentUsername == other.studentUsername && this.followers == other.followers
                && this.knowledge == other.knowledge && this.classLength == other.classLength
                && this.order == other.order && this.subject == other.subject
                && this.teacherId == other.teacherId && this.teacherUsername == other.teacherUsername
                && this.teacherFamilyName == other.teacherFamilyName
                && this.teacherOnlineStatus == other.teacherOnlineStatus
                && this.lessonState == other.lessonState
                && this.relLessonId == other.relLessonId
                && this.grade == other.grade
                && this.getKey(this.avatar) == this.getKey(other.avatar)
                && this.getKey(this.teacherAvatar) == this.getKey(other.teacherAvatar)
                && this.softwareTag == other.softwareTag && this.testLessonInfo == other.testLessonInfo
                && this.isOfficialStudent == other.isOfficialStudent
    }

    // Strips the query of a signed URL so that only the stable part is compared
    private fun getKey(url: String): String {
        // A prefix comes back only when the URL has a query and both signing parameters. Anything
        // else is returned whole, so two unsigned avatar URLs compare by their full text.
        return if (url.isNotEmpty() && url.contains("?")
            && url.contains("KSSAccessKeyId")
            && url.contains("Signature")) {
            // For "img.png?KSSAccessKeyId=a&Signature=b" the first '?' is at index 7, so the
            // result is "img.png".
            val queryStart = url.indexOf("?")
            url.substring(0,queryStart)
        } else {
            url
        }
    }
    /**
     * Uses exactly the fields equals uses, with avatars reduced by getKey in the same way, so
     * objects that compare equal always hash equal. Int fields are added without hashCode(), and
     * each step multiplies the running value by 31 before adding.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + lessonType
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + courseware.hashCode()
        result = 31 * result + studentId.hashCode()
        result = 31 * result + studentName.hashCode()
        result = 31 * result + getKey(avatar).hashCode()
        result = 31 * result + studentUsername.hashCode()
        result = 31 * result + followers.hashCode()
        result = 31 * result + knowledge.hashCode()
        result = 31 * result + classLength.hashCode()
        result = 31 * result + order
        result = 31 * result + subject
        result = 31 * result + teacherId.hashCode()
        result = 31 * result + getKey(teacherAvatar).hashCode()
        result = 31 * result + teacherUsername.hashCode()
        result = 31 * result + teacherFamilyName.hashCode()
        result = 31 * result + teacherOnlineStatus
        result = 31 * result + lessonState.hashCode()
        result = 31 * result + relLessonId.hashCode()
        result = 31 * result + grade
        result = 31 * result + softwareTag.hashCode()
        // A null testLessonInfo adds 0, which matches equals, where two nulls compare equal.
        result = 31 * result + (testLessonInfo?.hashCode() ?: 0)
        result = 31 * result + isOfficialStudent.hashCode()
        return result
    }

}
