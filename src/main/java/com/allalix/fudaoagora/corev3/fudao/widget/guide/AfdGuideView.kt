/*
 * Draws a guide bubble with an orange gradient outline and pointer, wrapped text and an optional
 * close cross, and places itself beside another view in the same parent. XML attributes or the
 * setters fill in padding, text, offsets and indicator settings. A global layout listener
 * registered at construction then wraps the text, asks AfdGuideViewHelper for the associated
 * view's bounds and this view's content rectangle, and moves the view there with layout(). Drawing
 * and touch handling read the rectangles that listener computes, so it must have run before the
 * first draw or touch.
 */
package com.allalix.fudaoagora.corev3.fudao.widget.guide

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
 * A [View] implementation that draws [indicator][Path] around a given [View]
 * @property onCloseListener a function that is invoked after close button is clicked
 * @property mAssociatedView associated view of current view
 * @param context particular context of application
 * @param attrs custom attributes
 */
class AfdGuideView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    // Used only when mAssociatedViewId is 0, and in that case it must be set through
    // setAssociatedView before the layout listener runs.
    private lateinit var mAssociatedView: View
    // Resource id from the associatedView attribute; when it is non-zero, the listener looks the
    // view up in the parent instead of using mAssociatedView.
    private var mAssociatedViewId: Int = 0
    private lateinit var mContentBound: RectF
    private lateinit var mCloseBound: RectF
    // Stays 0 until rebuildLayout runs, and onMeasure falls back to the spec height while it is 0.
    private var guideHeight: Float = 0f
    private var paddingBottom: Float = 0f
    private var paddingLeft: Float = 0f
    private var paddingRight: Float = 0f
    private var paddingTop: Float = 0f
    private var pathOffset: Float = 0f
    private lateinit var staticLayout: StaticLayout
    // Set only on ACTION_DOWN inside mCloseBound, so only a press that starts on the cross can
    // fire onCloseListener on ACTION_UP.
    private var closePressed = false
    // Pixel shifts added to the content rectangle in the layout listener; the setters store them
    // as given, with no dip conversion.
    private var offsetX = 0f
    private var offsetY = 0f
    private var showCloseButton = true
    private var guideText: String = ""
    private var onCloseListener: (() -> Unit)? = null

    // Wraps guideText to the width the helper returns for the view width and horizontal paddings,
    // using 160dp when that width is negative, then takes the guide height from the helper using
    // the vertical paddings and the wrapped text height.
    private fun rebuildLayout() {
        val textWidth = mGuideHelper.computeIndicatorPosition(width, paddingLeft, paddingRight)
        staticLayout = StaticLayout(guideText, textPaint, if (textWidth < 0) context.dip(160) else textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
        guideHeight = mGuideHelper.computeIndicatorCoordinate(paddingTop, paddingBottom, staticLayout.height)
    }

    // Runs on every global layout pass, so changed text, paddings or offsets take effect at the
    // next layout rather than when they are set.
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        rebuildLayout()
        // The parent is cast to ViewGroup, so this view needs a ViewGroup parent, and a view found
        // by id must be a descendant of that parent.
        if (mAssociatedViewId != 0) {
            mGuideHelper.computeAssociatedBound((parent as ViewGroup).findViewById(mAssociatedViewId), parent as View)
        } else {
            mGuideHelper.computeAssociatedBound(mAssociatedView, parent as View)
        }
        mContentBound = mGuideHelper.getIndicatorRect(width, guideHeight.toInt())
        // Positions this view itself, shifted by the offsets; for example, a content left of 100
        // with offsetX 8 gives a left of 108.
        layout(
                mContentBound.left.plus(offsetX).toInt(),
                mContentBound.top.plus(offsetY).toInt(),
                mContentBound.right.plus(offsetX).toInt(),
                mContentBound.bottom.plus(offsetY).toInt()
        )
        // An empty RectF never contains a point, so a hidden close button can never be pressed.
        mCloseBound = if (showCloseButton) mGuideHelper.getArrowRect(mContentBound) else RectF()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        } else {
            @Suppress("DEPRECATION")
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
        }
    }

    // The close button is drawn after the highlight so it sits on top, and drawCloseButton clears
    // the shader and mask filter that drawHighlight leaves on the shared paint.
    override fun onDraw(canvas: Canvas) {
        drawHighlight(canvas)
        if (showCloseButton) {
            drawCloseButton(canvas)
        }
        drawGuideText(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(computeWidth(widthMeasureSpec), if (guideHeight == 0f) MeasureSpec.getSize(heightMeasureSpec) else guideHeight.toInt())
    }

    // Always returns true, so this view consumes every touch on its area and nothing beneath it
    // receives them; ACTION_MOVE is not handled.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                closePressed = mCloseBound.contains(x, y)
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

    // Clears the id so the layout listener uses this view rather than looking one up by id.
    fun setAssociatedView(v: View) {
        this.mAssociatedViewId = 0
        this.mAssociatedView = v
    }

    // The padding setters take dip and store pixels; they neither invalidate nor request layout.
    fun setBottomPaddding(padding: Float) {
        paddingBottom = context.dip(padding).toFloat()
    }

    // Does nothing while no layout params are set; reassigning layoutParams makes the view request
    // a new layout.
    fun setGuideWidth(w: Int) {
        layoutParams?.apply {
            width = w
            layoutParams = this
        }
    }

    fun setIndicatorBias(bias: Float) {
        mGuideHelper.setIndicatorBias(bias)
    }

    fun setIndicatorSide(side: Int) {
        mGuideHelper.setIndicatorSide(side)
    }

    fun setLeftPadding(padding: Float) {
        paddingLeft = context.dip(padding).toFloat()
    }

    fun setOffsetX(x: Float) {
        offsetX = x
    }

    fun setOffsetY(y: Float) {
        offsetY = y
    }

    fun setOnCloseListener(listener: () -> Unit) {
        this.onCloseListener = listener
    }

    fun setRightPaddding(padding: Float) {
        paddingRight = context.dip(padding).toFloat()
    }

    fun setText(text: String) {
        this.guideText = text
    }

    fun setTopPaddding(padding: Float) {
        paddingTop = context.dip(padding).toFloat()
    }

    /**
     * Draw close button if needed
     */
    private fun drawCloseButton(canvas: Canvas) {
        paint.apply {
            shader = null
            maskFilter = null
            color = Color.WHITE
        }
        // Insets the close bound by the helper padding on every side; the two diagonals of that
        // inner rect form the cross, drawn with the 1dp round-capped stroke set in init.
        val closeRect = RectF(mCloseBound.left.plus(mGuideHelper.getPadding()),
                mCloseBound.top.plus(mGuideHelper.getPadding()),
                mCloseBound.right.minus(mGuideHelper.getPadding()),
                mCloseBound.bottom.minus(mGuideHelper.getPadding()))
        canvas.drawLine(closeRect.left, closeRect.top, closeRect.right, closeRect.bottom, paint)
        canvas.drawLine(closeRect.right, closeRect.top, closeRect.left, closeRect.bottom, paint)
    }

    /**
     * Draw the background that highlights the view it is associated to
     */
    private fun drawHighlight(canvas: Canvas) {
        paint.apply {
            maskFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.SOLID)
            pathEffect = CornerPathEffect(mGuideHelper.getIndicatorMargin())
            // The gradient runs diagonally from the view's top-left to its bottom-right corner and
            // is clamped beyond them.
            shader = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(), Color.parseColor("#FF8100"), Color.parseColor("#FF4615"), Shader.TileMode.CLAMP)
        }

        // The first pass draws the helper's outline with corners rounded by the indicator margin;
        // the path effect is then cleared, so the second pass, built with pathOffset, keeps sharp
        // corners.
        val func = mGuideHelper.buildPath(path, mContentBound)

        canvas.drawPath(func,
                paint)

        paint.pathEffect = null
        canvas.drawPath(mGuideHelper.addIndicatorRoundRect(this.path, mContentBound, pathOffset), paint)

    }

    /**
     * Draw the guide text inside the content bound
     */
    private fun drawGuideText(canvas: Canvas) {
        // save and restore keep the translation from affecting anything drawn after the text.
        canvas.save()

        val computeIndicatorPoint = mGuideHelper.getIndicatorPoint(paddingLeft, paddingTop)
        // These locals shadow the offsetX and offsetY fields; they hold the helper's text origin,
        // not the user offsets.
        val offsetX = computeIndicatorPoint.x
        val offsetY = computeIndicatorPoint.y
        canvas.translate(offsetX, offsetY)
        staticLayout.draw(canvas)
        canvas.restore()
    }

    /**
     * Compute the width desired by this View by measure spec
     */
    private fun computeWidth(widthMeasureSpec: Int): Int {
        // Only an exact spec measures the text; any other mode yields 160dp.
        return if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            val specSize = MeasureSpec.getSize(widthMeasureSpec)
            val rect = Rect()
            // Bounds are measured for the text as one unwrapped line at the 12dp text size.
            textPaint.getTextBounds(guideText, 0, guideText.length, rect)
            // The inner return exits computeWidth directly. Example at density 2 with default
            // paddings of 22 and 36px, a spec of 300 and a text width of 200: 300 is not below
            // 200, so the width is 22+36+200+20 = 278, narrower than the spec; with a text width
            // of 350, the spec's 300 is used.
            return if (specSize < rect.width())
                MeasureSpec.getSize(widthMeasureSpec)
            else
                (paddingLeft + paddingRight + rect.width()).toInt() + 20
        } else {
            context.dip(160)
        }
    }

    /**
     * Read specified attributes of view's
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // init calls this after the field initializers run, so these reads override them; the
        // typed array is recycled in finally even if a read throws.
        val array = context.obtainStyledAttributes(attrs, R.styleable.AfdGuideView)
        try {
            paddingLeft = array.getDimension(R.styleable.AfdGuideView_paddingLeft, context.dip(11).toFloat())
            paddingTop = array.getDimension(R.styleable.AfdGuideView_paddingTop, context.dip(11).toFloat())
            paddingRight = array.getDimension(R.styleable.AfdGuideView_paddingRight, context.dip(18).toFloat())
            paddingBottom = array.getDimension(R.styleable.AfdGuideView_paddingBottom, context.dip(11).toFloat())
            // Placeholder text used when the attribute is missing.
            guideText = array.getString(R.styleable.AfdGuideView_guideText) ?: "你要写一下显示什么嘛"
            mAssociatedViewId = array.getResourceId(R.styleable.AfdGuideView_associatedView, 0)
            offsetX = array.getDimension(R.styleable.AfdGuideView_offsetX, 0f)
            offsetY = array.getDimension(R.styleable.AfdGuideView_offsetY, 0f)
            showCloseButton = array.getBoolean(R.styleable.AfdGuideView_showCloseButton, true)
            mGuideHelper.apply {
                // By default the indicator is on the LEFT side (value 1) at bias 0.5.
                setIndicatorSide(array.getInteger(R.styleable.AfdGuideView_indicatorSide, GuideIndicator.Location.LEFT.value))
                setIndicatorBias(array.getFloat(R.styleable.AfdGuideView_indicatorBias, 0.5f))
            }
        } finally {
            array.recycle()
        }
    }

    /**
     * Sets the text paddings, given in dip
     */
    fun setPaddings(left: Float, top: Float, right: Float, bottom: Float) {
        paddingLeft = context.dip(left).toFloat()
        paddingTop = context.dip(top).toFloat()
        paddingRight = context.dip(right).toFloat()
        paddingBottom = context.dip(bottom).toFloat()
    }

    fun setShowCloseButton(show: Boolean) {
        this.showCloseButton = show
    }

    /**
     * Helper that moves and creates path to draw rounded indicator
     */
    private val mGuideHelper: AfdGuideViewHelper by lazy { AfdGuideViewHelper(context) }
    private val paint: Paint = Paint()
    private val textPaint: TextPaint = TextPaint()
    private val path: Path = Path()

    init {
        readAttributes(context, attrs)
        pathOffset = context.dip(4).toFloat()
        textPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textSize = context.dip(12).toFloat()
            color = Color.WHITE
        }
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // Stroke width and cap only matter for drawLine in drawCloseButton; the fill style
            // applies to the highlight paths.
            strokeWidth = dip(1).toFloat()
            strokeCap = Paint.Cap.ROUND
            pathEffect = CornerPathEffect(mGuideHelper.getIndicatorMargin())
        }
        // A software layer lets the BlurMaskFilter in drawHighlight take effect, since
        // hardware-accelerated canvases on older Android versions ignore mask filters.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Registered once here and removed in onDetachedFromWindow.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

}
