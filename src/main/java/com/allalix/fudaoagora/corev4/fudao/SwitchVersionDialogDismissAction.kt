/*
 * Cancel action for the version-switch dialog. It dismisses the underlying Dialog of the
 * ClassDialogView it was built with.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudaoagora.corev4.newui.view.ClassDialogView

internal class SwitchVersionDialogDismissAction(private val classDialog: ClassDialogView) :
    () -> Unit {
    override fun invoke() {
        classDialog.dialog.dismiss()
    }
}
