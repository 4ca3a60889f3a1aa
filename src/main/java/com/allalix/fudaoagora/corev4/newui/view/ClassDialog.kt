/*
 * Wraps a new ClassDialogView in a dialog, hands the view its Dialog before running the caller's
 * init block, then returns the dialog.
 */
package com.allalix.fudaoagora.corev4.newui.view

import android.app.Activity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog

inline fun Activity.classDialog(init: ClassDialogView.() -> Unit): NewDialog {
    val dialogView = ClassDialogView(this)
    val dialog = createDialog(this, dialogView)
    dialogView.dialog = dialog.getDialog()
    dialogView.init()
    return dialog
}
