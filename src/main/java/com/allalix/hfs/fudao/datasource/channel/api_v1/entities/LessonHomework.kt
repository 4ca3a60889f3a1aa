package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A past lesson's homework; [checkedHomeworkClickTime] is when its checked answers were last opened here (kept on
 * the device, not sent by the server).
 */
data class LessonHomework(
        val id: String = "",
        var checkedHomeworkClickTime: Long = 0,
        val name: String = "",
        val answerTime: Long = 0,
        val judgeTime: Long = 0
) : Serializable {
    /** Worked out from the times when the homework is opened (timetable review row); not sent. */
    @Transient
    var homeworkState: HomeworkState = HomeworkState.NO_HOMEWORK
}
