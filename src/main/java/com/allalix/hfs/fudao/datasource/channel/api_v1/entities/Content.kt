/*
 * Serializable question item that wraps a QuestionV3 and can be reduced to an EasyQuestion.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Content(
    val uId: String = "",
    val module: String = "other",
    val image: String = "",
    val type: Int = 0,
    val id: String = "",
    val examId: String = "",
    val paperId: String = "",
    val question: QuestionV3 = QuestionV3()
) : Serializable {
    /**
     * These are declared in the body, so the generated equals, hashCode, toString and copy ignore
     * them.
     */
    var index: Int = 0
    var analyse: String = ""
    var analyseId: String = ""
    var name: String = ""
    var showName: String = ""
    var courseWareId: String = ""

    fun convertToEasyQuestion(): EasyQuestion {
        // Passes xbAnswers when it is non-empty, otherwise wraps answers in a one-element list.
        return EasyQuestion(
            id,
            listOf(question.options),
            if (question.xbAnswers.isEmpty()) listOf(question.answers) else question.xbAnswers,
            question.style
        )
    }
}
