/*
 * Sets up a ClassDialogView with the supplied content view, a title and cancel/ok labels. It then
 * wires ok to SwitchVersionDialogConfirmAction and cancel to a dismiss of this same dialog.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.view.View
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudaoagora.corev4.newui.view.ClassDialogView

internal class SwitchVersionDialogConfigurer(val activity: FudaoActivity, private val view: View) :
    (ClassDialogView) -> Unit {
    override fun invoke(classDialog: ClassDialogView) {
        classDialog.also {
            it.setContentView(view)
            it.setTitle("提示")
            val cancel = it.findViewById<TextView>(R.id.cancelBtn)
            cancel.text = "取消"
            val confirm = it.findViewById<TextView>(R.id.okBtn)
            confirm.text = "确定"
            // The action receives this configurer and reaches the activity through its public
            // activity field.
            it.setOkAction(SwitchVersionDialogConfirmAction(this))
            it.setCancelAction(SwitchVersionDialogDismissAction(classDialog))
        }
    }
}
