/*
 * Draws a bitmap from assets with a gradient line behind it, and on attach animates both upward by
 * 45dp. A ValueAnimator drives spreadFraction from 0 to 1, and each update invalidates the view.
 * The draw step shifts the canvas up by that fraction of the offset and lengthens the line by the
 * same amount, so the line's bottom stays still on screen while its top rises with the image.
 */
package com.allalix.fudaoagora.corev4.fudao.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoutil.extensions.resource.dpIntToPx

class DoubleFlingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var spreadFraction = 0f

    private val spreadAnimation by lazy { ValueAnimator.ofFloat(0f, 1f) }

    private val offset = context.dpIntToPx(45).toInt()

    private val line by lazy {
        ContextCompat.getDrawable(context, R.drawable.shape_gradient_c01)!!
    }

    private val image by lazy {
        // The asset stream is closed by use after decoding; the bitmap is loaded once, on first
        // draw.
        val bitmapAssetManager = context.resources.assets.open("tutor_img_hd.png")
        bitmapAssetManager.use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Listeners are cleared first so repeated attaches do not stack callbacks; repeatCount 1 plays
     * the 1000 ms run twice.
     */
    private fun startSpreadAnimation() {
        spreadAnimation.removeAllUpdateListeners()
        spreadAnimation.addUpdateListener {
            spreadFraction = it.animatedFraction
            invalidate()
        }
        spreadAnimation.repeatCount = 1
        spreadAnimation.duration = 1000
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

    companion object {
        private const val LINE_LENGTH = 150
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size is fixed in pixels whatever the measure specs say: 270 wide and 225 plus the
        // offset tall.
        setMeasuredDimension(270, 225 + offset)
    }

    private val lineBounds = Rect()
    private val imageBounds = Rect()

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Example with offset 90 px at fraction 0.5: the canvas moves up 45 and the line spans 180
        // to 375 in canvas space, so 135 to 330 on screen; at fraction 1 the image top reaches 0
        // while the line bottom stays at 240 plus the offset.
        canvas.translate(0f, -offset * spreadFraction)
        lineBounds.set(63, 90 + offset, 81, (90 + LINE_LENGTH + offset * spreadFraction).toInt() + offset)
        line.bounds = lineBounds
        line.draw(canvas)
        imageBounds.set(0, offset, 270, 225 + offset)
        canvas.drawBitmap(image, null, imageBounds, null)
    }
}
