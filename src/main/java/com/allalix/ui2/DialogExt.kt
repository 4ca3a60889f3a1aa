@file:JvmName("DialogExtKt")

package com.allalix.ui2

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.view.WindowManager

/*
 * Dialog helpers behind ui2's NewDialog: showing is skipped (not crashed) once the
 * dialog's activity is finishing, dismissing once it is destroyed.
 */

private fun Dialog.activityGone(finishingCounts: Boolean = true): Boolean {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return finishingCounts && ctx.isFinishing || ctx.isDestroyed
        }
        ctx = ctx.baseContext
    }
    return false
}

fun show(dialog: Dialog) {
    if (!dialog.activityGone() && !dialog.isShowing) {
        try {
            dialog.show()
        } catch (e: WindowManager.BadTokenException) {
            // the window went away between the check and show()
        }
    }
}

fun hide(dialog: Dialog) {
    if (dialog.isShowing) {
        dialog.hide()
    }
}

fun dismiss(dialog: Dialog) {
    if (dialog.isShowing && !dialog.activityGone(finishingCounts = false)) {
        dialog.dismiss()
    }
}

/** Window enter/exit animations from the style [style]. */
fun applyStyle(dialog: Dialog, style: Int) {
    dialog.window?.setWindowAnimations(style)
}

/** Window size in pixels (or MATCH_PARENT / WRAP_CONTENT); takes effect once the window exists. */
fun setWindowSize(dialog: Dialog, width: Int, height: Int) {
    dialog.window?.setLayout(width, height)
}

fun showWithWindowSize(dialog: Dialog, width: Int, height: Int) {
    show(dialog)
    setWindowSize(dialog, width, height)
}

fun showFullscreen(dialog: Dialog) {
    showWithWindowSize(dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
}
