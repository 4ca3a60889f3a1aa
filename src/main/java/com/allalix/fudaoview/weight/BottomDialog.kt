package com.allalix.fudaoview.weight

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet built in steps (written from its callers, the tutoring screens' list dialogs): the
 * content layout with a callback that binds it, cancel settings, a cancel action, and whether the
 * sheet opens fully expanded.
 */
class BottomDialog(private val activity: Activity) {

    private val dialog = BottomSheetDialog(activity)
    private var expanded = false

    /** Inflates [layoutRes] as the sheet's content and hands it with this dialog to [bind]. */
    fun contentView(@LayoutRes layoutRes: Int, bind: (View, BottomDialog) -> Unit): BottomDialog {
        val view = activity.layoutInflater.inflate(layoutRes, null)
        dialog.setContentView(view)
        bind(view, this)
        return this
    }

    fun cancelable(cancelable: Boolean): BottomDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun canceledOnTouchOutside(cancel: Boolean): BottomDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun onCancel(action: () -> Unit): BottomDialog {
        dialog.setOnCancelListener { action() }
        return this
    }

    fun expand(expand: Boolean): BottomDialog {
        expanded = expand
        return this
    }

    fun show() {
        if (activity.isFinishing) return
        if (expanded) dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.show()
    }

    fun dismissDialog() {
        dialog.dismiss()
    }
}
