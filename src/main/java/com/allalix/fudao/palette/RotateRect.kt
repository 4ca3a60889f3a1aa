/*
 * Pairs a rect with a rotation degree and its left-top point.
 */
package com.allalix.fudao.palette

import android.graphics.PointF
import android.graphics.Rect

class RotateRect(val rect: Rect, val degree: RotateDegree, val leftTop: PointF) : RangeData(Range())
