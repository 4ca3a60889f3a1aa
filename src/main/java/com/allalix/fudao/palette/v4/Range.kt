/*
 * A mutable vertical span made of a top Y and a bottom Y, both 0 by default.
 */
package com.allalix.fudao.palette.v4

class Range(private var topY: Float = 0f, private var bottomY: Float = 0f) {

  fun getBottomY() = bottomY

  fun getTopY() = topY

  fun setBottomY(bottomY: Float) {
    this.bottomY = bottomY
  }

  fun setTopY(topY: Float) {
    this.topY = topY
  }
}
