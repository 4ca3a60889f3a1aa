/*
 * Stateless Android helpers that read from the receiver's Context or View: resource colours and
 * dimensions, dp-to-pixel conversion, click and inflation shortcuts, a one-shot layout callback
 * and a loop over child views.
 */
package com.allalix.calendar

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

fun Context.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ResourcesCompat.getColor(resources, colorRes, theme)
}

/**
 * Resources.getDimension returns pixels as a Float, already scaled from the resource's unit.
 */
fun Context.getDimension2(@DimenRes dimenRes: Int) = resources.getDimension(dimenRes)

fun View.getViewDpToPx(num: Int): Float = context.dpToPx(num)

fun View.getViewColor(@ColorRes colorRes: Int) = context.getColorCompat(colorRes)

fun View.setOnClick(listener: (View) -> Unit) {
    this.setOnClickListener(listener)
}

/**
 * Multiplies by the display density, so 6 dp at density 2.0 gives 12f pixels.
 */
fun Context.dpToPx(num: Int) = num * resources.displayMetrics.density

@Suppress("SuspiciousModifierThen")
fun ViewGroup.inflate2(@LayoutRes id: Int, attachToRoot: Boolean = false) =
        LayoutInflater.from(context).inflate(id, this, attachToRoot)!!

inline fun View.modifyLayoutParams(block: ViewGroup.LayoutParams.() -> Unit) {
    val lp = layoutParams
    if (lp != null) {
        lp.block()
    }
    // Assigning layoutParams back makes the view pick up the changes that block made in place.
    layoutParams = lp
}

inline fun View.runOnGlobalLayout(
        crossinline block: () -> Unit) {
    // block runs only on the first global layout, after which the listener removes itself, using
    // the older removal method before Jelly Bean.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            block()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                @Suppress("DEPRECATION")
                viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }
    })

}

inline fun ViewGroup.iterateChildren(block: (child: View, index: Int) -> Unit) {
    // childCount is read once, when the range is built.
    for (index in 0 until childCount) {
        block(getChildAt(index), index)
    }
}
