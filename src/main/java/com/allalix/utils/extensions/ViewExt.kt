package com.allalix.utils.extensions

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Runs [action] with the clicked view on each click. */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** Clicks closer than this to the last handled one are dropped. */
private const val CLICK_INTERVAL_MS = 500L

/** Runs [action] on a click unless the previous click it handled was under 500 ms ago. */
fun View.setOnSafeClickListener(action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= CLICK_INTERVAL_MS) {
            last = now
            action(it)
        }
    }
}

/** Same as [setOnSafeClickListener]. */
fun View.onSingleClick(action: (View) -> Unit) = setOnSafeClickListener(action)

/** Runs [action] with the clicked view on each click. */
fun View.setOnClick(action: (View) -> Unit) = onClick(action)

fun String.isPhoneNumber(): Boolean = StringExtKt.isPhoneNumber(this)

fun dpToPx(context: Context, dp: Float): Int = ContextExtKt.dpToPx(context, dp)

/** Puts [res] at the end (right) of the text, keeping the other compound drawables. */
fun TextView.setDrawableRight(@DrawableRes res: Int) {
    val drawable = ContextCompat.getDrawable(context, res)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    val current = compoundDrawables
    setCompoundDrawables(current[0], current[1], drawable, current[3])
}
