/*
 * Holds one homework entry; getHomeworkType derives its status from endTime and the answer and
 * grading timestamps, where a value of zero or less means that step has not happened.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkItem(val id: String = "",
                        val name: String = "",
                        val createTime: Long = 0,
                        val endTime: Long = 0,
                        val intro: String = "",
                        val questionNum: Int = 0,
                        val subject: Int = 1,
                        val type: Int = HomeworkCategoryDef.FILE,
                        val homeworkPostTime: Long = 0,
                        val homeworkAnswerTime: Long = 0,
                        val homeworkJudgementTime: Long = 0,
                        var checkedHomeworkClickTime: Long = 0
): Serializable {

    // 4: overdue without an answer, 1: not yet answered, 2: answered and awaiting grading, 3: graded
    fun getHomeworkType(): Int {
        // The overdue check runs first, so an unanswered homework past endTime reports 4, never 1;
        // with the default endTime of 0 and no answer, the result is 4.
        return when {
            endTime <= System.currentTimeMillis() && homeworkAnswerTime <= 0 -> 4
            homeworkAnswerTime <= 0 -> 1
            homeworkJudgementTime <= 0 -> 2
            else -> 3
        }
    }
}
