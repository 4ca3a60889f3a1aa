/*
 * Shared eraser settings: one lazily built oval outline with a 3px black stroke, and a mutable
 * eraser size that starts at 15.
 */
package com.allalix.fudao.palette.v4

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object EraserCircle {
  val localEraserCircle: GradientDrawable by lazy {
    GradientDrawable().apply {
      shape = GradientDrawable.OVAL
      setStroke(3, Color.BLACK)
    }
  }
  private var eraserSize = 15
  fun setEraserSize(eraserSize: Int) {
    this.eraserSize = eraserSize
  }
  fun getEraserSize() = eraserSize
}
