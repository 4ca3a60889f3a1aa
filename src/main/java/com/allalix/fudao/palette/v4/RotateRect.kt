/*
 * Pairs a rectangle with a RotateDegree and a top-left point, starting from a zero range.
 */
package com.allalix.fudao.palette.v4

import android.graphics.PointF
import android.graphics.Rect
import com.allalix.fudao.palette.RotateDegree

class RotateRect(
  val rect: Rect,
  val degree: RotateDegree,
  val leftTop: PointF
) : RangeData(Range(0f, 0f))
