/*
 * A fixed-size view that draws an asset bitmap and a gradient strip, then animates them once it is
 * attached. The bitmap sits below a band of dimensionPx that is left empty at first. As progress
 * goes from 0 to 1, the canvas shifts up by dimensionPx * progress, so the bitmap slides into that
 * band. The strip's bottom edge grows by the same amount, which holds that edge still on screen
 * while its top rises. The animation is cancelled on detach.
 */
package com.allalix.fudaoagora.core.fudao.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.aifudaolib.R
import com.allalix.hfs.fudao.extensions.resource.dpToPx

class DoubleFlingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val spreadAnimation by lazy { ValueAnimator.ofFloat(0f, 1f) }
    /**
     * Height of the empty top band and the distance the drawing slides.
     */
    private val dimensionPx = context.dpToPx(45).toInt()
    private val line by lazy { ContextCompat.getDrawable(context, R.drawable.shape_gradient_c01)!! }
    private val image by lazy {
        context.resources.assets.open("tutor_img_hd.png").use { BitmapFactory.decodeStream(it) }
    }
    private var progress: Float = 0f
    private val lineBounds = Rect()
    private val imageBounds = Rect()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startSpreadAnimation()
    }

    override fun onDetachedFromWindow() {
        spreadAnimation.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The incoming specs are ignored. The size is 270 raw pixels wide and dimensionPx + 225
        // tall.
        setMeasuredDimension(270, dimensionPx + 225)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.translate(0f, -dimensionPx * progress)
        // With dimensionPx = 90 and progress 0.5, the canvas shifts by -45. The strip spans
        // 135..330 on screen, and its bottom stays at 330 for any progress.
        lineBounds.set(63, dimensionPx + 90, 81, (dimensionPx + 90 + LINE_LENGTH + dimensionPx * progress).toInt())
        line.bounds = lineBounds
        line.draw(canvas)
        imageBounds.set(0, dimensionPx, 270, dimensionPx + 225)
        canvas.drawBitmap(image, null, imageBounds, null)
    }

    private fun startSpreadAnimation() {
        // Clearing old listeners stops a reattach from stacking a second invalidating listener.
        spreadAnimation.removeAllUpdateListeners()
        spreadAnimation.addUpdateListener {
            progress = it.animatedFraction
            invalidate()
        }
        // repeatCount 1 plays the 0→1 run twice, each lasting 1000 ms.
        spreadAnimation.repeatCount = 1
        spreadAnimation.duration = 1000
        spreadAnimation.start()
    }

    companion object {
        private const val LINE_LENGTH = 150
    }
}
