/*
 * Sends a question by ID over the class session's rich media channel, after binding it to an index
 * in RateTool and clearing its rated flag. Submission reads options and answers from one of three
 * sources, chosen by question type. If those lists are missing or empty, it sends the bare ID
 * instead. If both are present, it sends them comma-joined and then shows option tips. Nothing
 * happens unless the helper was built with enabled set to true.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.Question
import com.allalix.fudaoagora.corev1.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev1.fudao.tools.RateTool
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2

class QuestionHelper(
    private val classSession: ClassSession,
    private val rateTool: RateTool,
    private val answerQuestionTool: AnswerQuestionTool,
    private val enabled: Boolean = false
) {

    /**
     * 重置提交
     */
    fun resetQuestion(id: String, index: Int) {
        // The enabled flag defaults to false, so a helper built with defaults does nothing.
        if (!enabled) return
        rateTool.bindQuestion(index, id)
        rateTool.setRated(index, false)
        classSession.richMedia.sendQuestion(Question(id))
    }

    /**
     * 提交题目
     * @param id 题目ID
     * @param questionDetail 题目详情
     * @param index 题目索引
     */
    fun submitQuestion(id: String, questionDetail: QuestionDetailV2, index: Int) {
        if (!enabled) return
        rateTool.bindQuestion(index, id)
        rateTool.setRated(index, false)
        val options: List<String>
        val answer: List<String>
        when (questionDetail.type) {
            1 -> {
                // When the source is null, the bare ID is sent here, and the elvis return below
                // then ends the call.
                if (questionDetail.question == null) {
                    classSession.richMedia.sendQuestion(Question(id))
                }
                val easyQuestion = questionDetail.question?.convertToEasyQuestion() ?: return
                if (easyQuestion.options.isEmpty() || easyQuestion.answers.isEmpty()) {
                    classSession.richMedia.sendQuestion(Question(id))
                    return
                }
                // Only the first option group and the first answer group are used.
                options = easyQuestion.options[0]
                answer = easyQuestion.answers[0]
            }
            2 -> {
                if (questionDetail.customQuestion == null) {
                    classSession.richMedia.sendQuestion(Question(id))
                }
                // If customQuestion exists but its options or answers are null, the method returns
                // without sending anything; type 3 behaves the same.
                options = questionDetail.customQuestion?.options ?: return
                answer = questionDetail.customQuestion?.answers ?: return
            }
            3 -> {
                if (questionDetail.hfsQuestion == null) {
                    classSession.richMedia.sendQuestion(Question(id))
                }
                options = questionDetail.hfsQuestion?.options ?: return
                answer = questionDetail.hfsQuestion?.answer ?: return
            }
            else -> {
                // Unknown types fall through to the empty-list check below and send only the ID.
                options = ArrayList()
                answer = ArrayList()
            }
        }

        if (options.isEmpty() || answer.isEmpty()) {
            classSession.richMedia.sendQuestion(Question(id))
            return
        }

        // For example, options ["A","B","C"] and answer ["B"] are sent as option "A,B,C" and
        // question "B".
        val option = options.joinToString(",")
        val question = answer.joinToString(",")
        classSession.richMedia.sendQuestion(Question(id, option, question))
        // Tips appear only after a question has been sent with its options and answer.
        answerQuestionTool.showOptionTips()
    }
}
