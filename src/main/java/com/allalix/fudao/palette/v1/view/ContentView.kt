/*
 * Draws a rounded white panel with a soft grey halo around a wrapped view, and adds a small arrow
 * on the side that faces a target rectangle. setBounds stores the target in screen pixels, and
 * onLayout records this view's own screen edges. onDraw compares the two to choose the edge for
 * the arrow and its place along that edge. The padding on every side leaves room outside the panel
 * for the halo and the arrow.
 */
package com.allalix.fudao.palette.v1.view

import android.annotation.SuppressLint
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import org.jetbrains.anko.dip

@SuppressLint("ViewConstructor")
class ContentView(val contentView: View, dipPadding: Int) : RelativeLayout(contentView.context) {

    private var screenTop: Int = 0;
    private var screenLeft: Int = 0;
    private var screenRight: Int = 0;
    private var screenBottom: Int = 0;

    private var rectBottom: Float = 0f;
    private var rectRight: Float = 0f;
    private var rectTop: Float = 0f;
    private var rectLeft: Float = 0f;
    /**
     * Padding in pixels; the panel edge is inset by half of it, and a quarter of it is the arrow
     * size, the corner radius and the blur radius. For example, 24 dip at density 2 gives 48, 24
     * and 12.
     */
    private val shadowSize: Int = context.dip(dipPadding)
    private val halfShadow: Float = shadowSize / 2f;
    private val path = Path();
    private val rect = RectF();
    private val location = IntArray(2)
    private val blurFilter = BlurMaskFilter(halfShadow / 2f, BlurMaskFilter.Blur.OUTER);
    private val paintDelegate = lazy {
        Paint().apply {
            strokeWidth = 2f
            color = 0xffcccccc.toInt()
            maskFilter = BlurMaskFilter(halfShadow / 2f, BlurMaskFilter.Blur.OUTER)
        }
    }

    init {
        // Layouts skip onDraw by default; this line turns drawing back on so the frame is painted.
        setWillNotDraw(false)
        setPadding(shadowSize, shadowSize, shadowSize, shadowSize)
        addView(contentView)
        // A software layer makes sure the BlurMaskFilter halo is rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Screen edges are refreshed on each layout so that onDraw compares them with the
        // screen-space target from setBounds.
        getLocationOnScreen(location)
        screenLeft = location[0]
        screenTop = location[1]
        screenBottom = screenTop + height
        screenRight = screenLeft + width
    }

    private val paint:Paint by paintDelegate


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val shadow = halfShadow
        val paddingTop = 0f + shadow
        val paddingLeft =  0f + shadow
        val paddingRight = width - shadow
        val paddingBottom = height - shadow

        val touchDistance = halfShadow / 2


        val rectCenterX = (rectRight + rectLeft) / 2
        val rectCenterY = (rectBottom + rectTop) / 2

        path.reset()
        path.moveTo(paddingLeft + touchDistance, paddingTop)

        // Top arrow only when the target lies wholly above this view and its horizontal span
        // reaches at least three arrow sizes inside both panel edges.
        val arrowShow = rectBottom <= screenTop && rectRight > screenLeft + paddingLeft + touchDistance *3 && rectLeft < screenLeft + paddingRight - touchDistance * 3

        if (arrowShow) {
            if (rectCenterX > screenLeft + paddingLeft + touchDistance * 2) {
                // Puts the tip under the target centre, clamped two arrow sizes short of the right
                // edge. With td 12 and the centre 100 px into the view, the line goes to x 88 and
                // the tip lands at 100. Otherwise the tip sits two arrow sizes from the left edge.
                path.lineTo(minOf(rectCenterX - screenLeft, paddingRight - touchDistance * 2) - touchDistance, paddingTop)
            }
            path.rLineTo(touchDistance, -touchDistance)
            path.rLineTo(touchDistance, touchDistance)
        }
        path.lineTo(paddingRight - touchDistance, paddingTop)
        rect.set(paddingRight - touchDistance * 2, paddingTop, paddingRight, paddingTop + touchDistance * 2)
        path.arcTo(rect, -90f, 90f, false)


        // The target lies wholly to the right, so the arrow goes on the right edge and points
        // outward.
        val isLeftArrow = rectLeft >= screenRight && rectBottom > screenTop + paddingTop + touchDistance *3 && rectTop < screenTop + paddingBottom - touchDistance * 3
        if(isLeftArrow) {
            val arrow1Bottom = screenTop+paddingTop+touchDistance*2
            val arrow2Top = screenTop+paddingBottom-touchDistance*2
            // The tip is level with the target centre. If the centre is below the lower limit but
            // the target's top is not, the tip is pinned two arrow sizes above the bottom. If the
            // centre is above the upper limit, the tip sits two arrow sizes below the top.
            if(rectCenterY  > arrow1Bottom && rectCenterY <= arrow2Top) {
                path.lineTo(paddingRight, rectCenterY-screenTop-touchDistance)
            } else if(rectTop <= arrow2Top && rectCenterY > arrow2Top) {
                path.lineTo(paddingRight, paddingBottom-touchDistance*3)
            }
            path.rLineTo(touchDistance, touchDistance)
            path.rLineTo(-touchDistance, touchDistance)
        }
        path.lineTo(paddingRight, paddingBottom - touchDistance)
        rect.set(paddingRight - touchDistance * 2, paddingBottom - touchDistance * 2, paddingRight, paddingBottom)
        path.arcTo(rect, 0f, 90f, false)
        // Mirrors the top arrow, pointing down; it is traced right to left, so the offset is added
        // instead of subtracted.
        val bottomArrowShow = rectTop >= screenBottom && rectRight > screenLeft + paddingLeft + touchDistance *3 && rectLeft < screenLeft + paddingRight - touchDistance * 3
        if (bottomArrowShow) {
            if (rectCenterX > screenLeft + paddingLeft + touchDistance * 2) {
                path.lineTo(minOf(rectCenterX - screenLeft, paddingRight - touchDistance * 2) + touchDistance, paddingBottom)
            }
            path.rLineTo(-touchDistance, touchDistance)
            path.rLineTo(-touchDistance, -touchDistance)
        }
        path.lineTo(paddingLeft + touchDistance, paddingBottom)
        rect.set(paddingLeft, paddingBottom - touchDistance * 2, paddingLeft + touchDistance * 2, paddingBottom)
        path.arcTo(rect, 90f, 90f)

        // The target lies wholly to the left; the arrow goes on the left edge, traced upward, so
        // each offset has the opposite sign from the right edge.
        val isRightArrow = rectRight<=screenLeft && rectBottom > screenTop + paddingTop +touchDistance *3 && rectTop < screenTop + paddingBottom - touchDistance * 3
        if(isRightArrow) {
            val arrow1Bottom = screenTop+paddingTop+touchDistance*2
            val arrow2Top = screenTop+paddingBottom-touchDistance*2
            if(rectCenterY  > arrow1Bottom && rectCenterY <= arrow2Top) {
                path.lineTo(paddingLeft, rectCenterY-screenTop+touchDistance)
            } else if(rectBottom >= arrow1Bottom && rectCenterY< arrow1Bottom) {
                path.lineTo(paddingLeft, paddingTop+touchDistance*3)
            }
            path.rLineTo(-touchDistance, -touchDistance)
            path.rLineTo(touchDistance, -touchDistance)
        }
        path.lineTo(paddingLeft, paddingTop + touchDistance)
        rect.set(paddingLeft, paddingTop, paddingLeft + touchDistance * 2, paddingTop + touchDistance * 2)
        path.arcTo(rect, 180f, 90f)


        // Grey with an OUTER blur paints only the halo outside the shape, then white with no
        // filter fills the same path. Colours are set again on every draw because the second pass
        // changes them.
        path.close()
        paint.strokeWidth = 2f
        paint.color = 0xffcccccc.toInt()
        paint.maskFilter = blurFilter
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
        paint.color = 0xffffffff.toInt()
        paint.maskFilter = null
        canvas.drawPath(path, paint)

    }


    /**
     * Takes the target in screen pixels as its top-left corner plus its size. It does not request
     * a redraw itself.
     */
    fun setBounds(left: Float, top: Float, width: Int, height: Int) {
        this.rectLeft = left
        this.rectTop = top
        this.rectRight = left + width
        this.rectBottom = top + height
    }

}
