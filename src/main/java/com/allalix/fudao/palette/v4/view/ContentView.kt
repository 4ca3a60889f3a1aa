/*
 * Wraps one child view in a RelativeLayout padded by paddingDp, converted to pixels, and paints
 * behind it a white rounded shape with a light gray blurred outer edge. onLayout records this
 * view's screen rectangle and setAnchor records the anchor's screen rectangle. onDraw compares the
 * two and adds a small triangular notch on the side facing the anchor, centred on the anchor where
 * there is room. The software layer is set because BlurMaskFilter is not applied under hardware
 * acceleration. findCachedView adds a per-id cache of findViewById results.
 */
package com.allalix.fudao.palette.v4.view

import android.annotation.SuppressLint
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import java.util.HashMap
import org.jetbrains.anko.dip

@SuppressLint("ViewConstructor")
class ContentView(val contentView:View, paddingDp:Int):RelativeLayout(contentView.context){

    private val paddingPx:Int = contentView.context.dip(paddingDp)
    /**
     * The shape is inset by radius on every side, and delta (radius/2) is both the corner radius
     * and the notch depth. Example: paddingPx 48 gives radius 24 and delta 12, so a notch peaks 12
     * px past the edge and the blur of 12 px still stays inside the padding.
     */
    private val radius = paddingPx / 2f
    private val path = Path()
    private val bounds = RectF()

    private val location = IntArray(2)

    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0

    private var anchorX = 0f
    private var anchorY = 0f
    private var anchorRight = 0f
    private var anchorBottom = 0f

    private val blurFilter:BlurMaskFilter = BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.OUTER)

    private val paint:Paint by lazy {
        Paint().apply {
            strokeWidth = 2f
            color = Color.LTGRAY
            this.maskFilter = BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.OUTER)
        }
    }

    init {
        // ViewGroups skip onDraw unless this flag is cleared.
        setWillNotDraw(false)
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
        addView(contentView)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //四角的位置
        val s_left = 0f + radius
        val s_top = 0f + radius
        val s_right = width - radius
        val s_bottom = height - radius
        val delta = radius / 2
        // The anchor centre is in screen coordinates; subtracting left or top converts it to this
        // view's local coordinates.
        val centerX = (anchorRight + anchorX) / 2
        val centerY = (anchorBottom + anchorY) / 2

        path.reset()
        path.moveTo(s_left + delta, s_top)
        // Top notch only when the anchor lies wholly above this view and overlaps it horizontally
        // with at least 3*delta of clearance from each corner.
        if (anchorBottom <= top &&
                anchorRight > left + s_left + 3 * delta &&
                anchorX < left + s_right - 3 * delta) {
            if (centerX > left +s_left + delta * 2) {
                // The notch starts delta before the anchor centre so its peak lands on it, clamped
                // clear of the top-right corner. Example: left 100 and centerX 300 start it at
                // local 188, peaking at 200.
                path.lineTo(minOf(centerX - left, s_right - delta * 2) - delta, s_top)
            }
            path.rLineTo(delta, -delta)
            path.rLineTo(delta, delta)
        }
        path.lineTo(s_right - delta, s_top)
        bounds.set(s_right - delta * 2, s_top, s_right, s_top + delta * 2)
        path.arcTo(bounds,-90f,90f , false)

        // Right-side notch when the anchor lies wholly to the right; the checks mirror the top
        // edge along Y.
        if (anchorX >= right
                && anchorBottom >top + s_top + 3 * delta
                && anchorY < top + s_bottom - 3 * delta) {
            if (centerY > top + s_top + delta * 2 && centerY <= top + s_bottom - delta * 2) {
                path.lineTo(s_right, centerY - top - delta)
            } else if (anchorY <= top + s_bottom - delta * 2
                    && centerY > top + s_bottom - delta * 2) {
                path.lineTo(s_right, s_bottom - delta * 3)
            }
            path.rLineTo(delta, delta)
            path.rLineTo(-delta, delta)
        }
        path.lineTo(s_right, s_bottom - delta)
        bounds.set(s_right - delta * 2, s_bottom - delta * 2, s_right, s_bottom)
        path.arcTo(bounds,0f , 90f, false)

        if (anchorY >= bottom &&
                anchorRight > left + s_left + 3 * delta &&
                anchorX < left + s_right - 3 * delta) {
            if (centerX > left + s_left + delta * 2) {
                // The bottom edge is traced right to left, so the start is delta after the centre
                // rather than before it.
                path.lineTo(minOf(centerX - left, s_right - delta * 2) + delta, s_bottom)
            }
            path.rLineTo(-delta, delta)
            path.rLineTo(-delta, -delta)
        }

        path.lineTo(s_left + delta, s_bottom)
        bounds.set(s_left, s_bottom - delta * 2, s_left + delta * 2, s_bottom)
        path.arcTo(bounds,90f , 90f, false)

        if (anchorRight <= left &&
                anchorBottom > top + s_top + 3 * delta &&
                anchorY < top + s_bottom - 3 * delta) {
            if (centerY > top + s_top + delta * 2 && centerY <= top + s_bottom - delta * 2) {
                // The left edge is traced upward, so the offset is +delta and the notch points in
                // the -X direction.
                path.lineTo(s_left, centerY - top + delta)
            } else if (anchorBottom >= top + s_top + delta * 2
                    && centerY < top + s_top + delta * 2) {
                path.lineTo(s_left, s_top + delta * 3)
            }
            path.rLineTo(-delta, -delta)
            path.rLineTo(delta, -delta)
        }
        path.lineTo(s_left, s_top + delta)

        bounds.set(s_left, s_top, s_left + delta * 2, s_top + delta * 2)
        path.arcTo(bounds,180f , 90f, false)


        path.close()
        // The first pass draws only the blur outside the shape (OUTER), giving a soft gray edge.
        // The second pass fills the same path white with no filter.
        paint.strokeWidth = 2f
        paint.color = Color.LTGRAY
        paint.maskFilter = blurFilter
        canvas.drawPath(path, paint)

        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.maskFilter = null
        canvas.drawPath(path, paint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // These are screen coordinates, matching the anchor values, and onDraw uses whatever the
        // last layout stored.
        getLocationOnScreen(location)
        left = location[0]
        top = location[1]
        bottom = top + height
        right = left + width
    }

    /**
     * Stores the anchor rectangle only; it does not request a redraw.
     */
    fun setAnchor(x: Float, y: Float, width: Int, height: Int) {
        anchorX = x
        anchorY = y
        anchorRight = x + width
        anchorBottom = y + height
    }


    private var viewCache:HashMap<Int,View>? = null
    /**
     * The map is created on first use. On a miss it falls back to findViewById and stores the
     * result, and entries stay until clearCache.
     */
    fun <T:View>findCachedView(id:Int):T? {
        if(viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] as T? ?: findViewById<T>(id).apply {
            viewCache!![id] = this
        }
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
