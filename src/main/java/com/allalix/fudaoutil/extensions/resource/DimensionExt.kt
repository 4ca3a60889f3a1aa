/*
 * Converts dp to pixels through the display density and scales sizes designed for a 1024×768
 * layout to the real screen size; the Fragment and View overloads forward to the Context versions.
 */
package com.allalix.fudaoutil.extensions.resource

import android.content.Context
import androidx.fragment.app.Fragment
import android.view.View
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth

/**
 * dp int 转换成 px
 */
fun Context.dp(dp: Int): Float {
    // density is the pixels-per-dp factor, e.g. 3.0 turns 10 dp into 30 px.
    val scale = resources.displayMetrics.density
    return dp * scale
}

/**
 * dp float 转换成 px
 */
fun Context.dp(dp: Float): Float {
    val scale = resources.displayMetrics.density
    return dp * scale
}

fun Fragment.dp(dp: Int): Float {
    return requireContext().dp(dp)
}

fun View.dp(dp: Int): Float {
    return context.dp(dp)
}

fun View.dp(dp: Float): Float {
    return context.dp(dp)
}

/**
 * 宽:高 4:3
 */
fun Context.hPercentDp(result: Int): Int {
    // The design height is 768, so on a 1536 px tall screen a result of 100 gives 200. Integer
    // division truncates the result.
    return screenHeight() * result / 768
}

fun Fragment.hPercentDp(result: Int): Int {
    return requireContext().hPercentDp(result)
}

/**
 * 宽:高 4:3
 */
fun Context.wPercentDp(result: Int): Int {
    return screenWidth() * result / 1024
}

fun Fragment.wPercentDp(result: Int): Int {
    return requireContext().wPercentDp(result)
}

/**
 * dp int 转换成 px (the classroom's tools and views size themselves with it)
 */
fun Context.dpIntToPx(dp: Int): Float = dp(dp)

fun Context.dpFloatToPx(dp: Float): Float = dp(dp)

fun View.viewDpIntToPx(dp: Int): Float = context.dp(dp)
