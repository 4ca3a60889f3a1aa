package com.allalix.fudaoagora.corev3.fudao.widget.guide

import android.graphics.Path
import android.graphics.RectF

/**
 * A geometrical figure that points from a guide to the view it refers to
 */
interface GuideIndicator {

    /**
     * Position of where the pane is linked to the view
     */
    enum class Location(val value: Int) {
        /**
         * These values are what setIndicatorSide and the indicatorSide attribute take. LEFT is the
         * default in AfdGuideView.
         */
        LEFT(1), TOP(2), RIGHT(3), BOTTOM(4)
    }

    /**
     * Make the indicator appear at the given [side] of the view
     * @param side one of [Location]'s value to indicate a relative position the associated view
     */
    fun setIndicatorSide(side: Int)


    /**
     * Relative position of the indicator along its side
     * @param pos bias of the indicator on its side
     */
    fun setIndicatorBias(pos: Float)

    /**
     * Build a particular [Path] in the given [path] over board [rect]
     */
    fun buildPath(path: Path, rect: RectF): Path

}
