/*
 * Sets up a ClassDialogView with the given content view, a fixed title and cancel and OK labels.
 * It then sends the OK button to SwitchVersionDialogConfirm and the cancel button to
 * SwitchVersionDialogDismiss.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import android.view.View
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudaoagora.corev4.newui.view.ClassDialogView

internal class SwitchVersionDialogConfig(val activity: NewUIFudaoActivity, private val view: View) : (ClassDialogView) -> Unit {
    override fun invoke(dialog: ClassDialogView) {
        dialog.run {
            setContentView(view)
            setTitle("提示")
            findViewById<TextView>(R.id.cancelBtn).text = "取消"
            findViewById<TextView>(R.id.okBtn).text = "确定"
            // Gets this config rather than the dialog, because the confirm action reaches the
            // activity through config.activity.
            setOkAction(SwitchVersionDialogConfirm(this@SwitchVersionDialogConfig))
            // Gets the ClassDialogView so it can dismiss the dialog inside it.
            setCancelAction(SwitchVersionDialogDismiss(this))
        }

    }
}
