/*
 * Pairs a rectangle with a rotation degree and a left-top point, over an empty Range.
 */
package com.allalix.fudao.palette.v3

import android.graphics.PointF
import android.graphics.Rect
import com.allalix.fudao.palette.RotateDegree

class RotateRect(
    val rect: Rect,
    val degree: RotateDegree,
    val leftTop: PointF
) : RangeData(Range())
