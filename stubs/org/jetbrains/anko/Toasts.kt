// Stand-in for Anko commons (org.jetbrains.anko:anko-commons 0.10.8): toasts.
@file:JvmName("ToastsKt")

package org.jetbrains.anko

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.longToast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }

fun Context.longToast(message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)
fun Fragment.toast(message: Int): Toast = requireActivity().toast(message)
fun Fragment.longToast(message: CharSequence): Toast = requireActivity().longToast(message)
fun Fragment.longToast(message: Int): Toast = requireActivity().longToast(message)
