/*
 * Helpers for android.graphics rectangles: shrink coordinates by a factor, convert to RectF, and
 * grow a Rect in place by per-side insets.
 */
package com.allalix.fudaoutil.extensions.resource

import android.graphics.Rect
import android.graphics.RectF

fun Rect.scale(scale: Float): Rect {
    val scaleRect = Rect()
    // Dividing means a scale of 2 halves every edge; toInt truncates toward zero, e.g. 5 / 2 gives
    // 2.
    scaleRect.left = (left / scale).toInt()
    scaleRect.top = (top / scale).toInt()
    scaleRect.right = (right / scale).toInt()
    scaleRect.bottom = (bottom / scale).toInt()
    return scaleRect
}

fun Rect.toRectF() = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

/**
 * insets内的left、right、top、bottom代表内缩距离。
 * 方法将rect扩大
 */
fun Rect.enlarge(insets: Rect) {
    // The Rect is mutated in place; it is moved outward on each side by the matching inset.
    left -= insets.left
    top -= insets.top
    right += insets.right
    bottom += insets.bottom
}
