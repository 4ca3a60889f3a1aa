package com.allalix.ui2

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog

/** An AlertDialog showing [view] on a transparent window. */
private fun createDialog(activity: Activity, view: View): NewDialog {
    val dialog = AlertDialog.Builder(activity).setView(view).create()
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    return NewDialog(dialog)
}

/** A dialog of style A01 set up by [init]; not shown yet. */
fun createDialogA01(activity: Activity, init: (view: DialogViewA01) -> Unit): NewDialog {
    val view = DialogViewA01(activity)
    val dialog = createDialog(activity, view)
    view.dialog = dialog.dialog
    init(view)
    return dialog
}

/** A dialog of style A02 set up by [init]; not shown yet. */
fun createDialogA02(activity: Activity, init: (view: DialogViewA02) -> Unit): NewDialog {
    val view = DialogViewA02(activity)
    val dialog = createDialog(activity, view)
    view.dialog = dialog.dialog
    init(view)
    return dialog
}
