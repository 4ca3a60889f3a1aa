/*
 * Forwards a question picture to the class session's rich-media channel and prepares the rating
 * view for the same picture slot. When the details lack usable options or answers, only a bare
 * Question(id) is sent. Otherwise the options and answers are joined into strings, sent with the
 * id, and the option tip is shown. Every call is ignored unless enabled is true, which defaults to
 * false.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.Question
import com.allalix.fudaoagora.core.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.core.fudao.tools.RateTool
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2

class QuestionHelper(
    private val classSession: ClassSession,
    private val rateTool: RateTool,
    private val answerQuestionTool: AnswerQuestionTool,
    private val enabled: Boolean = false
) {

    fun resetQuestion(id: String, index: Int) {
        if (!enabled) {
            return
        }
        rateTool.setPicId(index, id)
        rateTool.showRateView(index, false)
        // Sends only the id, with no options or answers.
        classSession.richMedia.sendQuestion(Question(id))
    }

    fun showQuestionResult(id: String, questionDetail: QuestionDetailV2, index: Int) {
        if (!enabled) {
            return
        }
        rateTool.setPicId(index, id)
        rateTool.showRateView(index, false)
        val options: List<String>
        val answers: List<String>
        when (questionDetail.type) {
            1 -> {
                if (questionDetail.question == null) {
                    classSession.richMedia.sendQuestion(Question(id))
                }
                // With no question, the bare id was sent just above and this returns; if
                // conversion yields null, it returns with nothing sent.
                val baseQuestion = questionDetail.question ?: return
                val easyQuestion = baseQuestion.convertToEasyQuestion() ?: return
                if (easyQuestion.options.isEmpty() || easyQuestion.answers.isEmpty()) {
                    classSession.richMedia.sendQuestion(Question(id))
                    return
                }
                // Only the first option list and the first answer list are used.
                options = easyQuestion.options[0]
                answers = easyQuestion.answers[0]
            }
            2 -> {
                if (questionDetail.customQuestion == null) {
                    classSession.richMedia.sendQuestion(Question(id))
                }
                val item = questionDetail.customQuestion ?: return
                options = item.options
                answers = item.answers
            }
            3 -> {
                if (questionDetail.hfsQuestion == null) {
                    classSession.richMedia.sendQuestion(Question(id))
                }
                val item = questionDetail.hfsQuestion ?: return
                options = item.options
                answers = item.answer
            }
            else -> {
                // Unknown types leave both lists empty, so the check below sends the bare id.
                options = arrayListOf()
                answers = arrayListOf()
            }
        }
        if (options.isEmpty() || answers.isEmpty()) {
            classSession.richMedia.sendQuestion(Question(id))
            return
        }
        // For example, options [A, B, C] and answers [B] are sent as "A,B,C" and "B".
        val optionStr = options.joinToString(",")
        val answersStr = answers.joinToString(",")
        classSession.richMedia.sendQuestion(Question(id, optionStr, answersStr))
        // The tip is shown only after a question with options and answers has been sent.
        answerQuestionTool.showOptionTips()
    }
}
