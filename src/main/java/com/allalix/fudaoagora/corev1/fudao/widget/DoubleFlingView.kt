/*
 * Custom view that draws a gradient line under a bitmap read from assets. On attach it plays a
 * one-second animation twice, and the animation's fraction both shifts the whole canvas up and
 * lengthens the line. Each animator frame stores the fraction and invalidates the view, so draw
 * picks up the new value.
 */
package com.allalix.fudaoagora.corev1.fudao.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.aifudaolib.R
import com.allalix.hfs.fudao.extensions.resource.dpToPx

/**
 * 双扫效果
 */
class DoubleFlingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var animatedFraction = 0f

    private val line by lazy {
        ContextCompat.getDrawable(context, R.drawable.shape_gradient_c01)!!
    }

    private val image by lazy {
        context.resources.assets.open("tutor_img_hd.png").use { BitmapFactory.decodeStream(it) }
    }

    private val _45dp = dpToPx(context, 45).toInt()

    private val lineBounds = Rect()
    private val imageBounds = Rect()

    /**
     * Only the animator's 0-to-1 fraction is read, never the 0 to 100 int values.
     */
    private val spreadAnimation by lazy {
        ValueAnimator.ofInt(0, 100)
    }

    private fun startSpreadAnimation() {
        spreadAnimation.removeAllUpdateListeners()
        spreadAnimation.addUpdateListener {
            animatedFraction = (it as ValueAnimator).animatedFraction
            invalidate()
        }
        // One repeat means two one-second passes, each restarting the fraction from 0.
        spreadAnimation.repeatCount = 1
        spreadAnimation.duration = 1_000L
        spreadAnimation.start()
    }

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
        // Size is fixed in pixels, 270 wide and 45dp plus 225 tall, ignoring the parent's specs.
        setMeasuredDimension(270, _45dp + 225)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.translate(0f, -_45dp * animatedFraction)
        // Example: if _45dp is 135 px and the fraction is 0.5, everything shifts up 67.5 px and
        // the line spans x 63 to 81 and y 225 to 442, with the bottom truncated from 442.5.
        lineBounds.set(
                0 + 21 * 3,
                _45dp + 30 * 3,
                27 * 3,
                (_45dp + 30 * 3 + lineLength + _45dp * animatedFraction).toInt()
        )
        line.bounds = lineBounds
        line.draw(canvas)

        // Drawn after the line, so the bitmap covers the part of the line inside this rect.
        imageBounds.set(0, _45dp, 270, _45dp + 225)
        canvas.drawBitmap(image, null, imageBounds, null)
    }


    companion object {
        private const val lineLength = 150
    }

}
