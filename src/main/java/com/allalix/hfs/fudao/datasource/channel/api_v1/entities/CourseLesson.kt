/*
 * Describes one lesson of a course plan, filling BaseLesson's overridden fields with defaults. It
 * builds its display strings from status, period and startTime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.fudaoutil.extensions.domain.toFormat
import java.io.Serializable
import java.util.Date

data class CourseLesson(
    val period: Int = 0,
    override val teacher: HfsTeacher = HfsTeacher(),
    override val lessonId: String = "",
    override val status: String = "1",  // 1.待上课   2.已上课
    override val name: String = "",
    override val startTime: Long = 0,
    override val endTime: Long = 0,
    override val newReportFlag: String = "",
    val isPrePracticesAnswered: Boolean = false,//课前练习是否完成
    val isPostPracticesAnswered: Boolean = false,//课后练习是否完成
    val isPlaybackReady: Boolean = false // 是否可以回放
) : BaseLesson(), Serializable {

    // 已上课时显示实际课时，否则显示计划课时
    val displayLessonTimes: String get() {
        // Only the exact string "2" counts as taught. The default "1", an empty string or any
        // other value gives the planned wording, e.g. period 3 gives 计划3课时.
        return if (status == "2") "实际${this.period}课时" else "计划${this.period}课时"
    }
    // 有时间时展示上课日期（yyyy-MM-dd）和课时，否则只展示课时
    val displayTimeAndLessonTime: String get() {
        // startTime is read as epoch milliseconds, and the date is joined to the period with two
        // spaces, e.g. "yyyy-MM-dd  2课时".
        return if (hasTime) Date(startTime).toFormat("yyyy-MM-dd") + "  " + "${period}课时" else "${period}课时"
    }
    // 课前练习的box可点击或者课后练习的box可点击；已上课时总是可点击
    @Transient
    var canDoPractice: Boolean = false
        get() = field || status == "2"

}
