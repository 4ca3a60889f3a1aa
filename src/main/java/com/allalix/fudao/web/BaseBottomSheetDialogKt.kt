/*
 * Activity extensions that build an auto-expanding bottom sheet dialog from a layout resource, set
 * the inflated layout as its content and pass view and dialog to the caller's init block. The
 * dialog is returned unshown, so callers must show it themselves.
 */
@file:JvmName("BaseBottomSheetDialogKt")

package com.allalix.fudao.web

import android.app.Activity
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.view.View

fun Activity.padBottomDialog(
    @LayoutRes layoutRes: Int,
    init: (View, BottomSheetDialog) -> Unit
): BottomSheetDialog {
    val dialog = BaseBottomSheetDialog(this)
    // With a null root, layout attributes on the layout's root element get no parent to apply them
    // to.
    val view = layoutInflater.inflate(layoutRes, null)
    dialog.setContentView(view)
    // Runs after setContentView, so init can look up child views and attach listeners before the
    // dialog is shown.
    init(view, dialog)
    return dialog
}

fun Activity.showBottomSheetDialog(
    @LayoutRes layoutRes: Int,
    init: View.(BottomSheetDialog) -> Unit
): BottomSheetDialog {
    // As padBottomDialog, with the inflated view as init's receiver; the dialog is not shown yet.
    val dialog = BaseBottomSheetDialog(this)
    val view = layoutInflater.inflate(layoutRes, null)
    dialog.setContentView(view)
    view.init(dialog)
    return dialog
}
