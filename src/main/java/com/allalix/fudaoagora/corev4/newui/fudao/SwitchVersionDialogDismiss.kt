/*
 * Cancel action for the switch-version dialog that dismisses the ClassDialogView's dialog.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudaoagora.corev4.newui.view.ClassDialogView

internal class SwitchVersionDialogDismiss(private val classDialog: ClassDialogView): () -> Unit {
    override fun invoke() {
        classDialog.dialog.dismiss()
    }

}
