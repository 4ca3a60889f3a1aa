/*
 * Scope helpers that run a lambda with a Rect, RectF or proto Rect as receiver and return its
 * result.
 */
@file:JvmName("RectExtKt")

package com.allalix.fudao.v4.classroom.codec

import android.graphics.Rect
import android.graphics.RectF
import liveroom.Whiteboard

//Rect
fun <T> Rect.applyToRect(transform: Rect.() -> T): T = transform()

fun <T> RectF.applyToRectF(transform: RectF.() -> T): T = transform()

fun <T> Whiteboard.Rect.applyToProtoRect(transform: Whiteboard.Rect.() -> T): T = transform()
