/*
 * Holds a bitmap, possibly null, with its target rect, a DrawType, a clip flag, a compress format
 * and a recycled flag, and starts RangeData at a zero Range.
 */
package com.allalix.fudao.palette.v1

import android.graphics.Bitmap
import android.graphics.Rect

open class DrawImage @JvmOverloads constructor(val bitmap: Bitmap?,
                                               val rect: Rect = Rect(0, 0, bitmap!!.width, bitmap.height),
                                               val type: DrawType = DrawType.BOTH,
                                               val clipped: Boolean = false,
                                               val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
                                               val recycled: Boolean = false) : RangeData(Range(0f, 0f)) {


    enum class DrawType {
        LOCAL, REMOTE, BOTH
    }
}
