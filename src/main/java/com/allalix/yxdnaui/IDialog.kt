package com.allalix.yxdnaui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View

/**
 * A dialog's content view; implementers hold the [dialog] they sit in and the defaults act on it.
 *
 * (Kotlin form of IDialog.java, whose getDialog() a Kotlin class cannot implement as the lateinit
 * property Java callers read as a field; IDialog.java and its two `$sam` adapters stay out of the build.)
 */
interface IDialog {

    var dialog: Dialog

    /** The default only prints a message, so the view is ignored unless an implementer overrides it. */
    fun setContentView(view: View?) {
        println("子类没有实现该方法")
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    /** Replaces any dismiss listener already on the dialog. */
    fun setOnDismissListener(listener: (dialog: DialogInterface) -> Unit) {
        dialog.setOnDismissListener { listener(it) }
    }

    /** Replaces any cancel listener already on the dialog. */
    fun setOnCancelListener(listener: (dialog: DialogInterface) -> Unit) {
        dialog.setOnCancelListener { listener(it) }
    }

    /** The default does nothing, so no icon appears unless this is overridden. */
    fun showRightIcon(icon: Drawable? = null, onclick: (() -> Unit)? = null) {
    }
}
