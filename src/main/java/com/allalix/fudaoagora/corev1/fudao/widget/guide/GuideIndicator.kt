/*
 * Contract for the guide's pointer geometry: building its path inside a box and choosing its side
 * and bias.
 */
package com.allalix.fudaoagora.corev1.fudao.widget.guide

import android.graphics.Path
import android.graphics.RectF

interface GuideIndicator {
    fun buildIndicatorPath(path: Path, box: RectF): Path

    fun setSide(sId: Int)

    fun setBias(degree: Float)

    // 指向的方向
    enum class Location(val value: Int) {
        LEFT(1),
        TOP(2),
        RIGHT(3),
        BOTTOM(4)
    }
}
