/*
 * Records a question against a slot index in the rate tool and then sends it to the rich-media
 * channel, adding options and answers when the content allows it. Both methods first store the id
 * at the index and clear its shown flag, then call showQuestion. When isTeacher is false they
 * return at once.
 */
package com.allalix.fudaoagora.corev4.newui.tool.float_

import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content

class NewUIQuestionHelper(private val classSession: NewUIClassSession,
                          private val rateTool: RateTool,
                          private val answerQuestionTool: AnswerQuestionTool,
                          private val isTeacher: Boolean = false) {

  fun resetQuestion(id: String, index: Int) {
    if (!isTeacher) {
      return
    }
    rateTool.setQuestion(index, id)
    rateTool.setShown(index, false)
    classSession.richMedia.showQuestion(Question(questionID = id))
  }

  fun publishQuestion(id: String, questionDetail: Content, index: Int) {
    if (!isTeacher) {
      return
    }
    rateTool.setQuestion(index, id)
    rateTool.setShown(index, false)
    val options = mutableListOf<String>()
    val answers = mutableListOf<String>()
    // Only types 1, 2 and 3 fill the option and answer lists. Any other type leaves them empty and
    // ends in the id-only branch below.
    if (questionDetail.type == 1 || questionDetail.type == 2 || questionDetail.type == 3) {
      if (questionDetail.question.style == 3){
        classSession.richMedia.showQuestion(Question(questionID = id))
        return
      }
      // A null conversion returns without showing anything, even though the rate tool was already
      // updated above.
      val question = questionDetail.convertToEasyQuestion() ?: return
      if (question.options.isEmpty() || question.answers.isEmpty()) {
        classSession.richMedia.showQuestion(Question(questionID = id))
        return
      }
      // Only the first option list and the first answer list of the converted question are used.
      options.addAll(question.options.first() as MutableList<String>)
      answers.addAll(question.answers.first() as MutableList<String>)
    }
    if (options.isEmpty() || answers.isEmpty()) {
      classSession.richMedia.showQuestion(Question(questionID = id))
    } else {
      // For example, options [A, B, C] and answers [B] are sent as "A,B,C" and "B".
      classSession.richMedia.showQuestion(Question(questionID = id, options = options.joinToString(separator = ","),
              answers = answers.joinToString(separator = ",")))
      // Option tips are shown only when both lists were filled.
      answerQuestionTool.showOPtionTipsForTeacher()
    }
  }

}
