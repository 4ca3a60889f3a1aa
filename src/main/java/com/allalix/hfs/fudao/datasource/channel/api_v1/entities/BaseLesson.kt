/*
 * Abstract lesson model: subclasses supply the id, times, teacher and status, and this base class
 * derives display text and teacher availability from them. Times are epoch milliseconds read
 * through java.util.Date, and a startTime of zero or less means no time is set. needShowReportFlag
 * is a transient field, so serialization skips it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.fudaoutil.extensions.domain.toFormat
import java.util.Date
import kotlin.jvm.Transient

abstract class BaseLesson {
    abstract val lessonId: String
    abstract val name: String
    abstract val startTime: Long
    abstract val endTime: Long
    abstract val teacher: HfsTeacher
    abstract val newReportFlag: String
    abstract val status: String
    @Transient
    var needShowReportFlag: Boolean = false

    val displayDuration: String
        get() {
            // With no start time, placeholder dashes are shown instead of a range. endTime is not
            // checked. For example, 9:00 to 9:45 local time gives "09:00~09:45".
            return if (hasTime) {
                val startDate = Date(startTime)
                val endDate = Date(endTime)
                startDate.toFormat("HH:mm") + "~" + endDate.toFormat("HH:mm")
            } else {
                "– – : – –"
            }
        }

    val displayDate: String
        get() {
            //6月11日
            val startTimeObj = Date(startTime)
            // Date.month is zero-based, hence the +1; Date.date is the day of the month.
            return "${startTimeObj.month + 1}月${startTimeObj.date}日"
        }

    val hasTime: Boolean
        get() {
            return startTime > 0
        }

    val teacherNotAvailableHint: String
        get() {
            // Only statuses 3 and 0 name the teacher. Any other status, including the available
            // status 2, falls through to the no-teacher hint.
            return when {
                teacher.onlineStatus == 3 -> "${teacher.displayName}正在辅导中"
                teacher.onlineStatus == 0 -> "${teacher.displayName}不在线"
                else -> "此课程暂时没有安排老师"
            }
        }

    // online status 2 means the teacher can take the lesson now
    val teacherIsAvailable: Boolean
        get() {
            return hasTeacher && teacher.onlineStatus == 2
        }

    val hasTeacher: Boolean
        get() {
            // A blank username counts as having no teacher.
            return teacher.username.isNotBlank()
        }
}
