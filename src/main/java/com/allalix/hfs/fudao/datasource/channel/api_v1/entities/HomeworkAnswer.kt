/*
 * Holds one question's style, right answers, student answers and check result; toStageAnswer
 * builds a StageHomeworkAnswer from these fields, leaving out tempAnswer.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkAnswer(
        val questionId: String,
        var questionStyle: Int,
        var rightAnswer: MutableList<String> = mutableListOf(),
        @Transient var tempAnswer: MutableList<TempAnswer> = mutableListOf(),
        var studentAnswer: MutableList<String> = mutableListOf(),
        var checkResult: Int?
) : Serializable {
    fun toStageAnswer(): StageHomeworkAnswer {
        return StageHomeworkAnswer(questionId,
                questionStyle,
                rightAnswer,
                studentAnswer,
                checkResult)
    }
}
