/*
 * Holds the crop rectangle and last touch point, and picks which drag handle a touch hits.
 * createMoveHandler asks findMoveType, which tests each CropWindowMoveHandler.Type with
 * isHandleHit against cropRect and wraps the winner with this handler. Call setCropRect first,
 * since cropRect starts empty.
 */
package com.allalix.fudaoview.weight.cropper

import android.graphics.RectF
import kotlin.math.abs

class CropWindowHandler {

    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f

    private val cropRect = RectF()
    private val cropRectCopy = RectF()

    fun setLastTouchPoint(x: Float, y: Float) {
        lastTouchX = x
        lastTouchY = y
    }

    fun getLastTouchY(): Float {
        return lastTouchY
    }

    fun getLastTouchX(): Float {
        return lastTouchX
    }

    /**
     * Returns one reused RectF, refreshed on each call, so a held reference changes on the next
     * call.
     */
    fun getCropRectCopy(): RectF {
        cropRectCopy.set(cropRect)
        return cropRectCopy
    }

    private fun findMoveType(x: Float, y: Float, tolerance: Float): CropWindowMoveHandler.Type? {
        // When the rect is small, a touch inside it goes to CENTER before any handle is tested.
        val isTooSmall = isTooSmall()
        if (isTooSmall && isHandleHit(CropWindowMoveHandler.Type.CENTER, x, y, tolerance)) {
            return CropWindowMoveHandler.Type.CENTER
        }
        val moves = CropWindowMoveHandler.Type.values()
        // Highest priority is checked first
        moves.sortBy { it.priority }
        // Walking back from the end of the ascending sort means the highest priority hit wins;
        // null if nothing is hit.
        for (index in moves.size - 1 downTo 0) {
            val move = moves[index]
            if (isHandleHit(move, x, y, tolerance)) {
                return move
            }
        }
        return null
    }

    fun setCropRect(rectF: RectF) {
        this.cropRect.set(rectF)
    }

    fun createMoveHandler(x: Float, y: Float, tolerance: Float): CropWindowMoveHandler? {
        return findMoveType(x, y, tolerance)?.let {
            CropWindowMoveHandler(it, this, x, y)
        }
    }

    fun isTooSmall(): Boolean {
        // Either side under 100 counts; for example, 150 by 80 is too small.
        return this.cropRect.width() < 100 || this.cropRect.height() < 100
    }

    private fun isHandleHit(type: CropWindowMoveHandler.Type, x: Float, y: Float, tolerance: Float): Boolean {
        if (type == CropWindowMoveHandler.Type.CENTER) {
            return x > cropRect.left && x < cropRect.right && y > cropRect.top && y < cropRect.bottom
        }
        // A null position means that axis is not pinned, so the touch only has to lie strictly
        // inside the rect on it.
        val posX = type.getPosX?.invoke(this.cropRect)
        val posY = type.getPoxY?.invoke(this.cropRect)
        val checkX = when {
            // For example, posX 200, x 195 and tolerance 10 give 5 < 10, which is a hit.
            posX != null -> abs(x - posX) < tolerance
            else -> x > cropRect.left && x < cropRect.right
        }

        val checkY = when {
            posY != null -> abs(y - posY) < tolerance
            else -> y > cropRect.top && y < cropRect.bottom
        }
        return checkX && checkY
    }

}
