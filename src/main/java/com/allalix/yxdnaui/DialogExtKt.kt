/*
 * Shows and dismisses Android dialogs while swallowing any exception thrown by show or dismiss,
 * and sizes the dialog window after it is shown. A single top-level weak reference holds the last
 * dialog passed to showExclusive or showExclusiveWithSize. Each of those dismisses the previously
 * stored dialog first, and the dismissStored functions later close it and clear the reference. The
 * width helpers convert dp using the display density and read the current orientation.
 */
@file:JvmName("DialogExtKt")

package com.allalix.yxdnaui

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * Weak, so a stored dialog and its context can still be garbage collected; get() may then return
 * null, and every reader handles that by skipping dismissal.
 */
var dialogRef : WeakReference<Dialog>? = null

fun Dialog.showSafely() {
    try {
        show()
    } catch (e: Exception) {
    }
}

fun dismissStoredDialog() {
    dialogRef?.get()?.let {
        dismissSafely(it)
    }
    dialogRef = null
}

/**
 * 关闭Context包含的Dialog
 */
fun dismissStoredDialogOfContext(context: Context) {
    dialogRef?.get()?.let {
        if (isDialogInContext(it, context)){
            dismissSafely(it)
        }else {
            // Returns without clearing the reference, so a dialog from another context stays
            // stored; a null or collected dialog falls through and the reference is cleared.
            return
        }
    }
    dialogRef = null
}

/**
 * Walks the ContextWrapper chain of the dialog's context, comparing each level by equality, then
 * compares the final non-wrapper base last.
 */
fun isDialogInContext(dialog: Dialog, context: Context): Boolean {
    var baseContext = dialog.context
    while (baseContext is ContextWrapper) {
        if (baseContext == context) {
            return true
        }
        baseContext = (baseContext).baseContext
    }
    return context == baseContext
}

val Context.isPortrait: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

/**
 * Truncates toward zero: 310 dp at density 2.75 gives 852.5, which is returned as 852.
 */
fun Context.dp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

fun dismissSafely(dialog: Dialog) {
    try {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    } catch (e: Exception) {
    }
}

fun Dialog.showWithAdaptiveWidth() {
    try {
        show()
        // 判断屏幕方向（竖屏和横屏）
        var params: WindowManager.LayoutParams?=null
        // In landscape the width is the larger of a third of the screen width and 310 dp; for
        // example, a 2400 px wide screen at density 3 gives max(800, 930) = 930 px.
        if (!context.isPortrait) {
            params = this.window?.attributes
            //横屏dialog宽度为 屏幕的1/3 和310dp的最大值
            val width = this.context.screenWidth / 3
            params?.width = if (width < context.dp(310)) context.dp(310) else width
            //注意要在Window.setAttributes(params)（即getWindow().setAttributes(params);）之前设置Dialog大小
            window?.attributes = params
        } else {
            //竖屏dialog显示宽度为310 dp
            params = this.window?.attributes
            params?.width = context.dp(310)
            window?.attributes = params
        }
    } catch (e: Exception) {
    }
}

fun Dialog.showWithWidth(width: Int) {
    try {
        // Resizing happens only after show() returns; an exception from show silently skips it.
        show()
        val params = this.window?.attributes
        params?.width = width
        //注意要在Window.setAttributes(params)（即getWindow().setAttributes(params);）之前设置Dialog大小
        window?.attributes = params
    } catch (e: Exception) {
    }
}

fun Dialog.showWithSize(width: Int,height: Int) {
    try {
        show()
        val params = this.window?.attributes
        params?.height = height
        params?.width = width
        window?.attributes = params
    } catch (e: Exception) {
    }
}

fun Dialog.showExclusive(){
    dialogRef?.get()?.let {
        dismissSafely(it)
    }
    // The previously stored dialog is dismissed before this one is stored; if it is the same
    // dialog, it is dismissed and then shown again.
    this.let {
        dialogRef = WeakReference(it)
        it.showWithAdaptiveWidth()
    }
}

fun Dialog.showExclusiveWithSize(width: Int, height: Int){
    dialogRef?.get()?.let {
        dismissSafely(it)
    }
    this.let {
        dialogRef = WeakReference(it)
        it.showWithSize(width,height)
    }
}
