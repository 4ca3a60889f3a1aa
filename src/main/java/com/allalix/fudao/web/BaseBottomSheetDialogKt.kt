@file:JvmName("BaseBottomSheetDialogKt")

package com.allalix.fudao.web

import android.app.Activity
import android.support.annotation.LayoutRes
import android.support.design.widget.BottomSheetDialog
import android.view.View

fun Activity.padBottomDialog(
    @LayoutRes layoutRes: Int,
    init: (View, BottomSheetDialog) -> Unit
): BottomSheetDialog {
    // init runs after setContentView, so it can look up views and wire up the dialog; the returned
    // dialog is not shown yet.
    val dialog = BaseBottomSheetDialog(this)
    val view = layoutInflater.inflate(layoutRes, null)
    dialog.setContentView(view)
    init(view, dialog)
    return dialog
}
