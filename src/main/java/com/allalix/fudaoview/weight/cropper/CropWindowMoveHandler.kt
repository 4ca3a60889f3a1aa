/*
 * Resizes or drags a crop rectangle as a touch moves, keeping it within the view. The constructor
 * records how far the first touch sits from the grabbed corner, edge or center. Each move call
 * adds that offset back to the raw touch, then either translates the whole rectangle or moves the
 * affected sides. Near the view bounds, movement is damped by 1.05 and touchOffset is changed, so
 * the offset carries state from one move call to the next.
 */
package com.allalix.fudaoview.weight.cropper

import android.graphics.PointF
import android.graphics.RectF

class CropWindowMoveHandler(
    private val type: Type,
    cropWindowHandler: CropWindowHandler,
    initTouchX: Float,
    initTouchY: Float
) {

    private val touchOffset: PointF = PointF()

    /**
     * Both are read once from the handler at construction; the adjust methods keep the width at
     * least minWidth and the height at least minHeight.
     */
    private val minWidth: Float = cropWindowHandler.getLastTouchX()
    private val minHeight: Float = cropWindowHandler.getLastTouchY()


    /**
     * Each handle picks the coordinate it grabs; a null getter leaves that axis without a touch
     * offset, so edges track one axis and corners and CENTER track both.
     */
    enum class Type(
        val priority: Int,
        val getPosX: ((RectF) -> Float)?,
        val getPoxY: ((RectF) -> Float)?
    ) {
        TOP_LEFT(
            3,
            { rect: RectF -> rect.left },
            { rect: RectF -> rect.top }),
        TOP_RIGHT(
            3,
            { rect: RectF -> rect.right },
            { rect: RectF -> rect.top }),
        BOTTOM_LEFT(
            3,
            { rect: RectF -> rect.left },
            { rect: RectF -> rect.bottom }),
        BOTTOM_RIGHT(
            3,
            { rect: RectF -> rect.right },
            { rect: RectF -> rect.bottom }),
        LEFT(
            2,
            { rect: RectF -> rect.left },
            null
        ),
        TOP(
            2,
            null,
            { rect: RectF -> rect.top }),
        RIGHT(
            2,
            { rect: RectF -> rect.right },
            null
        ),
        BOTTOM(
            2,
            null,
            { rect: RectF -> rect.bottom }),
        CENTER(
            1,
            { rect: RectF -> rect.centerX() },
            { rect: RectF -> rect.centerY() })
    }


    init {
        // This runs before any move so that touchOffset reflects where inside the handle the
        // finger landed.
        updateOffset(cropWindowHandler.getCropRectCopy(), initTouchX, initTouchY)
    }


    private fun moveSize(rect: RectF, x: Float, y: Float, viewWidth: Int, viewHeight: Int) {
        when (type) {
            Type.TOP_LEFT -> {
                adjustTop(rect, y)
                adjustLeft(rect, x)
            }
            Type.TOP_RIGHT -> {
                adjustTop(rect, y)
                adjustRight(rect, x, viewWidth)
            }
            Type.BOTTOM_LEFT -> {
                adjustBottom(rect, y, viewHeight)
                adjustLeft(rect, x)
            }
            Type.BOTTOM_RIGHT -> {
                adjustBottom(rect, y, viewHeight)
                adjustRight(rect, x, viewWidth)
            }
            Type.LEFT -> adjustLeft(rect, x)
            Type.TOP -> adjustTop(rect, y)
            Type.RIGHT -> adjustRight(rect, x, viewWidth)
            Type.BOTTOM -> adjustBottom(rect, y, viewHeight)
            else -> {
            }
        }
    }

    private fun moveCenter(rect: RectF, x: Float, y: Float, viewWidth: Int, viewHeight: Int) {
        var x = x
        var y = y
        val currentCenterX = rect.centerX()
        val currentCenterY = rect.centerY()
        // After this subtraction, x and y are the translation to apply; for example, center 100
        // with a corrected touch at 130 shifts the rectangle by 30.
        x -= currentCenterX
        y -= currentCenterY
        // Dampen the horizontal movement when it would push the rectangle past the view bounds.
        if (rect.left + x < 0 || rect.right + x > viewWidth) {
            x /= 1.05f
            touchOffset.x -= x / 2
        }
        // Same as above, but for vertical movement.
        if (rect.top + y < 0 || rect.bottom + y > viewHeight) {
            y /= 1.05f
            touchOffset.y -= y / 2
        }
        // Offset the rectangle coordinates by the point-to-center distance.
        rect.offset(x, y)

        // If any of the sides are offscreen, shift the rectangle back into the view.
        if (rect.left < 0) {
            rect.offset(-rect.left, 0f)
        }
        if (rect.top < 0) {
            rect.offset(0f, -rect.top)
        }
        if (rect.right > viewWidth) {
            rect.offset(viewWidth - rect.right, 0f)
        }
        if (rect.bottom > viewHeight) {
            rect.offset(0f, viewHeight - rect.bottom)
        }
    }

    fun move(
        rect: RectF,
        x: Float,
        y: Float,
        viewWidth: Int,
        viewHeight: Int
    ) {
        var x = x
        var y = y
        // With the grab offset added, the handle rather than the finger lands at x, y. For
        // example, a left edge at 50 touched at 60 gives an offset of -10, so a later touch at 80
        // puts the edge at 70.
        x += touchOffset.x
        y += touchOffset.y
        if (type == Type.CENTER) {
            moveCenter(rect, x, y, viewWidth, viewHeight)
        } else {
            moveSize(rect, x, y, viewWidth, viewHeight)
        }
    }

    private fun updateOffset(rect: RectF, x: Float, y: Float) {
        var posX: Float? = null
        var posY: Float? = null
        if (type.getPosX != null) {
            posX = type.getPosX.invoke(rect)
        }
        if (type.getPoxY != null) {
            posY = type.getPoxY.invoke(rect)
        }
        // For TOP, posX is null, so the x offset stays 0 and horizontal finger drift is ignored.
        val touchOffsetX = if (posX != null) {
            posX - x
        } else {
            0f
        }
        val touchOffsetY = if (posY != null) {
            posY - y
        } else {
            0f
        }
        touchOffset.x = touchOffsetX
        touchOffset.y = touchOffsetY
    }

    private fun adjustLeft(r: RectF, left: Float) {
        var left = left
        // Example: left -21 becomes -20, and touchOffset.x grows by 20/1.1, about 18.2, which
        // raises later corrected touches.
        if (left < 0) {
            left /= 1.05f
            touchOffset.x -= left / 1.1f
        }
        // Keep the crop window at least the minimum width.
        if (r.right - left < minWidth) left = r.right - minWidth

        // The pin to 0 comes after the minimum-width step, so the left side never ends up
        // negative.
        r.left = if (left < 0) 0f else left
    }

    private fun adjustTop(r: RectF, top: Float) {
        var top = top
        if (top < 0) {
            top /= 1.05f
            touchOffset.y -= top / 1.1f
        }
        if (r.bottom - top < minHeight) top = r.bottom - minHeight
        r.top = if (top < 0) 0f else top
    }

    private fun adjustRight(r: RectF, right: Float, viewWidth: Int) {
        var right = right
        if (right > viewWidth) {
            // Example: viewWidth 1000 and right 1021 give right 1020, and touchOffset.x drops by
            // 20/1.1, about 18.2.
            right = viewWidth + (right - viewWidth) / 1.05f
            touchOffset.x -= (right - viewWidth) / 1.1f
        }
        // The minimum width is measured from the current left, so dragging right past left cannot
        // invert the rectangle.
        if (right - r.left < minWidth) right = r.left + minWidth
        r.right = if (right > viewWidth) viewWidth.toFloat() else right
    }

    private fun adjustBottom(r: RectF, bottom: Float, viewHeight: Int) {
        var bottom = bottom
        if (bottom > viewHeight) {
            // This mirrors adjustRight on the vertical axis, using viewHeight and touchOffset.y.
            bottom = viewHeight + (bottom - viewHeight) / 1.05f
            touchOffset.y -= (bottom - viewHeight) / 1.1f
        }
        // This keeps the height at least minHeight measured from the current top.
        if (bottom - r.top < minHeight) bottom = r.top + minHeight
        r.bottom = if (bottom > viewHeight) viewHeight.toFloat() else bottom
    }
}
