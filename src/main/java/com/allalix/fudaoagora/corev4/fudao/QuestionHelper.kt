/*
 * Shows a question on the classroom's rich-media channel by id, and also resets the rate view at
 * the given index. Both methods act only when isTeacher is set. resetQuestion always sends the
 * bare id. sendQuestionAnswer tries to attach comma-joined options and answers taken from the
 * converted question's first option list and first answer list. It falls back to the bare id for
 * style 3, for types other than 1 to 3, and for any empty list. Only a full send also shows the
 * teacher's option tips.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudaoagora.corev4.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev4.fudao.tools.RateTool
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content

class QuestionHelper(private val classSession: ClassSession, private val rateTool: RateTool, private val answerQuestionTool: AnswerQuestionTool,private val isTeacher: Boolean = false) {

     fun resetQuestion(id: String,index:Int) {
         // isTeacher defaults to false, so a helper built without it makes both methods do
         // nothing.
         if (!isTeacher) return
        rateTool.setPicId(index,id)
        rateTool.showRateView(index,false)
        classSession.richMedia.showQuestion(Question(id))

    }

     fun sendQuestionAnswer(id: String, questionDetail: Content,index: Int) {
         if (!isTeacher) return
        rateTool.setPicId(index,id)
        rateTool.showRateView(index,false)
        val optionStrings = when (questionDetail.type) {
            1, 2, 3 -> {
                if (questionDetail.question.style == 3) {
                    classSession.richMedia.showQuestion(Question(id))
                    return
                }
                // A null conversion returns without showing the question at all, unlike every
                // other fallback here, which still shows it by id.
                val easyQuestion = questionDetail.convertToEasyQuestion() ?: return
                val options = if (easyQuestion.options.isNotEmpty()) {
                    easyQuestion.options[0] as List<String>
                } else {
                    classSession.richMedia.showQuestion(Question(id))
                    return
                }
                val answers = if (easyQuestion.answers.isNotEmpty()) {
                  easyQuestion.answers[0] as List<String>
                } else {
                    classSession.richMedia.showQuestion(Question(id))
                    return
                }
                Pair(options, answers)
            }
            else ->
                Pair(arrayListOf<String>(), arrayListOf<String>())
        }
        if (optionStrings.first.isEmpty() || optionStrings.second.isEmpty()) {
            classSession.richMedia.showQuestion(Question(id))
            return
        }
        // For example, options ["A","B","C"] and answers ["B"] are sent as "A,B,C" and "B".
        val options = optionStrings.first.joinToString(",")
        val answer = optionStrings.second.joinToString(",")
        classSession.richMedia.showQuestion(Question(id, options, answer))
        answerQuestionTool.showOPtionTipsForTeacher()
    }

}
