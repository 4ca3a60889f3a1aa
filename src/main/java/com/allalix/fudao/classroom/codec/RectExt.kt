package com.allalix.fudao.classroom.codec

import android.graphics.Rect
import android.graphics.RectF
import liveroom.Whiteboard

/**
 * Each transform passes its receiver to the lambda and returns the lambda's result, like let.
 */
fun <T> Whiteboard.Rect.transform(transform: (Whiteboard.Rect) -> T): T = transform(this)

fun <T> RectF.transform(transform: (RectF) -> T): T = transform(this)

fun <T> Rect.transform(transform: (Rect) -> T): T = transform(this)
