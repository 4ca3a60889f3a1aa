/*
 * Hides the soft keyboard: the Activity, Dialog and Fragment versions find a focused View or the
 * host Activity and end in the View version.
 */
package com.allalix.fudaoutil.extensions.sysapi

import android.app.Activity
import android.app.Dialog
import androidx.fragment.app.Fragment
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 隐藏 虚拟键盘
 */
fun Activity.hideKeyboard() = currentFocus?.hideKeyboard()

/**
 * @hide
 */
fun Dialog.hideKeyboard() = currentFocus?.hideKeyboard()

/**
 * @hide
 */
fun Fragment.hideKeyboard() = activity?.hideKeyboard()

/**
 * @hide
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // A detached view has a null token, so nothing happens.
    windowToken?.let { imm.hideSoftInputFromWindow(it, 0) }
}
