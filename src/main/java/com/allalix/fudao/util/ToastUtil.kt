package com.allalix.fudao.util

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * The tutoring module's toasts (written from its callers): a message shown short or long, or with an icon.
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

    /** A toast with an icon above its message; duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
    @JvmStatic
    fun showIconToast(context: Context, iconRes: Int, message: String?, duration: Int) {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ImageView(context).apply { setImageResource(iconRes) })
            addView(TextView(context).apply { text = message })
        }
        Toast(context).apply {
            this.duration = duration
            view = layout
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}
