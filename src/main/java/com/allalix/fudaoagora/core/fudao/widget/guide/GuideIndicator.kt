/*
 * Declares how an indicator path is built into a supplied Path and set by side code (1–4) and
 * bias.
 */
package com.allalix.fudaoagora.core.fudao.widget.guide

import android.graphics.Path
import android.graphics.RectF

interface GuideIndicator {

    fun buildIndicatorPath(path: Path, rect: RectF): Path
    fun setIndicatorSide(side: Int)
    fun setIndicatorBias(bias: Float)

    enum class Location(val value: Int) {
        LEFT(1), TOP(2), RIGHT(3), BOTTOM(4);
    }
}
