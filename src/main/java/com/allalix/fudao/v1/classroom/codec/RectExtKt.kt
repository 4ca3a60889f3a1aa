/*
 * Three inline helpers, for Rect, RectF and the protobuf Rect, pass the receiver to a lambda and
 * return its result.
 */
package com.allalix.fudao.v1.classroom.codec

import android.graphics.Rect
import android.graphics.RectF
import liveroom.Whiteboard

inline fun <T> Rect.transform(transform: (Rect) -> T): T {
    return transform(this)
}

inline fun <T> RectF.transform(transform: (RectF) -> T): T {
    return transform(this)
}

inline fun <T> Whiteboard.Rect.transform(transform: (Whiteboard.Rect) -> T): T {
    return transform(this)
}
