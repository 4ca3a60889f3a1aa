/*
 * A RelativeLayout hosts one child inside a padding of paddingDp, and draws a white rounded bubble
 * with a blurred gray outline behind it. The bubble is inset from the view edges by half the
 * padding. onLayout stores this view's own screen bounds, and setAnchor stores the anchor's screen
 * rectangle. onDraw compares the two to choose which side gets a small triangle aimed at the
 * anchor's centre. A side gets no arrow if the anchor is not fully beyond that side or does not
 * overlap it by more than three corner radii.
 */
package com.allalix.fudao.palette.v4_newui.view

import android.annotation.SuppressLint
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding

@SuppressLint("ViewConstructor")
class ContentView(contentView: View, paddingDp: Int) : RelativeLayout(contentView.context) {

    private val content: View = contentView
    private val paddingPx: Int = contentView.context.dip(paddingDp)
    /**
     * For example, 24dp at density 2 gives paddingPx 48, shadowRadius 24, a 12px corner radius and
     * arrow size, and a 12px blur radius.
     */
    private val shadowRadius = paddingPx.toFloat().div(2f)

    private val bubblePath: Path = Path()
    private val cornerRect = RectF()
    private val screenLocation = IntArray(2)
    private val blurFilter = BlurMaskFilter(shadowRadius / 2f, BlurMaskFilter.Blur.OUTER)

    /**
     * These four fields hold this view's own screen bounds, set in onLayout; they are not the
     * anchor's bounds.
     */
    private var anchorTop = 0
    private var anchorLeft = 0
    private var anchorRight = 0
    private var anchorBottom = 0
    /**
     * The anchor's screen rectangle, set by setAnchor and read only in onDraw.
     */
    private var anchorEndY = 0f
    private var anchorEndX = 0f
    private var anchorY = 0f
    private var anchorX = 0f

    private val paint: Paint by lazy {
        Paint().apply {
            strokeWidth = 2f
            color = Color.LTGRAY
            maskFilter = BlurMaskFilter(shadowRadius.div(2), BlurMaskFilter.Blur.OUTER)
        }
    }

    init {
        // A ViewGroup skips onDraw by default, so drawing must be enabled for the bubble to
        // appear.
        setWillNotDraw(false)
        padding = paddingPx
        addView(contentView)
        // The blur mask filter used for the shadow only renders reliably on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    val contentView: View
        get() = content

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // These locals are the bubble's edges in local coordinates, not the view's padding values.
        val paddingLeft = shadowRadius
        val paddingTop = shadowRadius
        val paddingRight = width - shadowRadius
        val paddingBottom = height - shadowRadius
        val cornerRadius = shadowRadius / 2

        // The arrow points at the anchor's centre: an anchor from (100, 300) to (300, 350) gives
        // arrowX 200 and arrowY 325.
        val arrowX = (anchorEndX + anchorX) / 2
        val arrowY = (anchorEndY + anchorY) / 2

        bubblePath.reset()

        bubblePath.moveTo(paddingLeft + cornerRadius, paddingTop)
        // The top arrow is drawn only when the anchor ends at or above this view's top and
        // overlaps the bubble's width by more than three corner radii on both sides.
        if (anchorEndY > this.anchorTop || anchorEndX <= this.anchorLeft + paddingLeft + cornerRadius * 3 || anchorX >= this.anchorLeft + paddingRight - cornerRadius * 3) {
            //上边不绘制箭头
        } else {
            if (arrowX > this.anchorLeft + paddingLeft + cornerRadius * 2) {
                // Subtracting anchorLeft turns the screen x into a local x. The triangle spans two
                // corner radii, so starting one radius left of arrowX centres it.
                bubblePath.lineTo(arrowX - anchorLeft - cornerRadius, paddingTop)
            }
            bubblePath.rLineTo(cornerRadius, -cornerRadius)
            bubblePath.rLineTo(cornerRadius, cornerRadius)
        }
        bubblePath.lineTo(paddingRight - cornerRadius, paddingTop)
        //绘制右上角圆弧
        cornerRect[paddingRight - cornerRadius * 2, paddingTop, paddingRight] = paddingTop + cornerRadius * 2
        //右边第一个角落
        bubblePath.arcTo(cornerRect, -90f, 90f, false)
        // The right arrow needs the anchor to start at or past this view's right edge and overlap
        // its height. When the anchor centre is too near the top, no lineTo is added and the
        // triangle starts right after the corner arc.
        if (anchorX < this.anchorRight || anchorEndY <= this.anchorTop + paddingTop + cornerRadius * 3 || anchorY >= this.anchorTop + paddingBottom - cornerRadius * 3) {
            //右边不绘制箭头
        } else {
            val arrowRight = this.anchorTop + paddingBottom - cornerRadius * 2
            if (arrowY > this.anchorTop + paddingTop + cornerRadius * 2) {
                bubblePath.lineTo(paddingRight, arrowY - anchorTop - cornerRadius)
            } else if (anchorEndY >= arrowRight && arrowY < arrowRight) {
                bubblePath.lineTo(paddingRight, paddingBottom - cornerRadius * 3)
            }
            bubblePath.rLineTo(cornerRadius, cornerRadius)
            bubblePath.rLineTo(-cornerRadius, cornerRadius)
        }
        bubblePath.lineTo(paddingRight, paddingBottom - cornerRadius)
        val right2 = paddingBottom - cornerRadius * 2
        cornerRect[paddingRight - cornerRadius * 2, right2, paddingRight] = paddingBottom
        //绘制右下角圆弧
        bubblePath.arcTo(cornerRect, 0f, 90f, false)
        // The bottom edge is traced right to left, so the triangle starts one radius right of
        // arrowX and its relative steps are mirrored.
        if (this.anchorY < this.anchorBottom || anchorEndX <= this.anchorLeft + paddingLeft + cornerRadius * 3 || anchorX >= this.anchorLeft + paddingRight - cornerRadius * 3) {
            //下边不绘制箭头
        } else {
            if (arrowX > anchorLeft + paddingLeft + cornerRadius * 2) {
                bubblePath.lineTo(arrowX - anchorLeft + cornerRadius, paddingBottom)
            }
            bubblePath.rLineTo(-cornerRadius, cornerRadius)
            bubblePath.rLineTo(-cornerRadius, -cornerRadius)
        }
        bubblePath.lineTo(paddingLeft + cornerRadius, paddingBottom)
        val right3 = paddingLeft + cornerRadius * 2
        cornerRect[paddingLeft, right2, right3] = paddingBottom
        //绘制左下角圆弧
        bubblePath.arcTo(cornerRect, 90f, 90f, false)
        // The left arrow needs the anchor to end at or before this view's left edge. This edge is
        // traced upward, so offsets are added and the steps go up.
        if (anchorEndX <= this.anchorLeft && anchorEndY > this.anchorTop + paddingTop + cornerRadius * 3 && anchorY < this.anchorTop + paddingBottom - cornerRadius * 3) {
            val arrowRight = this.anchorTop + paddingTop + cornerRadius * 2
            val arrowBottom = this.anchorTop + paddingBottom - cornerRadius * 2
            if (arrowY > arrowRight && arrowY <= arrowBottom) {
                bubblePath.lineTo(paddingLeft, arrowY - anchorTop + cornerRadius)
            } else if (anchorEndY >= arrowRight && arrowY < arrowRight) {
                bubblePath.lineTo(paddingLeft, paddingTop + cornerRadius * 3)
            }
            bubblePath.rLineTo(-cornerRadius, -cornerRadius)
            bubblePath.rLineTo(cornerRadius, -cornerRadius)
        }
        bubblePath.lineTo(paddingLeft, paddingTop + cornerRadius)
        cornerRect[paddingLeft, paddingTop, paddingLeft + cornerRadius * 2] = paddingTop + cornerRadius * 2
        //左上角圆弧
        bubblePath.arcTo(cornerRect, 180f, 90f, false)
        bubblePath.close()

        // The first pass draws only the blurred gray halo outside the path. The second pass fills
        // the same path in white with no filter.
        paint.strokeWidth = 2f
        paint.color = Color.LTGRAY
        paint.maskFilter = blurFilter
        canvas.drawPath(bubblePath, paint)

        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.maskFilter = null
        canvas.drawPath(bubblePath, paint)
    }

    /**
     * The stored screen bounds let onDraw compare this view with the anchor in the same coordinate
     * space.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        getLocationOnScreen(screenLocation)
        anchorLeft = screenLocation[0]
        anchorTop = screenLocation[1]
        anchorBottom = anchorTop + height
        anchorRight = anchorLeft + width
    }

    /**
     * This only stores the anchor; the arrow follows it on the next onDraw.
     */
    fun setAnchor(x: Float, y: Float, width: Int, height: Int) {
        anchorX = x
        anchorY = y
        anchorEndX = x.plus(width)
        anchorEndY = y.plus(height)
    }
}
