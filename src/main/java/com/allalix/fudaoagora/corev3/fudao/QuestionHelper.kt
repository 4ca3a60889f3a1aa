/*
 * Publishes and closes questions on the class session's rich media, for teachers only, after
 * refreshing the rate picture at the given index and hiding its rate view. publishQuestion
 * attaches the first option set and the first answer set, comma-joined, when both can be derived,
 * and otherwise sends only the id.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudaoagora.corev3.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev3.fudao.tools.RateTool
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content

class QuestionHelper(
    private val classSession: ClassSession,
    private val rateTool: RateTool,
    private val answerQuestionTool: AnswerQuestionTool,
    private val isTeacher: Boolean = false
) {
    fun closeQuestion(id: String, index: Int) {
        if (!isTeacher) return
        rateTool.updateRatePic(index, id)
        rateTool.showRateView(index, false)

        classSession.richMedia.addQuestion(Question(id))
    }

    fun publishQuestion(id: String, questionDetail: Content, index: Int) {
        if (!isTeacher) return
        rateTool.updateRatePic(index, id)
        rateTool.showRateView(index, false)

        var options = listOf<String>()
        var answers = listOf<String>()

        // Only types 1 to 3 with a style other than 3 supply options. Every other type keeps both
        // lists empty and ends in the id-only branch below.
        if (questionDetail.type == 1 || questionDetail.type == 2 || questionDetail.type == 3) {
            if (questionDetail.question.style == 3) {
                classSession.richMedia.addQuestion(Question(id))
                return
            } else {
                // A failed conversion returns with nothing added to rich media.
                val easyQuestion = questionDetail.convertToEasyQuestion() ?: return
                if (easyQuestion.options.isEmpty() || easyQuestion.answers.isEmpty()) {
                    classSession.richMedia.addQuestion(Question(id))
                    return
                }
                options = easyQuestion.options[0]
                answers = easyQuestion.answers[0]
            }
        }

        if (options.isEmpty() || answers.isEmpty()) {
            classSession.richMedia.addQuestion(Question(id))
            return
        } else {
            // For example, options [A, B, C] and answers [B] become "A,B,C" and "B".
            val optionsStr = options.joinToString(",")
            val answersStr = answers.joinToString(",")
            classSession.richMedia.addQuestion(Question(id, optionsStr, answersStr))
            answerQuestionTool.showOptionTipsForTeacher()
        }
    }

}
