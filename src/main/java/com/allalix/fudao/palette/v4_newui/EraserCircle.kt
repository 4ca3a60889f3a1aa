/*
 * Shares one lazily built oval drawable with a 3-pixel black stroke, plus a mutable eraserSize
 * starting at 15.
 */
package com.allalix.fudao.palette.v4_newui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object EraserCircle{

    val localEraserCircle by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(3, Color.BLACK)
        }
    }
    var eraserSize: Int = 15
}
