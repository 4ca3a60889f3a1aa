/*
 * Paints a dimming colour over this layout and cuts transparent rounded holes at the highlight
 * rectangles. It can draw an arrow bitmap above or below each hole, and it keeps offsetView next
 * to the highlights. In dispatchDraw the colour is filled first, then each hole is cleared with a
 * zero-alpha DST_ATOP paint, then the arrows are drawn and then the children on top. After every
 * global layout, updateOffsetPadding sets offsetView's top padding from the outermost rect in the
 * gravity direction, getPadding and the arrow height.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.allalix.fudaoutil.extensions.resource.enlarge
import com.allalix.fudaoutil.extensions.resource.toRectF
import com.allalix.fudaoutil.extensions.view.onGlobalLayout
import com.allalix.fudaoview.R
import org.jetbrains.anko.dip

class HighLightLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val highlightViews = mutableListOf<View>()
    /**
     * Holds the rects both for drawing the holes and for placing offsetView; views and raw rects
     * end up here alike.
     */
    private val highlightRects = mutableListOf<Rect>()
    private val bgColorLazy = lazy { ContextCompat.getColor(context, R.color.c13_a60) }
    private val bgColor: Int by bgColorLazy

    /**
     * Each hole is passed through enlarge with this rect, and its top or bottom is also added to
     * getPadding.
     */
    val viewOffset = Rect()
    var offsetView: View? = null
    /**
     * When true, one hole covers the union of all rects instead of one hole per rect.
     */
    var adjoin = false
    var radius = 0f
    var gravity: Int = Gravity.BOTTOM
    var needArrows = true
    /**
     * 箭头资源
     */
    var arrowsRes: Int = -1
    var arrowsRotate: Int = 0
        get() {
            // Folds the value into 0..359, so -90 reads as 270 and 450 as 90; it is only read to
            // choose the arrow's x shift.
            val rotate = field % 360
            return if (rotate < 0) rotate + 360 else rotate
        }
    var arrowsNeedCenter4Parent = false
        get() {
            if (!isArrowsShown)
                return false
            return field
        }
    /*-------------------------------------渲染画笔-------------------------------------*/
    private val mBgPaintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
            paint.color = 0x00000000
        }
    }
    private val mBgPaint: Paint by mBgPaintLazy

    private val arrowMatrix = Matrix()

    /**
     * The bitmap is decoded once, on first use, so arrowsRes must be set before arrows are first
     * drawn or measured.
     */
    private val mIndicatorBitmapLazy = lazy {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_4444
        BitmapFactory.decodeResource(resources, arrowsRes, options)
    }
    private val mIndicatorBitmap: Bitmap by mIndicatorBitmapLazy
    val isArrowsShown: Boolean
        get() = if (arrowsRes == -1) false else needArrows


    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Runs after every layout pass and only touches padding once offsetView is set.
        onGlobalLayout {
            offsetView?.run {
                updateOffsetPadding()
            }
        }
    }

    private fun updateOffsetPadding() {
        // Any gravity other than TOP or BOTTOM gives a padding of 0.
        val padding = when (gravity) {
            Gravity.TOP -> {
                var rects: Rect? = null
                highlightRects.iterator().run {
                    if (hasNext()) {
                        rects = next()
                        if (hasNext()) {
                            // The strict comparison keeps the first of several rects with equal
                            // top, which is the topmost hole.
                            var maxTopRect = rects!!.top
                            do {
                                next().run {
                                    top.apply {
                                        if (maxTopRect > this) {
                                            maxTopRect = this
                                            rects = this@run
                                        }
                                    }
                                }
                            } while (hasNext())
                        }
                    }
                }
                // With no rects the method returns and leaves offsetView's padding as it was.
                rects ?: return
                if (isArrowsShown) {
                    // This places offsetView's content above the arrow: a top of 500, padding 30,
                    // arrow 40 and view height 100 give 330.
                    rects!!.top - getPadding() - mIndicatorBitmap.height - offsetView!!.height
                } else {
                    rects!!.top - offsetView!!.height
                }
            }
            Gravity.BOTTOM -> {
                var rects: Rect? = null
                highlightRects.iterator().run {
                    if (hasNext()) {
                        rects = next()
                        if (hasNext()) {
                            var maxBottomRect = rects!!.bottom
                            do {
                                next().run {
                                    bottom.apply {
                                        if (maxBottomRect < this) {
                                            maxBottomRect = this
                                            rects = this@run
                                        }
                                    }
                                }
                            } while (hasNext())
                        }
                    }
                }
                rects ?: return
                if (isArrowsShown) {
                    // A bottom of 800, padding 30 and arrow 40 give 870, just under the arrow.
                    rects!!.bottom + getPadding() + mIndicatorBitmap.height
                } else {
                    rects!!.bottom
                }
            }
            else -> {
                IllegalArgumentException("Gravity must be TOP or BOTTOM")
                0
            }
        }
        // The other three paddings are reset to 0.
        offsetView?.setPadding(0, padding, 0, 0)
    }

    override fun dispatchDraw(canvas: Canvas) {
        drawBackground(canvas)
        if (isArrowsShown)
            highlightRects.onEach {
                drawArrow(canvas, it)
            }
        // Children are drawn last, so they appear above the dimming and the arrows.
        super.dispatchDraw(canvas)
    }

    /**
     * 父目标与子目标的间距
     */
    fun getPadding(): Int = when (gravity) {
        Gravity.TOP -> {
            // This is 10 dp plus the side of viewOffset facing the arrow.
            context.dip(10) + viewOffset.top
        }
        Gravity.BOTTOM -> {
            context.dip(10) + viewOffset.bottom
        }
        else -> 0
    }

    fun addHighlightViews(vararg views: View) {
        // Each rect is captured in global coordinates when this is called; later moves of the view
        // are not followed.
        highlightViews.addAll(views)
        views.forEach { view ->
            Rect().also { rect ->
                view.getGlobalVisibleRect(rect)
                highlightRects.add(rect)
            }
        }
    }

    fun addHighlightRects(vararg rect: Rect) {
        highlightRects.addAll(rect)
    }

    /*-------------------------------------绘制-------------------------------------*/
    /**
     * draw background
     */
    private fun drawBackground(canvas: Canvas) {
        canvas.drawColor(bgColor)
        if (adjoin) {
            // The union of an empty Rect with the first rect takes it as it is, so the loop needs
            // no seed.
            Rect().also { unionRect ->
                highlightRects.iterator().apply {
                    while (hasNext()) {
                        unionRect.union(next())
                    }
                }
                unionRect.enlarge(viewOffset)
                canvas.drawRoundRect(unionRect.toRectF(), radius, radius, mBgPaint)
            }
        } else {
            // One Rect is reused for every hole instead of allocating one per rect.
            Rect().let { rect ->
                highlightRects.iterator().forEach {
                    rect.set(it)
                    rect.enlarge(viewOffset)
                    canvas.drawRoundRect(rect.toRectF(), radius, radius, mBgPaint)
                    rect.setEmpty()
                }
            }
        }
    }

    /**
     * draw indicator
     */
    private fun drawArrow(canvas: Canvas, rect: Rect) {
        // The matrix is shared by every arrow, so it must be cleared before each translate.
        arrowMatrix.reset()

        // For a 40 px wide bitmap, 0 or 180 shifts by 20, 1..179 shifts by 40 and 181..359 by 0.
        val xOffset = if (arrowsRotate == 0 || arrowsRotate == 180) {
            mIndicatorBitmap.width / 2
        } else if (arrowsRotate < 180) {
            mIndicatorBitmap.width
        } else {
            0
        }

        when (gravity) {
            Gravity.TOP -> {
                // The arrow's bottom lands getPadding above the rect's top; when centred on the
                // parent, no xOffset is subtracted.
                arrowMatrix.postTranslate(
                        if (arrowsNeedCenter4Parent) (measuredWidth / 2).toFloat()
                        else rect.exactCenterX() - xOffset,
                        rect.top - getPadding() - mIndicatorBitmap.height.toFloat()
                )
            }
            Gravity.BOTTOM -> {
                arrowMatrix.postTranslate(
                        if (arrowsNeedCenter4Parent) (measuredWidth / 2).toFloat() else rect.exactCenterX() - xOffset,
                        rect.bottom + getPadding().toFloat()
                )
            }
            else -> IllegalArgumentException("Gravity must be TOP or BOTTOM")
        }
        canvas.drawBitmap(mIndicatorBitmap, arrowMatrix, null)
    }
}
