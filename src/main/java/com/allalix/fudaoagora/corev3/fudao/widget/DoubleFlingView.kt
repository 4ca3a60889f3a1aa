/*
 * Draws an asset image above a gradient bar and animates them apart while attached. Attaching
 * starts a 0→1 ValueAnimator whose fraction goes into spreadFraction and triggers invalidate. draw
 * then shifts the canvas up and lengthens the bar by the same amount, so the image rises while the
 * bar's lower end stays put. Detaching cancels the animation.
 */
package com.allalix.fudaoagora.corev3.fudao.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoutil.extensions.resource.dp

class DoubleFlingView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var spreadFraction: Float = 0.0f
    private val spreadAnimationLazy: Lazy<ValueAnimator> = lazy {
        ValueAnimator.ofFloat(0f, 1f)
    }
    /**
     * 45 dp in pixels: the image's top margin and also the furthest distance the image rises.
     */
    private val offsetPx = context.dp(45).toInt()

    private val lineLazy: Lazy<Drawable> = lazy {
        ContextCompat.getDrawable(context, R.drawable.shape_gradient_c01)!!
    }
    private val imageLazy: Lazy<Bitmap> = lazy {
        context.resources.assets.open("tutor_img_hd.png").use { BitmapFactory.decodeStream(it) }
    }
    private val lineRect = Rect()
    private val imageRect = Rect()

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // With f = spreadFraction, the bar spans canvas y offsetPx+90 to offsetPx+240+offsetPx·f.
        // After the −offsetPx·f shift that is screen y offsetPx+90−offsetPx·f to offsetPx+240, so
        // only its top moves, and at f = 1 the image top reaches y = 0.
        canvas.translate(0f, -offsetPx * spreadFraction)
        lineRect.set(63, offsetPx + 90,
                81, (offsetPx + 90 + 150 + offsetPx * spreadFraction).toInt())
        lineLazy.value.bounds = lineRect
        lineLazy.value.draw(canvas)
        imageRect.set(0, offsetPx, 270, offsetPx + 225)
        canvas.drawBitmap(imageLazy.value, null, imageRect, null)
    }

    private fun startSpreadAnimation() {
        spreadAnimationLazy.value.removeAllUpdateListeners()
        spreadAnimationLazy.value.addUpdateListener {
            spreadFraction = it.animatedFraction
            invalidate()
        }
        // repeatCount 1 plays the 1000 ms run twice, so the rise happens two times per attach.
        spreadAnimationLazy.value.repeatCount = 1
        spreadAnimationLazy.value.duration = 1000
        spreadAnimationLazy.value.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startSpreadAnimation()
    }

    override fun onDetachedFromWindow() {
        spreadAnimationLazy.value.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Fixed size in raw pixels that ignores the measure specs: 270 wide and tall enough for
        // the image plus its top margin.
        setMeasuredDimension(270, offsetPx + 225)
    }

    companion object {
        private const val spreadDistance = 150
    }
}
