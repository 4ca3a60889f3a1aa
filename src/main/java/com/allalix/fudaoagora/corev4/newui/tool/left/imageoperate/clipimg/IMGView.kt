/*
 * Keeps three bitmaps: the first picture set, the one shown, and a snapshot taken on entering
 * CLIP. Rotating and cropping each make a new bitmap and show it. A crop frame dragged in view
 * coordinates is mapped back to bitmap pixels through the inverse image matrix.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/** The picture editor: turns the picture by quarter turns and, in [IMGMode.CLIP], crops it to the frame dragged over it. */
class IMGView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var source: Bitmap? = null
    private var current: Bitmap? = null
    private var beforeClip: Bitmap? = null
    private val frame = RectF()
    private var startX = 0f
    private var startY = 0f
    private val framePaint = Paint().apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 4f }

    var mode = IMGMode.NONE
        set(value) {
            // The snapshot is taken only on the change into CLIP, so setting CLIP again keeps it;
            // every change clears the frame.
            if (value == IMGMode.CLIP && field != IMGMode.CLIP) beforeClip = current
            field = value
            frame.setEmpty()
            invalidate()
        }

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun setImageBitmap(bm: Bitmap?) {
        // Only the first non-null bitmap becomes source, and null resets it: setting A then B
        // keeps A as source and shows B.
        if (source == null || bm == null) source = bm
        current = bm
        // the picture is decoded off the UI thread
        post { super.setImageBitmap(bm) }
    }

    private fun show(bm: Bitmap?) {
        current = bm
        super.setImageBitmap(bm)
    }

    fun doRotate() {
        val bm = current ?: return
        // Each call turns the picture a quarter clockwise into a new bitmap, so four calls bring
        // back the starting orientation.
        show(Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, Matrix().apply { postRotate(90f) }, true))
    }

    fun resetClip() {
        frame.setEmpty()
        // Outside CLIP this returns to the first picture, dropping every rotation and crop.
        show(if (mode == IMGMode.CLIP) beforeClip else source)
    }

    fun cancelClip() {
        val back = beforeClip
        mode = IMGMode.NONE
        show(back ?: current)
    }

    fun doClip() {
        val bm = current
        if (bm != null && !frame.isEmpty) {
            val inverse = Matrix()
            imageMatrix.invert(inverse)
            // The image matrix maps into the area inside the padding, so the padding is removed
            // before inverting.
            val r = RectF(frame).apply { offset(-paddingLeft.toFloat(), -paddingTop.toFloat()) }
            inverse.mapRect(r)
            val left = r.left.toInt().coerceIn(0, bm.width - 1)
            val top = r.top.toInt().coerceIn(0, bm.height - 1)
            // Keeps the crop inside the bitmap and at least one pixel wide and high. On a 100 by
            // 80 bitmap, a mapped rect of -5, 10, 120, 10.5 becomes 0, 10, 100, 11.
            val right = r.right.toInt().coerceIn(left + 1, bm.width)
            val bottom = r.bottom.toInt().coerceIn(top + 1, bm.height)
            show(Bitmap.createBitmap(bm, left, top, right - left, bottom - top))
        }
        // An empty frame crops nothing but still ends CLIP.
        beforeClip = null
        mode = IMGMode.NONE
    }

    fun saveBitmap(): Bitmap? = current

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mode != IMGMode.CLIP) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { startX = event.x; startY = event.y; frame.setEmpty() }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP ->
                frame.set(minOf(startX, event.x), minOf(startY, event.y), maxOf(startX, event.x), maxOf(startY, event.y))
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mode == IMGMode.CLIP && !frame.isEmpty) canvas.drawRect(frame, framePaint)
    }
}
