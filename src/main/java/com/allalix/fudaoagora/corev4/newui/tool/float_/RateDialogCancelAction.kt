package com.allalix.fudaoagora.corev4.newui.tool.float_

import com.allalix.fudaoagora.corev4.newui.view.ClassDialogView

/** The rating dialog's cancel button: closes the dialog without rating. */
class RateDialogCancelAction(private val dialogView: ClassDialogView) : () -> Unit {
    override fun invoke() = dialogView.dialog.dismiss()
}
