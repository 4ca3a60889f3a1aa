/*
 * Wraps a content view in a padded RelativeLayout and draws behind it a white rounded speech
 * bubble with a blurred gray shadow, whose hooks point toward an anchor point. setAnchorRect
 * stores the anchor and arrow end, and onLayout records the view's own bounds in screen
 * coordinates. onDraw compares the two to decide which sides get a hook and where along each side
 * it sits. The path is rebuilt on every draw into the reused bubblePath and cornerRect.
 * findViewCached memoizes findViewById lookups until clearViewCache is called.
 */
package com.allalix.yxdnaui

import android.annotation.SuppressLint
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class ContentView1(content: View, shadowDp: Int) : RelativeLayout(content.context) {

    @SuppressLint("ResourceAsColor")
    private val paintLazy = lazy {
        Paint().apply {
            strokeWidth = 2f
            color = Color.LTGRAY
            maskFilter = BlurMaskFilter(cornerRadius/2f,BlurMaskFilter.Blur.OUTER)
        }
    }

    private val paint
        get() = paintLazy.value

    /**
     * Worked numbers used below: a shadowSize of 40 px gives cornerRadius 20, padding 20 on each
     * side and, in onDraw, stepSlideBy 10.
     */
    private val shadowSize = dpToPx(content.context, shadowDp)
    val cornerRadius = shadowSize / 2f
    val bubblePath = Path()
    val cornerRect = RectF()


    init {
        // ViewGroups skip onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false)
        setPadding(shadowSize / 2, shadowSize / 2, shadowSize / 2, shadowSize / 2)
        addView(content)
        // Uses a software layer because BlurMaskFilter is not applied on hardware-accelerated
        // canvases on many API levels, which would lose the shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing id stores null, and a null entry is looked up again on the next call. Entries
        // stay valid only until views are removed or replaced, so call clearViewCache then.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


    /**
     * These hold the view's screen coordinates, refreshed in onLayout. The this@ContentView1
     * references in onDraw read them, while the same-named locals there are view-local drawing
     * bounds.
     */
    private var left = 0
    private var right = 0
    private var top = 0
    private var bottom = 0
    var anchorX = 0f
    var anchorY = 0f
    var arrowEndX = 0f
    var arrowEndY = 0f
    val screenLocation = IntArray(2)
    val blurFilter = BlurMaskFilter((cornerRadius/2f), BlurMaskFilter.Blur.OUTER)


    /**
     * Expects screen coordinates, since onDraw compares them with the screen bounds from onLayout;
     * the offsets place the arrow end relative to the anchor.
     */
    fun setAnchorRect(x: Float, y: Float,offsetX:Int,offsetY:Int) {
        anchorX = x
        anchorY = y
        arrowEndX = x+offsetX
        arrowEndY = y+offsetY
    }

    @SuppressLint("ResourceAsColor")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bubble is inset by cornerRadius from every edge, which leaves stepSlideBy for a
        // hook's height and stepSlideBy for the outer blur.
        val stepSlideBy = cornerRadius / 2f
        val left = cornerRadius
        val top = cornerRadius
        val right = width - cornerRadius
        val bottom = height - cornerRadius

        // A hook is placed at the midpoint between the anchor and the arrow end, in screen
        // coordinates; subtracting the screen left or top converts it to local.
        fun topMidX(): Float = (arrowEndX + anchorX)/2
        fun topMidY(): Float = (arrowEndY + anchorY)/2

        bubblePath.reset()
        bubblePath.moveTo(left + stepSlideBy, top)
        // top hook
        if (arrowEndY <= this@ContentView1.top){
            if (topMidX() < this@ContentView1.left+left + stepSlideBy*2 || topMidX() > this@ContentView1.left + right - stepSlideBy*2) {
                if (abs(this@ContentView1.left - anchorX) <= abs(this@ContentView1.right - arrowEndX)) {
                    bubblePath.rLineTo(stepSlideBy, -stepSlideBy)
                    bubblePath.rLineTo(stepSlideBy, stepSlideBy)
                } else {
                    bubblePath.lineTo(right - stepSlideBy * 3, top)
                    bubblePath.rLineTo(stepSlideBy, -stepSlideBy)
                    bubblePath.rLineTo(stepSlideBy, stepSlideBy)
                }

            } else {
                bubblePath.lineTo(topMidX() - this@ContentView1.left - stepSlideBy, top)
                bubblePath.rLineTo(stepSlideBy, -stepSlideBy)
                bubblePath.rLineTo(stepSlideBy, stepSlideBy)

            }
        }


        bubblePath.lineTo(right - stepSlideBy, top)
        cornerRect.set(right - stepSlideBy * 2, top, right, top + stepSlideBy * 2)
        // Corner arcs use radius stepSlideBy, not cornerRadius; each arc sweeps 90 degrees
        // clockwise from where the previous edge ended.
        bubblePath.arcTo(cornerRect, -90f, 90f, false)


        // right hook
        if (this@ContentView1.right <= anchorX){
            if( topMidY() < this@ContentView1.top + top + stepSlideBy *2 || topMidY() > this@ContentView1.top + bottom - stepSlideBy *2) {
                if (abs(this@ContentView1.top - anchorY) <= abs(this@ContentView1.bottom - arrowEndY)) {
                    bubblePath.rLineTo(stepSlideBy,stepSlideBy)
                    bubblePath.rLineTo(-stepSlideBy, stepSlideBy)
                }else{
                    bubblePath.lineTo(right, bottom - stepSlideBy *3)
                    bubblePath.rLineTo(stepSlideBy,stepSlideBy)
                    bubblePath.rLineTo(-stepSlideBy, stepSlideBy)
                }
            }else{
                bubblePath.lineTo(right, topMidY() - this@ContentView1.top - stepSlideBy)
                bubblePath.rLineTo(stepSlideBy,stepSlideBy)
                bubblePath.rLineTo(-stepSlideBy, stepSlideBy)
            }
        }


        bubblePath.lineTo(right, bottom - stepSlideBy)
        cornerRect.set(right - stepSlideBy * 2, bottom - stepSlideBy * 2, right, bottom)
        bubblePath.arcTo(cornerRect, 0f, 90f, false)


        // bottom hook
        if (this@ContentView1.bottom <= anchorY) {
            if (topMidX() < this@ContentView1.left+left + stepSlideBy*2 || topMidX() > this@ContentView1.left + right - stepSlideBy*2) {
                if (abs(this@ContentView1.left - anchorX) <= abs(this@ContentView1.right - arrowEndX)) {
                    bubblePath.lineTo(left + stepSlideBy *3, bottom)
                    bubblePath.rLineTo(-stepSlideBy, stepSlideBy)
                    bubblePath.rLineTo(-stepSlideBy, -stepSlideBy)
                }else{
                    bubblePath.rLineTo(-stepSlideBy, stepSlideBy)
                    bubblePath.rLineTo(-stepSlideBy, -stepSlideBy)
                    bubblePath.lineTo(left + stepSlideBy, bottom)
                }
            }else{
                bubblePath.lineTo(topMidX() - this@ContentView1.left + stepSlideBy, bottom)
                bubblePath.rLineTo(-stepSlideBy, stepSlideBy)
                bubblePath.rLineTo(-stepSlideBy, -stepSlideBy)
            }
        }



        bubblePath.lineTo(left + stepSlideBy, bottom)
        cornerRect.set(left, bottom - stepSlideBy * 2, left + stepSlideBy * 2, bottom)
        bubblePath.arcTo(cornerRect, 90f, 90f, false)


        // left hook
        if (this@ContentView1.left >= arrowEndX){
            if (topMidY() < this@ContentView1.top + top + stepSlideBy*2 || topMidY() > this@ContentView1.top + bottom - stepSlideBy*2) {
                if (abs(this@ContentView1.top - anchorY) <= abs(this@ContentView1.bottom - arrowEndY)) {
                    bubblePath.lineTo(left, top + stepSlideBy*3)
                    bubblePath.rLineTo(-stepSlideBy,-stepSlideBy)
                    bubblePath.rLineTo(stepSlideBy, -stepSlideBy)
                }else {
                    bubblePath.rLineTo(-stepSlideBy, -stepSlideBy)
                    bubblePath.rLineTo(stepSlideBy, -stepSlideBy)
                    bubblePath.lineTo(left, top + stepSlideBy)
                }
            }else{
                bubblePath.lineTo(left, topMidY() - this@ContentView1.top + stepSlideBy)
                bubblePath.rLineTo(-stepSlideBy,-stepSlideBy)
                bubblePath.rLineTo(stepSlideBy, -stepSlideBy)
            }
        }

        bubblePath.lineTo(left, top + stepSlideBy)
        cornerRect.set(left, top, left + stepSlideBy * 2, top + stepSlideBy * 2)
        bubblePath.arcTo(cornerRect, 180f, 90f, false)

        bubblePath.close()


        // First pass: an OUTER blur paints only a halo outside the filled shape, which gives the
        // gray shadow.
        paint.apply {
            strokeWidth = 2f
            color = Color.LTGRAY
            maskFilter = blurFilter
        }

        canvas.drawPath(bubblePath, paint)

        // The second pass fills the same path in white without the mask, covering the interior.
        // Because the paint is shared between passes, the mask must be cleared here, and the first
        // block must set it again on every draw.
        paint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            maskFilter = null
        }

        canvas.drawPath(bubblePath, paint)



    }

    override  fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // get the location on screen
        getLocationOnScreen(screenLocation)
        left = screenLocation[0]
        top = screenLocation[1]
        bottom = top + height
        right = left + width
    }
}
