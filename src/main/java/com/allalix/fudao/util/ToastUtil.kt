package com.allalix.fudao.util

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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

    /** A toast of the icon above the message, in the middle of the screen. */
    @JvmStatic
    fun showIconToast(context: Context, iconRes: Int, message: String?, duration: Int) {
        val text = TextView(context)
        text.text = message
        text.gravity = Gravity.CENTER
        text.setTextColor(Color.WHITE)
        text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        val layout = LinearLayout(context)
        layout.setBackgroundColor(Color.parseColor("#CC000000"))
        layout.setPadding(24, 24, 24, 24)
        layout.addView(text)
        val toast = Toast(context)
        toast.view = layout
        toast.duration = duration
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /** A toast of the given view in the middle of the screen; over 2 s of durationMs takes the long toast. */
    @JvmStatic
    fun showViewToast(context: Context, view: View, durationMs: Int) {
        val toast = Toast(context)
        toast.view = view
        toast.duration = if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        showShortToast(context, message)
    }
}
