/*
 * A PhotoView that keeps a running total of the rotation applied through setRotationBy, readable
 * by callers.
 */
package com.allalix.fudao.common.weight.preview

import android.content.Context
import android.util.AttributeSet
import com.github.chrisbanes.photoview.PhotoView

class AfdPhotoView(context: Context, attr: AttributeSet) : PhotoView(context, attr) {

    /**
     * Not wrapped at 360: four calls of 90 give 360. Rotations set by other means are not counted.
     */
    var rotateDegree = 0F
        private set

    override fun setRotationBy(rotationDegree: Float) {
        super.setRotationBy(rotationDegree)
        rotateDegree += rotationDegree
    }
}
