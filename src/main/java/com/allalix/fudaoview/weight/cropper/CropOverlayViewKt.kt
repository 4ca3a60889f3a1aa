/*
 * Builds the Paint objects used by the crop overlay: a plain fill paint of one color, and an
 * anti-aliased stroke paint from a Float width that is null when the width is not positive.
 */
package com.allalix.fudaoview.weight.cropper

import android.graphics.Paint

fun fillPaint(color: Int) = createFillPaint(color)

fun Float.strokePaint(color: Int) = createStrokePaint(this, color)


private fun createStrokePaint(strokeWidth: Float, color: Int): Paint? {
    return if (strokeWidth > 0) {
        Paint().apply {
            this.color = color
            this.strokeWidth = strokeWidth
            this.style = Paint.Style.STROKE
            isAntiAlias = true
        }
    } else {
        null
    }
}

private fun createFillPaint(color: Int): Paint {
    return Paint()
            .apply {
                this.color = color
            }
}
