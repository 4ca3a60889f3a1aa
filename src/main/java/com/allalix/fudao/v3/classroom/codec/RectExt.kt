/*
 * Generic helpers that run a lambda with a rectangle as its receiver and return the lambda's
 * result, one each for proto, float and integer rectangles.
 */
package com.allalix.fudao.v3.classroom.codec

import android.graphics.Rect
import android.graphics.RectF
import liveroom.Whiteboard

fun <T> Whiteboard.Rect.transformProtoRect(transform: Whiteboard.Rect.() -> T) = transform()

fun <T> RectF.transformRectF(transform: RectF.() -> T) = transform()

fun <T> Rect.transformRect(transform: Rect.() -> T) = transform()
