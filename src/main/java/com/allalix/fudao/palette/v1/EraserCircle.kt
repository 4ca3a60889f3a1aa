/*
 * Keeps one shared eraser size, 15 until set, and one oval outline with a 3-pixel black stroke
 * that is built on first read and reused afterwards.
 */
package com.allalix.fudao.palette.v1

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object EraserCircle {
    private var size = 15

    fun getSize(): Int {
        return size
    }

    fun setSize(size: Int) {
        EraserCircle.size = size
    }


    private val localEraserCircleDelegate = lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(3, Color.BLACK)
        }
    }

    val localEraserCircle: GradientDrawable by localEraserCircleDelegate


}
