/*
 * Holds one lazily built oval drawable with a black outline for the local eraser, plus a mutable
 * size defaulting to 15.
 */
package com.allalix.fudao.palette.v3

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object EraserCircle {

    val localEraserCircle: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(3, Color.BLACK)
        }
    }
    var size: Int = 15
}
