/*
 * Describes an image to draw on the palette, with its target rect, draw type, selection flag,
 * compression format and crop flag.
 */
package com.allalix.fudao.palette

import android.graphics.Bitmap
import android.graphics.Rect

open class DrawImage @JvmOverloads constructor(
        val bitmap: Bitmap?,
        val rect: Rect = Rect(0, 0, bitmap!!.width, bitmap?.height),
        val type: DrawType = DrawType.BOTH,
        val isSelected: Boolean = false,
        val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        val isCropped: Boolean = false
) : RangeData(Range()) {
    enum class DrawType {
        LOCAL, REMOTE, BOTH
    }
}
