/*
 * Holds a rect with a RotateDegree and leftTop point, as RangeData over a zero Range.
 */
package com.allalix.fudao.palette.v4_newui

import android.graphics.PointF
import android.graphics.Rect
import com.allalix.fudao.palette.RotateDegree

class RotateRect(val rect:Rect,val degree:RotateDegree,val leftTop:PointF): RangeData(Range())
