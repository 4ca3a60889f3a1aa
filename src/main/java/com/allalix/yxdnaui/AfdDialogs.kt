/*
 * Builds dialogs and popups from an Activity, Fragment or View. Each show*Dialog function creates
 * its dialog view and wraps it through createDialog in an AlertDialog with a see-through window.
 * It then gives the view the underlying Dialog, runs the caller's init block and returns the
 * NewDialog. The Fragment and View variants only resolve the host Activity and delegate; the View
 * ones find it through findActivity. showListPopup wires a dropdown to its anchor's clicks, and
 * the bottom-sheet helpers inflate a layout into a BottomSheetDialog.
 */
@file:JvmName("AfdDialogsKt")
@file:JvmMultifileClass

package com.allalix.yxdnaui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog

fun showBottomSheet(
    activity: Activity,
    @LayoutRes layoutRes: Int,
    init: (view: View, dialog: BottomSheetDialog) -> Unit
): BottomSheetDialog {
    val dialog = BottomSheetDialog(activity)
    // Inflated with a null parent, so the root's layout_* attributes have no parent to resolve
    // against before setContentView installs it in the sheet.
    val view = activity.layoutInflater.inflate(layoutRes, null)
    dialog.setContentView(view)
    // init runs after the content is set, so it can find child views and attach listeners to the
    // dialog; the sheet is returned without being shown here.
    init(view, dialog)
    return dialog
}

fun Fragment.showBottomSheetForFragment(
    @LayoutRes layoutRes: Int,
    init: (view: View, dialog: BottomSheetDialog) -> Unit
): BottomSheetDialog {
    return showBottomSheet(requireActivity(), layoutRes, init)
}

fun createDialog(
    context: Context,
    view: View,
): NewDialog {
    val builder = androidx.appcompat.app.AlertDialog.Builder(context)
    builder.setView(view)
    val dialog = builder.create()
    // A zero color is fully transparent, so the window's default framed background disappears and
    // only the custom view's own drawing shows.
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    return NewDialog(dialog)
}

fun showCustomDialog(activity: Activity, init: (view: CustomDialogView) -> Unit): NewDialog {
    val view = CustomDialogView(activity)
    val dialog = createDialog(activity, view)
    // Assigned before init so the init block can already reach the dialog through the view; every
    // show*Dialog function below keeps this same order.
    view.dialog = dialog.dialog
    init(view)
    return dialog
}

fun showSimpleDialog(activity: Activity, init: (view: DialogView1a) -> Unit): NewDialog {
    val view = DialogView1a(activity)
    val dialog = createDialog(activity, view)
    view.dialog = dialog.dialog
    init(view)
    return dialog
}

fun View.showSimpleDialogFromView(init: (view: DialogView1a) -> Unit): NewDialog {
    // The !! throws if no Activity is found in the view's context chain, for example for a view
    // created with the application context.
    return showSimpleDialog(findActivity()!!, init)
}

fun Fragment.showSimpleDialogFromFragment(init: (view: DialogView1a) -> Unit): NewDialog {
    return showSimpleDialog(requireActivity(), init)
}

fun showConfirmDialog(activity: Activity, init: (view: DialogView1b) -> Unit): NewDialog {
    val view = DialogView1b(activity)
    val dialog = createDialog(activity, view)
    view.dialog = dialog.dialog
    init(view)
    return dialog
}

fun View.showConfirmDialogFromView(init: (view: DialogView1b) -> Unit): NewDialog {
    return showConfirmDialog(findActivity()!!, init)
}

fun Fragment.showConfirmDialogFromFragment(init: (view: DialogView1b) -> Unit): NewDialog {
    return showConfirmDialog(requireActivity(), init)
}

fun showInputDialog(activity: Activity, init: (view: DialogView2a) -> Unit): NewDialog {
    val view = DialogView2a(activity)
    val dialog = createDialog(activity, view)
    view.dialog = dialog.dialog
    init(view)
    return dialog
}

fun View.showInputDialogFromView(init: (view: DialogView2a) -> Unit): NewDialog {
    return showInputDialog(findActivity()!!, init)
}

fun Fragment.showInputDialogFromFragment(init: (view: DialogView2a) -> Unit): NewDialog {
    return showInputDialog(requireActivity(), init)
}

fun showActionDialog(activity: Activity, init: (view: DialogView2b) -> Unit): NewDialog {
    val view = DialogView2b(activity)
    val dialog = createDialog(activity, view)
    view.dialog = dialog.dialog
    init(view)
    return dialog
}

fun View.showActionDialogFromView(init: (view: DialogView2b) -> Unit): NewDialog {
    return showActionDialog(findActivity()!!, init)
}

fun Fragment.showActionDialogFromFragment(init: (view: DialogView2b) -> Unit): NewDialog {
    return showActionDialog(requireActivity(), init)
}

fun View.findActivity(): Activity? {
    var context : Context? = context
    // Unwraps ContextWrapper layers, such as a ContextThemeWrapper around the Activity; a context
    // that is neither an Activity nor a wrapper ends the loop with null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun View.showListPopup(
    items: Array<String>,
    @LayoutRes item: Int = android.R.layout.simple_list_item_1,
    init: (view: androidx.appcompat.widget.ListPopupWindow) -> Unit = {}
) {
    val adapter =
        ArrayAdapter(this.context, item,items)

    val listPopup =
        androidx.appcompat.widget.ListPopupWindow(this.context)
    listPopup.anchorView = this
    // The popup is built once and reused by every click; the width is in pixels, and modal mode
    // makes it take focus and consume outside touches.
    listPopup.width = 300
    listPopup.height = ListPopupWindow.WRAP_CONTENT
    listPopup.setDropDownGravity(Gravity.END)
    listPopup.setAdapter(adapter)
    listPopup.isModal = true
    // Selected state mirrors the popup's visibility: it is set on click and cleared on dismiss, so
    // a selector drawable on the anchor can show the open state.
    listPopup.setOnDismissListener { this.isSelected = false }
    // init runs after the defaults, so the caller can override width, gravity or the adapter.
    init(listPopup)
    // Replaces any click listener already set on this view.
    this.setOnClickListener {
        this.isSelected = true
        listPopup.show()
    }
}

fun createProgressDialog(activity: Activity): ProgressDialog {
    return ProgressDialog(activity)
}
