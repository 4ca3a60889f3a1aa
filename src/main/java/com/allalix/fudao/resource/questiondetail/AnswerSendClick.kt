package com.allalix.fudao.resource.questiondetail

import android.view.View
import com.allalix.yxdnaui.createDialogView1a

/**
 * The answer's send button: asks for confirmation (AnswerSendDialog) before the answer goes to class.
 */
class AnswerSendClick(private val fragment: QuestionDetailFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        createDialogView1a(fragment, AnswerSendDialog(fragment)).show()
    }
}
