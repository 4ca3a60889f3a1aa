/*
 * Draws an interactive crop window over its content: the area outside the crop rect is dimmed, and
 * the rect gets a border, corner marks and, while it is dragged, dashed lines at its thirds. The
 * rect is held by cropWindowHandler, and every draw step reads it through getCropRectCopy.
 * ACTION_DOWN asks the handler for a move handler, each ACTION_MOVE feeds that handler and writes
 * the new rect back, and UP or CANCEL ends the drag. The moveHandler field therefore marks a drag
 * in progress; it also decides whether the optional follower child is laid over the rect (idle) or
 * detached (dragging).
 */
package com.allalix.fudaoview.weight.cropper

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import com.allalix.fudaoutil.extensions.resource.viewColor
import com.allalix.fudaoutil.extensions.resource.viewDpIntToPx
import com.allalix.fudaoview.R
import kotlin.math.roundToInt

class CropOverlayView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsoluteLayout(context, attrs, defStyleAttr) {

    /**
     * Writing stores the rect in the handler, then repositions the follower, or removes it
     * mid-drag, and redraws.
     */
    var cropWindowRect: RectF
        get() = cropWindowHandler.getCropRectCopy()
        set(rect) {
            cropWindowHandler.setCropRect(rect)
            updateFollower()
            invalidate()
        }

    private val cropWindowHandler = com.allalix.fudaoview.weight.cropper.CropWindowHandler()

    /**
     * strokePaint returns null for a non-positive width, so the stroke paints are nullable and
     * each draw method guards them with ?.let.
     */
    @Suppress("DEPRECATION")
    private val borderPaint = viewDpIntToPx(1).toFloat().strokePaint(viewColor(R.color.r01))
    private val overlayPaint = fillPaint(viewColor(R.color.black_a30))
    private val cornerPaint = viewDpIntToPx(3).toFloat().strokePaint(viewColor(R.color.r01))
    private val guidelinePaint = viewDpIntToPx(1).toFloat().strokePaint(viewColor(R.color.r01))?.apply {
        // Dashes and gaps alternate every 10 px along each guideline.
        pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
    }
    private val guidelinePath = Path()

    private val cornerLength = viewDpIntToPx(20).toFloat()
    private val touchTolerance = viewDpIntToPx(24).toFloat()

    private var followerView: View? = null
    private val followerLayoutParams = AbsoluteLayout.LayoutParams(0, 0, 0, 0)
    /**
     * Non-null only between an ACTION_DOWN that createMoveHandler accepted and the next UP or
     * CANCEL.
     */
    private var moveHandler: com.allalix.fudaoview.weight.cropper.CropWindowMoveHandler? = null


    init {
        cropWindowHandler.setLastTouchPoint(viewDpIntToPx(150), viewDpIntToPx(100))
        // A ViewGroup skips onDraw by default; without this the overlay, border and corners would
        // never be drawn.
        setWillNotDraw(false)
        // A short 20 ms transition animates the follower being removed and re-added around a drag.
        val layoutTransition = LayoutTransition()
        layoutTransition.setDuration(20)
        setLayoutTransition(layoutTransition)
    }

    fun setFollowerView(view: View) {
        this.followerView = view
        updateFollower()
    }

    /**
     * The top and bottom bands span the full width, and the side bands cover only cropRect.top to
     * cropRect.bottom, so no area is dimmed twice; in a 400x600 view with crop (50,100,350,400)
     * the left band is (0,100,50,400).
     */
    private fun drawOverlay(canvas: Canvas) {
        val cropRect = cropWindowHandler.getCropRectCopy()
        val width = width.toFloat()
        val height = height.toFloat()

        // Draw darkened overlay
        canvas.drawRect(0f, 0f, width, cropRect.top, overlayPaint)
        canvas.drawRect(0f, cropRect.bottom, width, height, overlayPaint)
        canvas.drawRect(0f, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint)
        canvas.drawRect(cropRect.right, cropRect.top, width, cropRect.bottom, overlayPaint)
    }

    private fun drawBorder(canvas: Canvas) {
        borderPaint?.let {
            // The stroke is centered on the rect edge, so insetting by half its width keeps the
            // whole border inside the crop window; a 4 px stroke insets 2 px.
            val inset = it.strokeWidth / 2
            val cropRect = cropWindowHandler.getCropRectCopy()
            cropRect.inset(inset, inset)
            canvas.drawRect(cropRect, it)
        }
    }

    private fun updateFollower() {
        followerView?.let { followerView ->
            if (moveHandler != null) {
                // 拖动时移除Follower
                removeView(followerView)
            } else {
                // Coordinates are rounded to whole pixels: a crop rect (10.6, 20.2, 110.4, 70.5)
                // gives x 11, y 20, width 100, height 50.
                val cropRect = cropWindowHandler.getCropRectCopy()
                followerLayoutParams.x = cropRect.left.roundToInt()
                followerLayoutParams.y = cropRect.top.roundToInt()
                followerLayoutParams.width = cropRect.width().roundToInt()
                followerLayoutParams.height = cropRect.height().roundToInt()
                followerView.layoutParams = followerLayoutParams
                // addView throws for a child that already has a parent, so the follower is
                // attached only when detached, such as after a drag removed it.
                if (followerView.parent == null) {
                    addView(followerView)
                }
            }
        }
    }

    private fun drawGuidelines(canvas: Canvas) {
        guidelinePaint?.let {
            // Guidelines start inside the border by its full stroke width, or at the rect edge
            // when there is no border paint.
            val inset = borderPaint?.strokeWidth ?: 0f
            val cropRect = cropWindowHandler.getCropRectCopy()
            cropRect.inset(inset, inset)

            // Each line sits one third in from an edge: a 300 px tall inset rect with top 0 gets
            // horizontal lines at y 100 and y 200.
            val xOneThird = cropRect.width() / 3
            val yOneThird = cropRect.height() / 3

            // Draw horizontal guidelines.
            val yStart = cropRect.top + yOneThird
            val yEnd = cropRect.bottom - yOneThird

            guidelinePath.reset()
            guidelinePath.moveTo(cropRect.left, yStart)
            guidelinePath.lineTo(cropRect.right, yStart)
            guidelinePath.moveTo(cropRect.left, yEnd)
            guidelinePath.lineTo(cropRect.right, yEnd)
            canvas.drawPath(guidelinePath, it)

            // Draw vertical guidelines.
            val xStart = cropRect.left + xOneThird
            val xEnd = cropRect.right - xOneThird

            guidelinePath.reset()
            guidelinePath.moveTo(xStart, cropRect.top)
            guidelinePath.lineTo(xStart, cropRect.bottom)
            guidelinePath.moveTo(xEnd, cropRect.top)
            guidelinePath.lineTo(xEnd, cropRect.bottom)
            canvas.drawPath(guidelinePath, it)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawOverlay(canvas)

        drawBorder(canvas)

        // Guidelines appear only during a drag and when the handler does not report the window as
        // too small; corners come last so they sit on top of the border.
        if (!cropWindowHandler.isTooSmall() && moveHandler != null) {
            drawGuidelines(canvas)
        }

        drawCorners(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }

        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startTouch(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                moveTouch(x, y)
                // While a drag is active the parent is asked not to intercept moves, so a
                // scrolling container cannot take over the gesture.
                parent.requestDisallowInterceptTouchEvent(moveHandler != null)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                endTouch()
            }
        }

        // When ACTION_DOWN created no move handler this returns false, so the rest of that gesture
        // is not delivered here; on UP, endTouch has already cleared the handler.
        return moveHandler != null
    }

    private fun endTouch() {
        // Clearing moveHandler before updateFollower makes it re-add and reposition the follower
        // instead of removing it.
        moveHandler?.let {
            moveHandler = null
            updateFollower()
            invalidate()
        }
    }


    private fun startTouch(x: Float, y: Float) {
        // A null result leaves everything unchanged; otherwise updateFollower now detaches the
        // follower and the next draw shows guidelines.
        moveHandler = cropWindowHandler.createMoveHandler(x, y, touchTolerance)
        if (moveHandler != null) {
            updateFollower()
            invalidate()
        }
    }

    private fun moveTouch(x: Float, y: Float) {
        moveHandler?.let {
            // The rect goes to move together with the view size as bounds, and the result is
            // written back; the follower stays detached until the drag ends.
            val cropRect = cropWindowHandler.getCropRectCopy()
            it.move(cropRect, x, y, width, height)
            cropWindowHandler.setCropRect(cropRect)
            invalidate()
        }
    }

    private fun drawCorners(canvas: Canvas) {
        cornerPaint?.let {
            val lineSpec = it.strokeWidth / 2
            val cropRect = cropWindowHandler.getCropRectCopy()
            // The rect is grown by half the corner stroke so the marks sit outside the border, and
            // each arm starts lineSpec further out so both strokes fill the corner square; with a
            // 6 px stroke and crop left 100, the top-left arm starts at x 94.
            cropRect.inset(-lineSpec, -lineSpec)

            // Top left
            canvas.drawLine(cropRect.left - lineSpec, cropRect.top, cropRect.left - lineSpec + cornerLength, cropRect.top, it)
            canvas.drawLine(cropRect.left, cropRect.top - lineSpec, cropRect.left, cropRect.top - lineSpec + cornerLength, it)
            // Top right
            canvas.drawLine(cropRect.right + lineSpec - cornerLength, cropRect.top, cropRect.right + lineSpec, cropRect.top, it)
            canvas.drawLine(cropRect.right, cropRect.top - lineSpec, cropRect.right, cropRect.top - lineSpec + cornerLength, it)
            // Bottom right
            canvas.drawLine(cropRect.right + lineSpec - cornerLength, cropRect.bottom, cropRect.right + lineSpec, cropRect.bottom, it)
            canvas.drawLine(cropRect.right, cropRect.bottom + lineSpec - cornerLength, cropRect.right, cropRect.bottom + lineSpec, it)
            // Bottom left
            canvas.drawLine(cropRect.left - lineSpec, cropRect.bottom, cropRect.left - lineSpec + cornerLength, cropRect.bottom, it)
            canvas.drawLine(cropRect.left, cropRect.bottom + lineSpec - cornerLength, cropRect.left, cropRect.bottom + lineSpec, it)
        }
    }
}
