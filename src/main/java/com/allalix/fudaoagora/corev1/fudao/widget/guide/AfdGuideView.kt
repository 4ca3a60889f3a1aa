/*
 * Draws a guide bubble (a gradient-filled shape with an indicator, wrapped text and an optional
 * cross-shaped close button) and places itself next to an associated view in its parent. Styled
 * attributes or setters supply the padding, text, offsets and indicator settings, and
 * AfdGuideViewHelper does most of the geometry. Once the view is attached, each global layout pass
 * rebuilds the text layout and recomputes the bubble height. It then gives the helper the view to
 * point at and calls layout() with the helper's rect shifted by the offsets. Drawing and touch
 * handling read the bounds set in that pass.
 */
package com.allalix.fudaoagora.corev1.fudao.widget.guide

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.aifudaolib.R

import org.jetbrains.anko.dip

/**
 * Guide bubble with an indicator, laid out next to its associated view.
 */
class AfdGuideView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyle: Int = 0) : View(context, attr, defStyle) {

    /**
     * Resource id looked up in the parent on each layout pass; when it is 0, mAssociatedView is
     * used, so one of the two must be set before the first global layout.
     */
    private var mAssociatedViewId = 0
    private lateinit var mAssociatedView: View
    /**
     * Reassigned on every global layout pass from the helper's indicator rect, then read by
     * drawing.
     */
    private lateinit var mContentBound: RectF
    /**
     * An empty RectF when the close button is hidden; contains() is false for an empty rect, so no
     * press can match it.
     */
    private lateinit var mCloseBound: RectF
    /**
     * Gap passed to addContentPath when the second shape is filled; 4dp from init.
     */
    private var gradientGap = 0f
    private var text: String = ""

    private var paddingLeft = 0f
    private var paddingTop = 0f
    private var paddingRight = 0f
    private var paddingBottom = 0f

    private lateinit var staticLayout: StaticLayout

    private val paint = Paint()
    private val textPaint = TextPaint()
    private val path = Path()

    /**
     * Zero until buildLayout first runs; until then onMeasure falls back to the height spec's
     * size.
     */
    private var guideHeight = 0f

    private var onCloseListener: (() -> Unit)? = null
    /**
     * Set only on ACTION_DOWN, so a release fires the close listener only if the press began
     * inside the close bounds.
     */
    private var closePressed = false

    /**
     * Pixel offsets added to every edge of the helper's rect, which moves the bubble without
     * resizing it.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    // 是否显示关闭按钮
    private var showCloseButton = true

    /**
     * Created on first use; readAttributes in init already sets its side and bias.
     */
    private val mGuideHelper by lazy {
        AfdGuideViewHelper(context)
    }

    // 当父布局更新 在onLayoutChildren 完成之后此方法调用 可能会调用多次
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // buildLayout reads width, so the text wraps to the width from the latest measure; the
            // guideHeight it sets feeds getIndicatorRect below and the next onMeasure.
            buildLayout()
            if (mAssociatedViewId != 0)
                // findViewById on the parent only finds views inside that parent, so the id must
                // name one of them.
                mGuideHelper.setAssociatedView((parent as ViewGroup).findViewById(mAssociatedViewId), parent as View)
            else
                mGuideHelper.setAssociatedView(mAssociatedView, parent as View)

            mContentBound = mGuideHelper.getIndicatorRect(width, guideHeight.toInt())
            // Overrides the position the parent assigned; for example, a rect left of 100 with
            // offsetX 8 puts the bubble's left edge at 108.
            layout(
                    (mContentBound.left + offsetX).toInt(),
                    (mContentBound.top + offsetY).toInt(),
                    (mContentBound.right + offsetX).toInt(),
                    (mContentBound.bottom + offsetY).toInt()
            )
            mCloseBound = if (showCloseButton) mGuideHelper.getCornerRect(mContentBound) else RectF()
        }
    }

    init {
        readAttributes(context, attr)
        // Text is anti-aliased, white and 12dp; the shared paint's 1dp stroke width sets the close
        // cross's line thickness.
        gradientGap = context.dip(4).toFloat()
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = context.dip(12).toFloat()
        textPaint.color = Color.WHITE

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = context.dip(1).toFloat()
        paint.strokeCap = Paint.Cap.ROUND
        paint.pathEffect = CornerPathEffect(mGuideHelper.getStrokeWidth())
        // BlurMaskFilter is not drawn under hardware acceleration, so the view uses a software
        // layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private fun readAttributes(context: Context, attSet: AttributeSet?) {
        // Defaults are 11dp padding on three sides and 18dp on the right, the indicator on LEFT
        // with bias 0.5, and the close button shown.
        val a = context.obtainStyledAttributes(attSet, R.styleable.AfdGuideView)
        try {
            paddingLeft = a.getDimension(R.styleable.AfdGuideView_paddingLeft, context.dip(11).toFloat())
            paddingTop = a.getDimension(R.styleable.AfdGuideView_paddingTop, context.dip(11).toFloat())
            paddingRight = a.getDimension(R.styleable.AfdGuideView_paddingRight, context.dip(18).toFloat())
            paddingBottom = a.getDimension(R.styleable.AfdGuideView_paddingBottom, context.dip(11).toFloat())
            text = a.getString(R.styleable.AfdGuideView_guideText) ?:
                    "你要写一下显示什么嘛"
            mAssociatedViewId = a.getResourceId(R.styleable.AfdGuideView_associatedView, 0)
            offsetX = a.getDimension(R.styleable.AfdGuideView_offsetX, 0f)
            offsetY = a.getDimension(R.styleable.AfdGuideView_offsetY, 0f)
            showCloseButton = a.getBoolean(R.styleable.AfdGuideView_showCloseButton, true)
            mGuideHelper.setSide(a.getInteger(R.styleable.AfdGuideView_indicatorSide, GuideIndicator.Location.LEFT.value))
            mGuideHelper.setBias(a.getFloat(R.styleable.AfdGuideView_indicatorBias, 0.5f))
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            a.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so a detached view stops repositioning
        // itself.
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            // The listener added in onAttachedToWindow is removed here; older platforms only
            // offer the deprecated name.
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        else
            @Suppress("DEPRECATION")
            viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dx = event.x
        val dy = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Whether this gesture targets the close button is fixed at press time; moves are
                // ignored.
                closePressed = mCloseBound.contains(dx, dy)
            }
            MotionEvent.ACTION_CANCEL -> {
                closePressed = false
            }
            MotionEvent.ACTION_UP -> {
                if (closePressed) {
                    onCloseListener?.invoke()
                    closePressed = false
                }
            }
        }
        // Every event is consumed, so the gesture keeps coming to this view and is never handed
        // back to the parent.
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height is the computed bubble height once it is known, otherwise the spec's size.
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                if (guideHeight == 0f) MeasureSpec.getSize(heightMeasureSpec) else guideHeight.toInt())
    }

    private fun measureWidth(widthMeasureSpec: Int): Int {
        // Only an EXACTLY spec is fitted to the text; any other mode gives a fixed 160dp.
        return if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            val expect = MeasureSpec.getSize(widthMeasureSpec)
            val rect = Rect()
            // Bounds are measured as a single line, so wrapped text is not accounted for here.
            textPaint.getTextBounds(text, 0, text.length, rect)
            // TODO 多行问题
            if (expect >= rect.width())
                // Example: exact 300px, text 120px wide, padding 22px + 36px gives min(300, 58 +
                // 120 + 20) = 198.
                minOf(expect, (paddingLeft + paddingRight + rect.width()).toInt() + 20)
            else
                MeasureSpec.getSize(widthMeasureSpec)
        } else {
            context.dip(160)
        }
    }

    private fun buildLayout() {
        // The wrap width is derived by the helper from the view width and horizontal padding; line
        // spacing is 1x with no extra spacing.
        staticLayout = StaticLayout(
                text,
                textPaint,
                mGuideHelper.computeOffsetInt(width, paddingLeft, paddingRight),
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true)

        // Height combines the vertical padding with the wrapped text height.
        guideHeight = mGuideHelper.computeOffsetFloat(paddingTop, paddingBottom, staticLayout.height)
    }

    override fun onDraw(canvas: Canvas) {
        // The background goes first so the cross and the text are painted over it.
        drawGradientPath(canvas)
        if (showCloseButton)
            drawCloseButton(canvas)
        drawText(canvas)
    }

    private fun drawGradientPath(canvas: Canvas) {
        // SOLID blur softens the outer edge; the gradient runs from the view's top-left to its
        // bottom-right corner.
        paint.maskFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.SOLID)
        paint.pathEffect = CornerPathEffect(mGuideHelper.getStrokeWidth())
        paint.shader = LinearGradient(0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                Color.parseColor("#FF8100"),
                Color.parseColor("#FF4615"),
                Shader.TileMode.CLAMP)
        // The indicator gets rounded corners from CornerPathEffect; the effect is cleared before
        // the content shape is drawn.
        canvas.drawPath(mGuideHelper.buildIndicatorPath(path, mContentBound), paint)
        paint.pathEffect = null
        canvas.drawPath(mGuideHelper.addContentPath(path, mContentBound, gradientGap), paint)
    }

    private fun drawCloseButton(canvas: Canvas) {
        // Clears the shader and mask left by drawGradientPath so the cross is drawn in plain
        // white.
        paint.shader = null
        paint.maskFilter = null
        paint.color = Color.WHITE
        val lt = mCloseBound
        // Insets the close bounds by the helper's margin on every side, so the cross sits inside
        // its touch area.
        val cBound = RectF(
                lt.left + mGuideHelper.getMargin(),
                lt.top + mGuideHelper.getMargin(),
                lt.right - mGuideHelper.getMargin(),
                lt.bottom - mGuideHelper.getMargin())
        // 绘制斜线
        canvas.drawLine(cBound.left, cBound.top, cBound.right, cBound.bottom, paint)
        canvas.drawLine(cBound.right, cBound.top, cBound.left, cBound.bottom, paint)
    }

    private fun drawText(canvas: Canvas) {
        canvas.save()
        // Moves the canvas to the padded text origin and restores it afterwards, so later drawing
        // is unaffected.
        val dxy = mGuideHelper.getIndicatorPoint(paddingLeft, paddingTop)
        canvas.translate(dxy.x, dxy.y)
        staticLayout.draw(canvas)
        canvas.restore()
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    /**
     * Does nothing while the view has no layout params; reassigning them requests a new layout.
     */
    fun setGuideWidth(width: Int) {
        if (layoutParams != null) {
            val lp = this.layoutParams
            lp.width = width
            layoutParams = lp
        }
    }

    /**
     * Takes a GuideIndicator.Location value, as the indicatorSide attribute does.
     */
    fun setIndicatorSide(location: Int) {
        mGuideHelper.setSide(location)
    }

    fun setIndicatorBias(degree: Float) {
        mGuideHelper.setBias(degree)
    }

    /**
     * Values are in dp and converted to px; no padding setter requests a layout, so a change shows
     * on the next layout pass.
     */
    fun setPaddingDp(l: Float, t: Float, r: Float, b: Float) {
        paddingLeft = context.dip(l).toFloat()
        paddingTop = context.dip(t).toFloat()
        paddingRight = context.dip(r).toFloat()
        paddingBottom = context.dip(b).toFloat()
    }

    fun setLeftPadding(l: Float) {
        paddingLeft = context.dip(l).toFloat()
    }

    fun setTopPaddding(t: Float) {
        paddingTop = context.dip(t).toFloat()
    }

    fun setRightPaddding(r: Float) {
        paddingRight = context.dip(r).toFloat()
    }

    fun setBottomPaddding(b: Float) {
        paddingBottom = context.dip(b).toFloat()
    }

    fun setAssociatedView(v: View) {
        // Clearing the id makes onGlobalLayout use this view instead of a lookup.
        mAssociatedViewId = 0
        this.mAssociatedView = v
    }

    /**
     * Pixels, unlike the padding setters, which take dp.
     */
    fun setOffsetX(offset: Float) {
        offsetX = offset
    }

    fun setOffsetY(offset: Float) {
        offsetY = offset
    }

    fun setShowCloseButton(show: Boolean) {
        showCloseButton = show
    }

    /**
     * Rewrapped only on the next global layout; no redraw is requested here.
     */
    fun setText(text: String) {
        this.text = text
    }
}
