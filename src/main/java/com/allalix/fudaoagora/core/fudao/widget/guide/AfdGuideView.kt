/*
 * Draws an orange gradient callout with wrapped white text and an optional white cross, and places
 * itself beside an associated view. Settings come from XML attributes or setters. On every global
 * layout pass the listener rebuilds the text layout and height, asks mGuideHelper for the
 * associated view's bound, and moves this view there with layout(). onDraw and onTouchEvent then
 * read the bounds and layout that the listener stored. Before the first pass, either the
 * associatedView attribute or setAssociatedView must supply the target.
 */
package com.allalix.fudaoagora.core.fudao.widget.guide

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
 * 提示View
 */
class AfdGuideView(context: Context, attrs: AttributeSet?,
                   defStyleAtt: Int) : View(context, attrs, defStyleAtt) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private val mGuideHelper by lazy {
        AfdGuideViewHelper(context)
    }
    /**
     * A non-zero resource id is looked up in the parent; 0 means the listener uses mAssociatedView
     * instead.
     */
    private var mAssociatedViewId = 0
    private lateinit var mAssociatedView: View
    private lateinit var mContentBound: RectF
    private lateinit var mCloseBound: RectF
    private var paddingLeft = 0f
    private var paddingTop = 0f
    private var paddingRight = 0f
    private var paddingBottom = 0f
    private lateinit var staticLayout: StaticLayout
    /**
     * Stays 0 until the first global layout pass, so until then onMeasure falls back to the spec
     * height.
     */
    private var guideHeight: Float = 0f
    private var onCloseListener: (() -> Unit)? = null
    /**
     * Set only when ACTION_DOWN lands inside mCloseBound; the close listener fires on the
     * following ACTION_UP.
     */
    private var closePressed = false
    private var offsetX = 0f
    private var offsetY = 0f
    private var showCloseButton = true
    private var guideText = ""
    private val paint = Paint()
    private val textPaint = TextPaint()
    private val path = Path()
    private var contentInset = 0f

    /**
     * Because this calls layout() directly, it overrides whatever position the parent assigned. It
     * measures against the current width, so it uses the size from the previous measure.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateStaticLayout()
        if (mAssociatedViewId != 0) {
            val associatedView = (parent as ViewGroup).findViewById<View>(mAssociatedViewId)
            mGuideHelper.updateAssociatedBound(associatedView, parent as (View))
        } else {
            mGuideHelper.updateAssociatedBound(mAssociatedView, parent as View)
        }
        mContentBound = mGuideHelper.getAssociatedOffsetBound(width, guideHeight.toInt())
        // For example, a content bound of (100, 50, 260, 110) with offsetX 8 and offsetY -4 lays
        // the view out at (108, 46, 268, 106).
        layout((mContentBound.left + offsetX).toInt(),
                (mContentBound.top + offsetY).toInt(),
                (mContentBound.right + offsetX).toInt(),
                (mContentBound.bottom + offsetY).toInt())
        // 更新关闭按钮的范围
        mCloseBound = if (showCloseButton) {
            mGuideHelper.getIndicatorRect(mContentBound)
        } else {
            // An empty RectF never contains a point, so a hidden button can never set
            // closePressed.
            RectF()
        }
    }

    init {
        readAttributes(context, attrs)
        // Passed to buildRoundRectPath as the inset of the rounded body.
        contentInset = context.dip(4).toFloat()
        textPaint.isAntiAlias = true // 设置抗锯齿效果，加载文字的显示效果
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = context.dip(12).toFloat() // 设置显示的文字的大小
        textPaint.color = Color.WHITE // 设置文字的颜色

        paint.isAntiAlias = true // 设置抗锯齿效果，加载画笔的显示效果
        paint.style = Paint.Style.FILL
        paint.strokeWidth = context.dip(1).toFloat()
        paint.strokeCap = Paint.Cap.ROUND
        paint.pathEffect = CornerPathEffect(mGuideHelper.getGap())
        // The BlurMaskFilter used in drawGuideHighlight is only rendered on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AfdGuideView)
        // The finally block recycles the TypedArray even when reading an attribute throws.
        try {
            // XML dimensions arrive already in pixels; only the defaults here go through dip().
            paddingLeft = typedArray.getDimension(R.styleable.AfdGuideView_paddingLeft, context.dip(11).toFloat())
            paddingTop = typedArray.getDimension(R.styleable.AfdGuideView_paddingTop, context.dip(11).toFloat())
            paddingRight = typedArray.getDimension(R.styleable.AfdGuideView_paddingRight, context.dip(18).toFloat())
            paddingBottom = typedArray.getDimension(R.styleable.AfdGuideView_paddingBottom, context.dip(11).toFloat())
            guideText = typedArray.getString(R.styleable.AfdGuideView_guideText) ?: "你要写一下显示什么嘛"
            mAssociatedViewId = typedArray.getResourceId(R.styleable.AfdGuideView_associatedView, 0)
            offsetX = typedArray.getDimension(R.styleable.AfdGuideView_offsetX, 0f)
            offsetY = typedArray.getDimension(R.styleable.AfdGuideView_offsetY, 0f)
            showCloseButton = typedArray.getBoolean(R.styleable.AfdGuideView_showCloseButton, true)

            // The default side is LEFT (value 1), and the default bias is 0.5.
            mGuideHelper.setIndicatorSide(typedArray.getInteger(R.styleable.AfdGuideView_indicatorSide, GuideIndicator.Location.LEFT.value))
            mGuideHelper.setIndicatorBias(typedArray.getFloat(R.styleable.AfdGuideView_indicatorBias, 0.5f))
        } finally {
            typedArray.recycle()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        } else {
            viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener)
        }
    }

    /**
     * Always returns true, so this view consumes every gesture that reaches it, including touches
     * outside the cross. ACTION_MOVE is not tracked, so a press that starts on the cross fires on
     * release wherever the finger ends.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                closePressed = mCloseBound.contains(touchX, touchY)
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
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = measureWidth(widthMeasureSpec)
        // For example, before the first layout pass guideHeight is 0 and an exact 300px spec
        // yields 300. Afterwards the computed height, such as 64f, yields 64.
        val heightSize = if (guideHeight == 0f) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            guideHeight.toInt()
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    // 测量宽度 定长时若能容纳文字则收缩到文字宽度，否则使用定长；非定长时使用默认宽度
    private fun measureWidth(widthMeasureSpec: Int): Int {
        // At density 2 with an exact 200px spec, 100px of text and the default 11dp/18dp paddings,
        // the result is 22+36+100+20=178. If the text is 250px, the result is 200. A non-exact
        // spec yields 160dp.
        return if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val rect = Rect()
            textPaint.getTextBounds(guideText, 0, guideText.length, rect)
            if (width >= rect.width()) {
                (paddingLeft + paddingRight + rect.width()).toInt() + 20
            } else {
                MeasureSpec.getSize(widthMeasureSpec)
            }
        } else {
            context.dip(160)
        }
    }

    private fun updateStaticLayout() {
        // The wrap width comes from getIndicatorOffset applied to the view width and the
        // horizontal paddings. The layout uses a spacing multiplier of 1, no extra spacing, and
        // includes font padding.
        staticLayout = StaticLayout(guideText, textPaint, mGuideHelper.getIndicatorOffset(width, paddingLeft, paddingRight),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
        // The height used by onMeasure and the listener comes from the vertical paddings plus the
        // laid-out text height.
        guideHeight = mGuideHelper.getIndicatorPosition(paddingTop, paddingBottom, staticLayout.height)
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing order matters: the background goes first, then the cross, with the text on top.
        drawGuideHighlight(canvas)
        if (showCloseButton) {
            drawCloseButton(canvas)
        }
        drawGuideText(canvas)
    }

    // 绘制带光效的背景
    private fun drawGuideHighlight(canvas: Canvas) {
        // 加模糊效果
        paint.maskFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.SOLID)
        paint.pathEffect = CornerPathEffect(mGuideHelper.getGap())
        // The gradient runs diagonally from the top-left to the bottom-right of the view and
        // overrides the paint color set for the cross.
        paint.shader = LinearGradient(0f, 0f, this.width.toFloat(), this.height.toFloat(), Color.parseColor("#FF8100"), Color.parseColor("#FF4615"), Shader.TileMode.CLAMP)
        canvas.drawPath(mGuideHelper.buildIndicatorPath(path, mContentBound), paint)
        paint.pathEffect = null
        // The same Path instance is reused for both builders.
        canvas.drawPath(mGuideHelper.buildRoundRectPath(path, mContentBound, contentInset), paint)
    }

    // 绘制关闭的按钮
    private fun drawCloseButton(canvas: Canvas) {
        paint.shader = null
        paint.maskFilter = null
        paint.color = Color.WHITE
        // Shrinks the touch area by getMargin on each side, so the drawn cross is smaller than its
        // hit region.
        val newCloseBound = RectF(mCloseBound.left + mGuideHelper.getMargin(), mCloseBound.top + mGuideHelper.getMargin(),
                mCloseBound.right - mGuideHelper.getMargin(), mCloseBound.bottom - mGuideHelper.getMargin())
        // drawLine strokes with the 1dp round-cap settings from init, whatever the FILL style.
        // These two diagonals form the X.
        canvas.drawLine(newCloseBound.left, newCloseBound.top, newCloseBound.right, newCloseBound.bottom, paint)
        canvas.drawLine(newCloseBound.right, newCloseBound.top, newCloseBound.left, newCloseBound.bottom, paint)
    }

    // 绘制文字提示
    private fun drawGuideText(canvas: Canvas) {
        // The save/restore pair keeps the text translation from affecting later drawing.
        canvas.save()
        val point = mGuideHelper.getIndicatorPoint(paddingLeft, paddingTop)
        canvas.translate(point.x, point.y)
        staticLayout.draw(canvas)
        canvas.restore()
    }

    fun setOnCloseListener(listener: () -> Unit) {
        this.onCloseListener = listener
    }

    /**
     * Does nothing before layoutParams exist. Reassigning them requests a new layout, which reruns
     * the listener.
     */
    fun setGuideWidth(width: Int) {
        if (layoutParams != null) {
            layoutParams = layoutParams.apply {
                this.width = width
            }
        }
    }

    /**
     * 设置方向 Location(1, 2, 3, 4)
     * LEFT(1), TOP(2), RIGHT(3), BOTTOM(4)
     */
    fun setIndicatorSide(side: Int) {
        mGuideHelper.setIndicatorSide(side)
    }

    fun setIndicatorBias(bias: Float) {
        mGuideHelper.setIndicatorBias(bias)
    }

    /**
     * Arguments are in dp and converted here. None of these setters invalidate the view; new
     * values apply on the next global layout pass.
     */
    fun setPaddings(left: Float, top: Float, right: Float, bottom: Float) {
        paddingLeft = context.dip(left).toFloat()
        paddingTop = context.dip(top).toFloat()
        paddingRight = context.dip(right).toFloat()
        paddingBottom = context.dip(bottom).toFloat()
    }

    fun setLeftPadding(left: Float) {
        paddingLeft = context.dip(left).toFloat()
    }

    fun setTopPaddding(top: Float) {
        paddingTop = context.dip(top).toFloat()
    }

    fun setRightPaddding(right: Float) {
        paddingRight = context.dip(right).toFloat()
    }

    fun setBottomPaddding(bottom: Float) {
        paddingBottom = context.dip(bottom).toFloat()
    }

    /**
     * Clearing the id makes the listener use this view rather than an XML reference.
     */
    fun setAssociatedView(v: View) {
        mAssociatedViewId = 0
        mAssociatedView = v
    }

    /**
     * Unlike the padding setters, offsets are taken as raw pixels.
     */
    fun setOffsetX(t: Float) {
        offsetX = t
    }

    fun setOffsetY(u: Float) {
        offsetY = u
    }

    fun setShowCloseButton(v: Boolean) {
        showCloseButton = v
    }

    /**
     * The new text is laid out only when the next global layout pass rebuilds staticLayout.
     */
    fun setText(text: String) {
        guideText = text
    }
}
