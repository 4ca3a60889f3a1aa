package com.allalix.fudao.util

import android.content.Context
import android.widget.Toast

/**
 * The tutoring module's toasts (written from its callers): a message shown short or long.
 */
object ToastUtil {

    @JvmStatic
    fun showShortToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLongToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        showShortToast(context, message)
    }
}
