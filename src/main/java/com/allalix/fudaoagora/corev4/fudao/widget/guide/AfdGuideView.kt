/*
 * Draws a guide bubble: a gradient-filled rounded box with an arrow toward an associated view,
 * wrapped text and an optional X-shaped close button. Attributes are read at construction, and a
 * global layout listener is registered while attached. Each layout pass rebuilds the text layout
 * and height, binds the helper to the associated view, computes the content rect and calls
 * layout() on this view. mContentBound, mCloseBound and staticLayout are lateinit and set only in
 * that listener, so drawing and touch handling depend on it having run first.
 */
package com.allalix.fudaoagora.corev4.fudao.widget.guide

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
 *@描述 用于显示引导信息
 *
 */
class AfdGuideView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

  /**
   * Lazy so the helper exists on first use, which is during readStyledAttributes in init.
   */
  private val guideHelperLazy = lazy { AfdGuideViewHelper(context) }

  private val mGuideHelper by guideHelperLazy

  /**
   * Resource id from the associatedView attribute; 0 means the listener uses mAssociatedView,
   * which must then have been set via setAssociatedView.
   */
  private var mAssociatedViewId: Int = 0
  /**
   * 引导信息指向的View
   */
  private lateinit var mAssociatedView: View

  /**
   * 显示内容所占区域，也就是不包括indicator之后的内容所占区域
   */
  private lateinit var mContentBound: RectF
  /**
   * 关闭按钮的区域
   */
  private lateinit var mCloseBound: RectF

  /**
   * Set to 4dp in init and used as the corner radius of the rounded box in drawHighlight.
   */
  private var cornerRadius = 0f

  /**
   * 显示的文字
   */
  private var text = ""

  /**
   * 文本的左内边距
   */
  private var leftPadding = 0f
  /**
   * 文本的上内边距
   */
  private var topPadding = 0f
  /**
   * 文本的右内边距
   */
  private var rightPadding = 0f
  /**
   * 文本的下内边距
   */
  private var bottomPadding = 0f

  /**
   * 文本所在布局
   */
  private lateinit var staticLayout: StaticLayout

  /**
   * Shared by drawHighlight and drawCloseButton, so each sets the shader, mask filter and path
   * effect it needs before drawing.
   */
  private val paint = Paint()

  /**
   * 画文字的画笔对象
   */
  private val textPaint = TextPaint()

  /**
   * Reused for both the arrow path and the rounded-rect path that the helper builds.
   */
  private val path = Path()

  /**
   * 引导View的高度
   */
  private var guideHeight = 0f
  /**
   * 用于关闭引导的接口
   */
  private var onCloseListener: (() -> Unit)? = null
  /**
   * 关闭按钮是否被点击
   */
  private var closePressed = false

  /**
   * Added to the content rect in layout() as raw pixels; setOffsetX does no dip conversion, unlike
   * the padding setters.
   */
  private var offsetX = 0f

  private var offsetY = 0f

  /**
   * 是否显示关闭按钮
   */
  private var showCloseButton = true

  /**
   * Runs on every global layout pass; updateStaticLayout must come first because getIndicatorRect
   * needs the fresh guideHeight.
   */
  private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      val parent = parent
      updateStaticLayout()
      if (mAssociatedViewId != 0) {
        // Looks up the associated view by id under the parent on every pass.
        mGuideHelper.bindAssociatedView((parent as ViewGroup).findViewById(mAssociatedViewId), parent)

      } else {
        mGuideHelper.bindAssociatedView(mAssociatedView, parent as View)
      }

      mContentBound = mGuideHelper.getIndicatorRect(width, guideHeight.toInt())
      // Places this view with the offsets applied, e.g. a content left of 40 with offsetX 10 gives
      // a left edge of 50.
      layout((mContentBound.left + offsetX).toInt(),
          (mContentBound.top + offsetY).toInt(),
          (mContentBound.right + offsetX).toInt(),
          (mContentBound.bottom + offsetY).toInt())
      // An empty RectF contains no point, so the close action can't be triggered while the button
      // is hidden.
      mCloseBound = if (showCloseButton) {
        mGuideHelper.getArrowBound(mContentBound)
      } else {
        RectF()
      }
    }
  }

  init {
    readStyledAttributes(context, attrs)
    cornerRadius = context.dip(4).toFloat()
    textPaint.isAntiAlias = true
    textPaint.style = Paint.Style.FILL
    textPaint.textSize = context.dip(12).toFloat()
    textPaint.color = Color.WHITE

    paint.isAntiAlias = true
    paint.style = Paint.Style.FILL
    paint.strokeWidth = context.dip(1).toFloat()
    paint.strokeCap = Paint.Cap.ROUND
    paint.pathEffect = CornerPathEffect(mGuideHelper.getBorderWidth())
    // BlurMaskFilter, used in drawHighlight, is only rendered on a software layer.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // API 16 and later use removeOnGlobalLayoutListener; older versions only have the deprecated
    // name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    } else {
      @Suppress("DEPRECATION")
      viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener)
    }
  }

  /**
   * onDraw reads this at once, but the close hit area is recomputed only on the next global layout
   * pass.
   */
  fun setShowCloseButton(show: Boolean) {
    showCloseButton = show
  }

  /**
   * Clearing the id makes the listener use v instead of a lookup by id.
   */
  fun setAssociatedView(v: View) {
    // the view which this view of indicator associate.
    mAssociatedViewId = 0
    mAssociatedView = v
  }

  /**
   * Takes dp and converts it to whole pixels, as every padding setter does.
   */
  fun setBottomPaddding(b: Float) {
    bottomPadding = context.dip(b).toFloat()
  }

  /**
   * The height stays the spec size until the first layout pass has computed guideHeight.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    val width = calculateMeasuredWidth(widthMeasureSpec)


    setMeasuredDimension(width, (if (guideHeight == 0f) {
      MeasureSpec.getSize(heightMeasureSpec)
    } else {
      guideHeight.toInt()
    }))
  }

  /**
   * Reassigning layoutParams requests a new layout; nothing happens if there are no params yet.
   */
  fun setGuideWidth(w: Int) {
    if (layoutParams != null) {
      layoutParams.width = w
      layoutParams = layoutParams
    }
  }

  fun setIndicatorBias(bias: Float) {
    mGuideHelper.setBias(bias)
  }

  fun setIndicatorSide(side: Int) {
    mGuideHelper.setLocation(side)
  }

  fun setLeftPadding(l: Float) {
    leftPadding = context.dip(l).toFloat()
  }

  fun setOffsetX(x: Float) {
    this.offsetX = x
  }

  fun setOffsetY(y: Float) {
    this.offsetY = y
  }

  fun setOnCloseListener(listener: () -> Unit) {
    onCloseListener = listener
  }

  fun setRightPaddding(r: Float) {
    rightPadding = context.dip(r).toFloat()
  }

  /**
   * The text is laid out again only in updateStaticLayout, during the next global layout pass.
   */
  fun setText(text: String) {
    this.text = text
  }

  fun setTopPaddding(t: Float) {
    topPadding = context.dip(t).toFloat()
  }

  fun setPadding(left: Float,
                 top: Float,
                 right: Float,
                 bottom: Float) {
    leftPadding = context.dip(left).toFloat()
    topPadding = context.dip(top).toFloat()
    rightPadding = context.dip(right).toFloat()
    bottomPadding = context.dip(bottom).toFloat()
  }

  /**
   * Order sets stacking: background and arrow at the bottom, then the close button, then the text
   * on top.
   */
  override fun onDraw(canvas: Canvas) {
    drawHighlight(canvas)
    if (showCloseButton) {
      drawCloseButton(canvas)
    }
    drawText(canvas)
  }

  private fun drawText(canvas: Canvas) {
    canvas.save()
    // The helper turns the left and top padding into the text origin.
    val point = mGuideHelper.getArrowPoint(leftPadding, topPadding)
    canvas.translate(point.x, point.y)
    staticLayout.draw(canvas)
    canvas.restore()
  }

  /**
   * Always returns true, so every touch is consumed. Close fires when DOWN lands inside
   * mCloseBound and UP follows anywhere without a CANCEL.
   */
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

  /**
   * EXACTLY 300px with text 100px wide and paddings 11+18 at density 1 gives 11+18+100+20 = 149. A
   * spec narrower than the text is kept as is. Other modes give 160dp.
   */
  private fun calculateMeasuredWidth(measureSpec: Int): Int {
    var width: Int
    if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY) {
      width = MeasureSpec.getSize(measureSpec)
      var textWidth = Rect()
      textPaint.getTextBounds(text, 0, text.length, textWidth)
      width = if (width >= textWidth.width()) {
        (leftPadding + rightPadding + textWidth.width()).toInt() + 20
      } else {
        MeasureSpec.getSize(measureSpec)
      }
    } else {
      width = context.dip(160)
    }
    return width
  }

  private fun drawCloseButton(canvas: Canvas) {
    paint.shader = null
    paint.maskFilter = null
    paint.color = Color.WHITE
    // Insets the close bounds by the helper's radius on every side; the two diagonals of this rect
    // form the X.
    var closeRect = RectF(mCloseBound.left + mGuideHelper.getRadius(),
        mCloseBound.top + mGuideHelper.getRadius(),
        mCloseBound.right - mGuideHelper.getRadius(),
        mCloseBound.bottom - mGuideHelper.getRadius())

    canvas.drawLine(closeRect.left, closeRect.top,
        closeRect.right, closeRect.bottom, paint)
    canvas.drawLine(closeRect.right, closeRect.top,
        closeRect.left, closeRect.bottom, paint)
  }

  private fun drawHighlight(canvas: Canvas) {

    // A SOLID blur of radius 2 keeps the fill and adds a soft outer edge.
    paint.maskFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.SOLID)
    paint.pathEffect = CornerPathEffect(mGuideHelper.getBorderWidth())
    // Diagonal gradient from the top-left to the bottom-right of this view.
    paint.shader = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(),
        Color.parseColor("#FF8100"), Color.parseColor("#FF4615"), Shader.TileMode.CLAMP)
    // The corner path effect rounds the arrow's corners using the helper's border width as the
    // radius.
    canvas.drawPath(mGuideHelper.buildArrowPath(path, mContentBound), paint)
    // Cleared so the rounded rect uses only cornerRadius.
    paint.pathEffect = null
    canvas.drawPath(mGuideHelper.addRoundRectPath(path, mContentBound, cornerRadius), paint)
  }

  /**
   * Defaults: paddings of 11, 11, 18 and 11dp, indicator side 1 (Location.LEFT's value in
   * GuideIndicator) and bias 0.5.
   */
  private fun readStyledAttributes(context: Context, set: AttributeSet?) {
    val a = context.obtainStyledAttributes(set, R.styleable.AfdGuideView)
    try {
      leftPadding = a.getDimension(R.styleable.AfdGuideView_paddingLeft,
          context.dip(11).toFloat())
      topPadding = a.getDimension(R.styleable.AfdGuideView_paddingTop,
          context.dip(11).toFloat())
      rightPadding = a.getDimension(R.styleable.AfdGuideView_paddingRight,
          context.dip(18).toFloat())
      bottomPadding = a.getDimension(R.styleable.AfdGuideView_paddingBottom,
          context.dip(11).toFloat())
      text = a.getString(R.styleable.AfdGuideView_guideText)
          ?: "你要写一下显示什么嘛"
      mAssociatedViewId = a.getResourceId(R.styleable.AfdGuideView_associatedView, 0)
      offsetX = a.getDimension(R.styleable.AfdGuideView_offsetX, 0f)
      offsetY = a.getDimension(R.styleable.AfdGuideView_offsetY, 0f)
      showCloseButton = a.getBoolean(R.styleable.AfdGuideView_showCloseButton, true)
      mGuideHelper.setLocation(a.getInteger(R.styleable.AfdGuideView_indicatorSide,
          1))
      mGuideHelper.setBias(a.getFloat(R.styleable.AfdGuideView_indicatorBias, 0.5f))
    } finally {
      // Recycled in finally so the TypedArray is released even if a read throws.
      a.recycle()
    }
  }

  /**
   * 更新文本布局，用于显示文字
   */
  private fun updateStaticLayout() {
    // Text width from the helper; a negative result falls back to 160dp.
    val w: Int = mGuideHelper.getArrowPosition(width, leftPadding, rightPadding)
    val width = if (w < 0) {
      context.dip(160)
    } else {
      w
    }
    staticLayout = StaticLayout(text, textPaint, width,
        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
    // Bubble height derived from the vertical paddings and the laid-out text height; onMeasure
    // uses it.
    guideHeight = mGuideHelper.getArrowEdge(topPadding, bottomPadding, staticLayout.height)
  }

}
