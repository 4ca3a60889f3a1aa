/*
 * Holds shared eraser state: a mutable size and a lazily built oval drawable with a black outline.
 */
package com.allalix.fudao.palette

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object EraserCircle {

    var eraserSize = 15

    val localEraserCircle: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(3, Color.BLACK)
        }
    }
}
