/*
 * Wraps one child view in a padded RelativeLayout and paints a rounded bubble behind it. Each edge
 * of the bubble can carry a small triangular notch that points at an anchor view. The anchor's
 * screen rectangle arrives through updateAnchor, and onLayout records this view's own screen
 * rectangle. onDraw compares the two rectangles to decide which edge gets a notch and where to put
 * it. Both rectangles live in fields, so the notch only matches the anchor when a draw runs after
 * both layout and updateAnchor. The path and rectangle objects are reused on every draw.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.shap

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import com.allalix.fudaoutil.extensions.resource.viewDpIntToPx
import org.jetbrains.anko.dip

/**
 * With showAngle false there are no notches and no arrow-sized inset, so the bubble is a plain
 * rounded rectangle that fills the view.
 */
@SuppressLint("ViewConstructor")
class ContentView(
    val contentView: View,
    paddingDp: Int,
    private val showAngle: Boolean = true
) : RelativeLayout(contentView.context) {

    /**
     * Applied on all four sides in init, so the child sits inside a margin that holds the bubble's
     * border and notches.
     */
    private val padding = context.dip(paddingDp)

    /**
     * Inset kept around the bubble when showAngle is true; in onDraw, half of it is both the
     * corner radius and the notch depth.
     */
    private val arrowSize = viewDpIntToPx(5)

    /**
     * Despite their names, these four fields hold this view's own screen bounds, filled in by
     * onLayout.
     */
    private var anchorTop = 0
    private var anchorLeft = 0
    private var anchorRight = 0
    private var anchorBottom = 0

    /**
     * These hold the anchor's screen bounds as passed to updateAnchor. Locals with the same names
     * shadow them inside onDraw, so onDraw reaches them through this.
     */
    private var bottom = 0f
    private var right = 0f
    private var top = 0f
    private var left = 0f
    private val path = Path()
    private val rect = RectF()
    private val location = IntArray(2)

    /**
     * The stroke width and colour set here are overwritten on every draw.
     */
    private val paint by lazy {
        Paint().apply {
            strokeWidth = 2f
            color = Color.LTGRAY
        }
    }

    init {
        // A ViewGroup skips onDraw unless this flag is cleared, so without it no bubble would be
        // painted.
        setWillNotDraw(false)
        setPadding(padding, padding, padding, padding)
        addView(contentView)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Only stores the anchor's screen rectangle; the change shows up on the next onDraw.
     */
    fun updateAnchor(left: Float, top: Float, width: Int, height: Int) {
        this.left = left
        this.top = top
        right = left + width
        bottom = top + height
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The bubble body is inset by arrowSize so that a notch, which sticks out by half that
        // amount, still fits inside the view.
        val left = if (showAngle) arrowSize else 0f
        val top = if (showAngle) arrowSize else 0f
        val right = if (showAngle) width - arrowSize else width.toFloat()
        val bottom = if (showAngle) height - arrowSize else height.toFloat()

        // Used as the corner radius (each arc sits in a square twice this size) and as the notch
        // half-width and depth.
        val defaultArrowSize = arrowSize / 2

        // centre of the anchor view
        val centreX = (this.right + this.left) / 2f
        val centreY = (this.bottom + this.top) / 2f

        path.reset()

        // Starts just right of the top-left corner arc. The path then runs clockwise along the
        // top, right, bottom and left edges, each followed by a quarter arc.
        path.moveTo(left + defaultArrowSize, top)

//======================================================================================上边
        if (showAngle) {
            //判断是否有镂空 朝上方向的三角形
            if (this.bottom <= anchorTop && this.right > anchorLeft + left + defaultArrowSize * 3
                && this.left < anchorLeft + right - defaultArrowSize * 3
            ) {
                // Reached only when the anchor lies wholly above this view's top and overlaps it
                // horizontally by more than three half-arrows inside each edge. The notch apex
                // lands at the anchor's centre in local x. If that centre is too near the left
                // corner, the notch starts where the path already is.
                if (centreX > anchorLeft + left + defaultArrowSize * 2) {
                    // Subtracting anchorLeft turns the anchor's screen centre into local x.
                    // Example: anchorLeft 100, half-arrow 5, anchor spanning screen x 150 to 250.
                    // centreX is 200, so the path moves to local x 95, the apex lands at (100, top
                    // - 5) and the line returns to (105, top).
                    path.lineTo(centreX - anchorLeft - defaultArrowSize, top)
                }
                path.rLineTo(defaultArrowSize, -defaultArrowSize)
                path.rLineTo(defaultArrowSize, defaultArrowSize)
            }
            path.lineTo(right - defaultArrowSize, top)
        }

        rect.set(
            right - defaultArrowSize - defaultArrowSize,
            top,
            right,
            top + defaultArrowSize * 2
        )
        // Top-right corner, a quarter arc from 270° to 0°. Because forceMoveTo is false, a line
        // joins it to the current point.
        path.arcTo(rect, -90f, 90f, false)
//======================================================================================右边
        if (showAngle) {
            //判断是否有镂空 朝右边的三角形
            if (this.left >= anchorRight && this.bottom > anchorTop + top + defaultArrowSize * 3
                && this.top < anchorTop + bottom - defaultArrowSize * 3
            ) {
                // This notch is drawn only when the anchor lies wholly to the right of this view;
                // its apex y is the anchor's vertical centre in local coordinates.
                if (centreY > anchorTop + top + defaultArrowSize * 2) {
                    path.lineTo(right, centreY - anchorTop - defaultArrowSize)
                } else if (this.bottom >= anchorTop + bottom - defaultArrowSize * 2
                    && centreY < anchorTop + bottom - defaultArrowSize * 2
                ) {
                    // When the anchor's centre is near the bottom corner, the notch is pinned so
                    // that it ends one half-arrow above the bottom arc, exactly where that arc
                    // starts.
                    path.lineTo(right, bottom - defaultArrowSize * 3)
                }
                path.rLineTo(defaultArrowSize, defaultArrowSize)
                path.rLineTo(-defaultArrowSize, defaultArrowSize)
            }
            path.lineTo(right, bottom - defaultArrowSize)
        }


        rect.set(
            right - defaultArrowSize - defaultArrowSize,
            bottom - defaultArrowSize - defaultArrowSize,
            right,
            bottom
        )
        path.arcTo(rect, 0f, 90f, false)
//======================================================================================下边
        if (showAngle) {
            //判断是否有镂空 朝下边的三角形
            if (this.top >= anchorBottom && this.right > anchorLeft + left + defaultArrowSize * 3
                && this.left < anchorLeft + right - defaultArrowSize * 3
            ) {
                if (centreX > anchorLeft + left + defaultArrowSize * 2) {
                    // The bottom edge runs right to left, so the notch starts at the centre plus
                    // one half-arrow and its relative lines move left, with the apex pointing
                    // down.
                    path.lineTo(centreX - anchorLeft + defaultArrowSize, bottom)
                }
                path.rLineTo(-defaultArrowSize, defaultArrowSize)
                path.rLineTo(-defaultArrowSize, -defaultArrowSize)
            }
            path.lineTo(left + defaultArrowSize, bottom)
        }


        rect.set(
            left,
            bottom - defaultArrowSize - defaultArrowSize,
            left + defaultArrowSize + defaultArrowSize,
            bottom
        )
        path.arcTo(rect, 90f, 90f, false)
//======================================================================================左边
        if (showAngle) {
            //判断是否有镂空 朝左边的三角形
            if (this.right <= anchorLeft && this.bottom > anchorTop + top + defaultArrowSize * 3
                && this.top < anchorTop + bottom - defaultArrowSize * 3
            ) {
                // The left edge runs upward. The first branch starts the notch half an arrow below
                // the anchor's centre. The second branch pins the notch to end at top plus one
                // half-arrow, where the top-left arc begins.
                if (centreY > anchorTop + top + defaultArrowSize * 2
                    && centreY <= anchorTop + bottom - defaultArrowSize * 2
                ) {
                    path.lineTo(left, centreY - anchorTop + defaultArrowSize)
                } else if (this.bottom >= anchorTop + top + defaultArrowSize * 2
                    && centreY < anchorTop + top + defaultArrowSize * 2
                ) {
                    path.lineTo(left, top + defaultArrowSize * 3)
                }
                path.rLineTo(-defaultArrowSize, -defaultArrowSize)
                path.rLineTo(defaultArrowSize, -defaultArrowSize)
            }
            path.lineTo(left, top + defaultArrowSize)
        }

        rect.set(
            left,
            top,
            left + defaultArrowSize + defaultArrowSize,
            top + defaultArrowSize + defaultArrowSize
        )
        path.arcTo(rect, 180f, 90f, false)

        path.close()

        paint.apply {
            strokeWidth = 2f
            color = Color.parseColor("#B3000000")
        }

        // The colour carries an alpha channel, so whatever lies behind the popup shows through the
        // bubble.
        canvas.drawPath(path, paint)

        paint.apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#B3000000")
        }

        canvas.drawPath(path, paint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // getLocationOnScreen gives this view's top-left corner in screen pixels, and adding the
        // laid-out width and height gives the other two edges.
        getLocationOnScreen(location)
        anchorLeft = location[0]
        anchorTop = location[1]
        anchorBottom = anchorTop + height
        anchorRight = anchorLeft + width
    }
}
