/*
 * Bundles a rect, a RotateDegree and a left-top point, starting from a zero Range.
 */
package com.allalix.fudao.palette.v1

import android.graphics.PointF
import android.graphics.Rect

class RotateRect(val rect: Rect,
                 val degree: RotateDegree,
                 val leftTop: PointF) : RangeData(Range())
