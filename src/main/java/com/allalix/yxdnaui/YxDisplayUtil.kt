package com.allalix.yxdnaui

import android.content.Context

/** dp to pixel conversion for this screen. */
object YxDisplayUtil {

    /** Whole pixels, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun dp2Px(context: Context, dp: Float): Int = dpToPx(context, dp)
}
