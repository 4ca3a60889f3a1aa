/*
 * Each extension hands its receiver to the lambda and returns that result, letting rect
 * conversions read as chained calls.
 */
package com.allalix.fudao.v4.newui.codec

import android.graphics.Rect
import android.graphics.RectF
import liveroom.Whiteboard

fun <T> Whiteboard.Rect.transform(transform: (Whiteboard.Rect) -> T): T = transform(this)

fun <T> RectF.transform(transform: (RectF) -> T): T = transform(this)

fun <T> Rect.transform(transform: (Rect) -> T): T = transform(this)
