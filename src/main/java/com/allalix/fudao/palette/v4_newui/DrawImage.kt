/*
 * Holds a bitmap, its target rect and drawing flags as RangeData over a fresh Range. The default
 * rect is the bitmap's full size and dereferences the bitmap, so a null bitmap needs an explicit
 * rect.
 */
package com.allalix.fudao.palette.v4_newui

import android.graphics.Bitmap
import android.graphics.Rect

open class DrawImage @JvmOverloads constructor(val bitmap: Bitmap?,
                     var rect: Rect = Rect(0, 0, bitmap!!.width, bitmap.height)
                     , val type: DrawType = DrawType.BOTH,
                     val isCanBeErase: Boolean = false, val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
                     val isAbsoluteRect: Boolean = false, val isShape: Boolean = false) : RangeData(Range()) {
    enum class DrawType{
        LOCAL,
        REMOTE,
        BOTH
    }
}
