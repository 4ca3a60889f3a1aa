/*
 * Draws a circular progress ring: a full background circle in one color, plus a sweep-gradient arc
 * whose length is the progress share of a full turn, both turned by a start angle. The constructor
 * reads the styled attributes into the size and color fields, then builds the paints and the arc
 * rectangle from them. setProgress animates from zero to the target and redraws on each frame.
 * Color and size changes clear the cached gradient so that onDraw rebuilds it at the current
 * center, and the view measures itself as a square.
 */
package com.allalix.fudaoview.weight

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.SweepGradient
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.allalix.fudaoview.R

class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private var progressWidth: Float = 0f

    private var radius: Float = 0f

    private var maxProgress: Float = 0f//进度最大值
    private var progress: Float = 0f //当前进度
    private lateinit var circlePaint: Paint //外环画笔
    private lateinit var progressPaint: Paint //进度画笔

    private lateinit var arcRect: RectF

    private var startColor: Int = 0 //进度起始颜色
    private var endColor: Int = 0//进度结束颜色

    private var circleColor: Int = 0

    private var shader: SweepGradient? = null

    private var progressAnimator: ValueAnimator? = null

    // 起始角度，-90 表示从顶部开始绘制
    private var degrees = -90f

    init {
        initAttributes(context, attrs)
    }

    private fun initPaints() {
        circlePaint = Paint()
        with(circlePaint) {
            isAntiAlias = true
            isDither = true
            color = circleColor
            style = Paint.Style.STROKE
            strokeWidth = progressWidth
            strokeCap = Paint.Cap.ROUND
        }

        progressPaint = Paint()
        with(progressPaint) {
            isAntiAlias = true
            isDither = true
            strokeWidth = progressWidth
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            // Both paints share the stroke width and round caps, so the progress arc lies exactly
            // over the background ring.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A radius of zero, or one too large, becomes the largest that keeps the stroke inside the
        // width. For example, width 200 and stroke 14 give 100 - 7 = 93. Because width / 2 is
        // integer division, width 201 also gives 93.
        if (radius > width / 2 - progressWidth / 2 || radius == 0f) {
            radius = width / 2 - progressWidth / 2
        }

        arcRect.set((width / 2 - radius), (height / 2 - radius), (width / 2 + radius),
                (height / 2 + radius))

        if (maxProgress > 0) {
            // The gradient is built on the first draw with a positive maxProgress and reused until
            // the colors or the view size change.
            if (shader == null) {
                val cx: Float = arcRect.centerX()
                val cy: Float = arcRect.centerY()
                // The gradient runs from startColor at angle 0 round to endColor. Because it is
                // drawn under the same rotation as the arcs, its seam falls at the arc's start.
                shader = SweepGradient(cx, cy, intArrayOf(startColor, endColor), null)
                progressPaint.shader = shader
            }
            canvas.save()
            // Rotating by degrees (-90 by default) moves angle 0 from three o'clock to the top, so
            // both arcs begin there.
            canvas.rotate(degrees, (width / 2).toFloat(), (height / 2).toFloat())
            canvas.drawArc(arcRect, 0f, 360f, false, circlePaint)
            // The sweep is progress / maxProgress of 360. For example, 25 of 100 gives a 90-degree
            // arc, from the top to three o'clock.
            canvas.drawArc(arcRect, 0f, progress / maxProgress * 360, false, progressPaint)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The cached gradient is centered on the old size, so it is dropped and rebuilt on the
        // next draw.
        shader = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val modeW = MeasureSpec.getMode(widthMeasureSpec)
        var sizeW = MeasureSpec.getSize(widthMeasureSpec)
        when (modeW) {
            // In these modes the given width is kept, and the height spec is ignored because both
            // sides use sizeW.
            MeasureSpec.EXACTLY, MeasureSpec.UNSPECIFIED -> Unit
            // With wrap_content the side is twice the truncated radius. For example, a radius of
            // 50.6 gives 100 px, and a radius of 0 gives a side of 0.
            MeasureSpec.AT_MOST -> {
                // wrap_content 时以半径决定尺寸
                sizeW = radius.toInt() * 2
            }
            else -> {
                sizeW = 0
            }
        }
        setMeasuredDimension(sizeW, sizeW)
    }

    fun setCircleColor(color: Int) {
        circleColor = color
        circlePaint.color = circleColor
    }

    /**
     * Like setMaxProgress and setRadius, this stores the value without invalidate(), so it shows
     * on the next draw.
     */
    fun setDegrees(degrees: Float) {
        this.degrees = degrees
    }

    fun setMaxProgress(maxProgress: Float) {
        this.maxProgress = maxProgress
    }

    fun setProgress(progress: Float) {
        progressAnimator?.cancel()
        // Any running animation is cancelled, and the new one always starts from 0, not from the
        // current progress.
        val progressValue = ValueAnimator.ofFloat(0f, progress)
        progressAnimator = progressValue
        with(progressValue) {
            duration = 1000L
            addUpdateListener { value ->
                this@ProgressView.progress = value.animatedValue as Float
                invalidate()
            }
        }
        progressValue.start()
    }

    fun setProgressColors(colors: IntArray?) {
        // Arrays with fewer than two colors are ignored, and colors after the second are unused.
        if (colors != null && colors.size >= 2) {
            startColor = colors[0]
            endColor = colors[1]
            shader = null
            invalidate()
        }
    }

    /**
     * The width is stored without invalidate(), and onDraw clamps the radius to it on the next
     * draw.
     */
    fun setProgressWidth(progressWidth: Float) {
        this.progressWidth = progressWidth
        circlePaint.strokeWidth = progressWidth
        progressPaint.strokeWidth = progressWidth
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView)
        if (ta != null) {
            progressWidth = ta.getDimension(R.styleable.ProgressView_progress_with, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 7f, resources.displayMetrics))
            radius = ta.getDimension(R.styleable.ProgressView_radius, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics))

            // maxProgress defaults to 100. A value of 0 or below makes onDraw draw nothing at all.
            maxProgress = ta.getFloat(R.styleable.ProgressView_max_progress, 100f)
            progress = ta.getFloat(R.styleable.ProgressView_progress, 0f)
            circleColor = ta.getColor(R.styleable.ProgressView_circle_color, ContextCompat.getColor(context, R.color.g01_10))
            startColor = ta.getColor(R.styleable.ProgressView_start_arc_color, ContextCompat.getColor(context, R.color.g01_80))
            endColor = ta.getColor(R.styleable.ProgressView_end_arc_color, ContextCompat.getColor(context, R.color.g01_80))
            ta.recycle()
        }
        // The paints are built after the attributes are read, so they pick up the stroke width and
        // ring color loaded above.
        initPaints()
        arcRect = RectF()
    }
}
