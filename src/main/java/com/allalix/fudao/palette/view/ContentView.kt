/*
 * Pads a single child view and draws behind it a white rounded rectangle with a light gray blurred
 * outline. A small triangular notch is added on whichever side faces the anchor rectangle.
 * setAnchor stores the anchor in screen coordinates, and onLayout records this view's own screen
 * bounds. onDraw compares the two in screen space and converts them to local drawing coordinates
 * by subtracting screenX and screenY. setAnchor does not request a redraw, so a new anchor appears
 * on the next draw.
 */
package com.allalix.fudao.palette.view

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

@SuppressLint("ViewConstructor")
class ContentView(val contentView: View, padding: Int) : RelativeLayout(contentView.context) {
    /**
     * For example, padding 24 on a density-2 screen gives 48 px, so shadowRadius is 24, and both
     * cornerRadius and the blur radius are 12.
     */
    private val padding = contentView.context.dip(padding)
    /**
     * The bubble edge is inset by this amount from the view edge, leaving room for a notch of
     * cornerRadius height plus its blur.
     */
    private val shadowRadius: Float = this.padding / 2F
    private val path = Path()
    private val rect = RectF()
    private val location = IntArray(2)
    private var anchorLeft = 0F
    private var anchorTop = 0F
    private var anchorRight = 0F
    private var anchorBottom = 0F
    private var screenX = 0
    private var screenY = 0
    private var screenRight = 0
    private var screenBottom = 0
    /**
     * OUTER blur paints only outside the shape, so the gray pass forms a halo that the white fill
     * does not cover.
     */
    private val blurMaskFilter: BlurMaskFilter = BlurMaskFilter(shadowRadius / 2, BlurMaskFilter.Blur.OUTER)
    private val paint: Paint by lazy {
        Paint().apply {
            this.strokeWidth = 2F
            this.color = Color.LTGRAY
            this.maskFilter = BlurMaskFilter(shadowRadius / 2, BlurMaskFilter.Blur.OUTER)
        }
    }

    init {
        // A ViewGroup skips onDraw by default, so this is needed for the bubble to be drawn at
        // all.
        setWillNotDraw(false)
        setPadding(this.padding, this.padding, this.padding, this.padding)
        addView(this.contentView)
        // Blur mask filters are not rendered on hardware-accelerated canvases, so this view draws
        // in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The screen bounds are refreshed on every layout, so notch decisions use the view's current
     * position.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        getLocationOnScreen(location)
        screenX = location[0]
        screenY = location[1]
        screenBottom = screenY + height
        screenRight = screenX + width
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val shadow = shadowRadius
        val left = 0F + shadow
        val top = 0F + shadow
        val right = width - shadow
        val bottom = height - shadow
        // cornerRadius is also the notch's half-width and its height.
        val cornerRadius = shadowRadius / 2F
        val anchorCenterX = (anchorLeft + anchorRight) / 2F
        val anchorCenterY = (anchorTop + anchorBottom) / 2F


        path.reset()
        path.moveTo(left + cornerRadius, top)
        // The top notch is drawn only when the anchor lies wholly above the view and overlaps its
        // width beyond the corners. The path runs left to right here.
        if (anchorBottom <= screenY && anchorRight > screenX + left + cornerRadius * 3 && anchorLeft < screenX + right - cornerRadius * 3) {
            if (anchorCenterX > screenX + left + cornerRadius * 2) {
                // The notch tip lands on the anchor centre, capped so it stays before the
                // top-right corner. For example, with screenX 100, cornerRadius 12 and
                // anchorCenterX 300, the line goes to x 188 and the tip is at local x 200.
                path.lineTo(minOf(anchorCenterX - screenX, right - cornerRadius * 2) - cornerRadius, top)
            }
            path.rLineTo(cornerRadius, -cornerRadius)
            path.rLineTo(cornerRadius, cornerRadius)
        }
        //画上横线
        path.lineTo(right - cornerRadius, top)
        //画右上角的圆弧
        rect.set(right - cornerRadius - cornerRadius, top, right, top + cornerRadius * 2)
        path.arcTo(rect, -90F, 90F, false)

        // Right notch: the anchor lies wholly to the right, and the path runs downward.
        if (anchorLeft >= screenRight && anchorBottom > screenY + top + cornerRadius * 3 && anchorTop < screenY + bottom - cornerRadius * 3) {
            //在Top和Bottom中间
            if (anchorCenterY > screenY + top + cornerRadius * 2 && anchorCenterY <= screenY + bottom - cornerRadius * 2) {
                // The tip is centred on the anchor. If the centre is lower than this range, the
                // tip is placed two corner radii above the bottom. If it is higher, the notch
                // follows the top-right corner directly.
                path.lineTo(right, anchorCenterY - screenY - cornerRadius)
            } else if (anchorTop <= screenY + bottom - cornerRadius * 2) {
                if (anchorCenterY > screenY + bottom - cornerRadius * 2) {
                    path.lineTo(right, bottom - cornerRadius * 3)
                }
            }
            path.rLineTo(cornerRadius, cornerRadius)
            path.rLineTo(-cornerRadius, cornerRadius)
        }

        //画右侧竖线
        path.lineTo(right, bottom - cornerRadius)
        //画右下角的圆弧
        rect.set(right - cornerRadius - cornerRadius, bottom - cornerRadius * 2, right, bottom)
        path.arcTo(rect, 0F, 90F, false)

        // Bottom notch: the path runs right to left here, so the offset is added rather than
        // subtracted.
        if (anchorTop >= screenBottom && anchorRight > screenX + left + cornerRadius * 3 && anchorLeft < screenX + right - cornerRadius * 3) {
            if (anchorCenterX > screenX + left + cornerRadius * 2) {
                path.lineTo(minOf(anchorCenterX - screenX, right - cornerRadius * 2) + cornerRadius, bottom)
            }
            path.rLineTo(-cornerRadius, cornerRadius)
            path.rLineTo(-cornerRadius, -cornerRadius)
        }

        //画下横线
        path.lineTo(left + cornerRadius, bottom)
        //画左下角的圆弧
        rect.set(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom)
        path.arcTo(rect, 90F, 90F, false)

        // Left notch: the anchor lies wholly to the left, and the path runs upward, so the
        // vertical offsets are mirrored.
        if (anchorRight <= screenX && anchorBottom > screenY + top + cornerRadius * 3 && anchorTop < screenY + bottom - cornerRadius * 3) {
            //在Top和Bottom中间
            if (anchorCenterY > screenY + top + cornerRadius * 2) {
                if (anchorCenterY <= screenY + bottom - cornerRadius * 2) {
                    path.lineTo(left, anchorCenterY - screenY + cornerRadius)
                }
            } else if (anchorBottom >= screenY + top + cornerRadius * 2) {
                if (anchorCenterY < screenY + top + cornerRadius * 2) {
                    path.lineTo(left, top + cornerRadius * 3)
                }
            }
            path.rLineTo(-cornerRadius, -cornerRadius)
            path.rLineTo(cornerRadius, -cornerRadius)
        }

        //画左边竖线
        path.lineTo(left, top + cornerRadius)

        //画左上角的圆弧
        rect.set(left, top, left + cornerRadius * 2, top + 2 * cornerRadius)
        path.arcTo(rect, 180F, 90F, false)

        path.close()
        // The first pass draws only the gray blurred halo outside the outline. The second pass
        // fills the inside white without blur, and the paint is reset each draw because the second
        // pass changes it.
        paint.strokeWidth = 2F
        paint.color = Color.LTGRAY
        paint.maskFilter = blurMaskFilter
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.maskFilter = null
        canvas.drawPath(path, paint)
    }

    /**
     * Converts the anchor's screen position and size into edges, matching the screen coordinates
     * recorded in onLayout.
     */
    fun setAnchor(x: Float, y: Float, width: Int, height: Int) {
        anchorLeft = x
        anchorTop = y
        anchorRight = anchorLeft + width
        anchorBottom = anchorTop + height
    }
}
