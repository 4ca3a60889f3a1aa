/*
 * Converts between dp and px using the display density, rounding to the nearest integer.
 */
package com.allalix.fudao.common.weight.slider.utils

import android.content.Context

object  DisplayUtil
{
    /**
     * 将dp转化px
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        // Adding 0.5 before truncating rounds to the nearest value: 3dp at density 1.5 is 4.5,
        // which becomes 5.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 将px转化dp
     */
    fun pxToDp(context: Context, px: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        return (px / scale + 0.5f).toInt()
    }
}
