/*
 * Draws a Latex item as an inline image in LatexTextView text, sized by the item's width and
 * height times a per-type scale. That scale is computed lazily, so it is fixed by the view width
 * at first use. getSize reports the width and recenters the line metrics on the image. draw paints
 * the loaded bitmap, and its first call with a live view starts a Glide load.
 */
package com.allalix.latex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlin.math.sqrt
import unnamed.UnmatchedBranch

internal class LatexImageSpan(private val latex: Latex, latexView: LatexTextView) : ReplacementSpan() {

    /**
     * Held weakly, so the span does not keep the view alive; every use tolerates null.
     */
    private val viewRef = WeakReference(latexView)
    private val density = LatexKt.getDensity(latexView.context)
    /**
     * Text size relative to 60px is the scale used for TABLE and LATEX; a 30px text gives 0.5.
     */
    private val textScale = latexView.textSize / 60

    private val paint = Paint()

    private val scale: Float by lazy {
        when (latex.type) {
            LatexType.IMAGE -> computeFitScale(density, view?.width ?: 0)
            LatexType.TABLE, LatexType.LATEX -> computeWidthScale(textScale, view?.width ?: 0)
            else -> {
                UnmatchedBranch.raise()
                0f
            }
        }
    }

    private val view: LatexTextView? get() = viewRef.get()

    /**
     * Clamped to at least 1 px, so 0.4 becomes 1.
     */
    private val height by lazy {
        val h = latex.height * getSpanScale()
        if (h < 1) 1 else h.roundToInt()
    }

    private val width by lazy {
        val w = latex.width * getSpanScale()
        if (w < 1) 1 else w.roundToInt()
    }

    internal var spanTarget: LatexSpanTarget? = null

    private var drawable: Drawable? = null

    /**
     * Shrinks the item to the view width, then by area to the screen. For example, density 3, a
     * 300x200 item and a 600px view give 600/300 = 2, so 600x400, which is kept unless it exceeds
     * the screen area.
     */
    private fun computeFitScale(density: Float, latexViewWidth: Int): Float {
        // 如果设置了宽度，并且原图的宽度超出了设置的宽度时，将原图等比例缩小直到填满宽度为止
        val scaledDensity = if (latexViewWidth > 0) {
            val latexWidth = latex.width * density
            if (latexWidth > latexViewWidth) latexViewWidth.toFloat() / latex.width
            else density
        } else {
            density
        }
        val latexWidth = latex.width * scaledDensity
        val latexHeight = latex.height * scaledDensity
        return view?.context?.let { context ->
            // 图片面积超过屏幕面积时，按面积比例缩小
            val screenArea = LatexKt.getScreenWidth(context) * LatexKt.getScreenHeight(context)
            val finalScaledDensity = if (screenArea != 0 && (latexWidth * latexHeight) > screenArea) {
                // sqrt(screen area / item area) scales both sides so that the item's area equals
                // the screen's.
                val scaledDensityFactor = screenArea.toDouble() / (latex.width * latex.height)
                sqrt(scaledDensityFactor).toFloat()
            } else {
                scaledDensity
            }
            finalScaledDensity
        } ?: scaledDensity
    }

    /**
     * With textSize 60 the density is 1, and an 800-wide item in a 600px view gets 600/800 = 0.75.
     */
    private fun computeWidthScale(density: Float, latexViewWidth: Int): Float {
        return if (latexViewWidth > 0) {
            val latexWidth = latex.width * density
            if (latexWidth > latexViewWidth) latexViewWidth.toFloat() / latex.width
            else density
        } else {
            density
        }
    }


    fun getSpanHeight(): Int {
        return height
    }

    private fun getSpanScale(): Float {
        return scale
    }

    fun getSpanWidth(): Int {
        return width
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        drawable?.let {
            canvas.save()
            val fm = paint.fontMetricsInt

            // Font midline minus half the image height: y 100, ascent -40, descent 10 and height
            // 60 give 100+10-25-30 = 55.
            val transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - getSpanHeight() / 2.0f

            canvas.translate(x, transY)
            it.draw(canvas)
            canvas.restore()
        }

        // 首次绘制时开始加载图片
        val latexView = view
        if (latexView != null && spanTarget == null) {
            val target = LatexSpanTarget(this)
            Glide.with(latexView)
                    .asBitmap()
                    .load(latex.content)
                    .into(target)
            spanTarget = target
        }
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        updateMetrics(fm, paint)
        return getSpanWidth()
    }

    private fun updateMetrics(fm: Paint.FontMetricsInt?, originPaint: Paint) {
        paint.set(originPaint)
        if (fm != null) {
            paint.getFontMetricsInt(fm)
            adjustFontMetrics(fm)
        }
    }

    /**
     * Centers the line on the text midline: ascent -40 and descent 10 give originH -14, so a 60px
     * image yields ascent -44 and descent 16.
     */
    private fun adjustFontMetrics(fm: Paint.FontMetricsInt) {
        val originH = fm.ascent + ((fm.descent - fm.ascent) / 2.0f + 0.5).roundToInt()
        fm.ascent = originH - getSpanHeight() / 2
        fm.descent = originH + getSpanHeight() / 2
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }

    fun setBitmap(bitmap: Bitmap) {
        drawable = BitmapDrawable(null, bitmap).apply {
            // The bounds are fixed to the span size, so any bitmap is stretched to the computed
            // width and height.
            setBounds(0, 0, getSpanWidth(), getSpanHeight())
        }
        view?.invalidate()
    }
}
