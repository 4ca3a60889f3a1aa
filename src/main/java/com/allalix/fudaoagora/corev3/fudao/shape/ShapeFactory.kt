/*
 * Builds whiteboard shapes with a fixed default size and position. init must run before
 * createShape, because mCenterPoint is lateinit. init stores the screen height as the size unit
 * and a centre point that is shifted left by the toolbar width. createShape builds a square around
 * that point and wraps it in the matching Shape class.
 */
package com.allalix.fudaoagora.corev3.fudao.shape

import com.allalix.fudaoagora.corev1.fudao.shape.Type
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.aifudaolib.R
import com.allalix.fudao.palette.v3.shape.Circle
import com.allalix.fudao.palette.v3.shape.CoordinateAxis
import com.allalix.fudao.palette.v3.shape.Diamond
import com.allalix.fudao.palette.v3.shape.EquilateralTriangle
import com.allalix.fudao.palette.v3.shape.ImaginaryLine
import com.allalix.fudao.palette.v3.shape.IsoscelesTrapezoid
import com.allalix.fudao.palette.v3.shape.Parallelogram
import com.allalix.fudao.palette.v3.shape.Rectangle
import com.allalix.fudao.palette.v3.shape.RightTrapezoid
import com.allalix.fudao.palette.v3.shape.RightTriangle
import com.allalix.fudao.palette.v3.shape.SemiCircle
import com.allalix.fudao.palette.v3.shape.Shape
import com.allalix.fudao.palette.v3.shape.SolidLine
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth

object ShapeFactory {
    private var shapeUnit = 0

    private lateinit var mCenterPoint: Point

    fun init(context: Context) {
        shapeUnit = context.run {
            screenHeight()
        }
        val toolbarMargin = context.run {
            resources.getDimension(R.dimen.fudao_toolbar_width).toInt()
        }
        mCenterPoint = Point().apply {
            // Subtracts the full toolbar width from half the screen width: for example, a 1920 px
            // wide screen with a 100 px toolbar gives x = 860.
            x = context.screenWidth() / 2 - toolbarMargin
            y = context.screenHeight() / 2
        }
    }

    fun createShape(type: Type): Shape {
        // Each shape gets a square with sides of shapeUnit/4 (integer division). For example, a
        // screen height of 1080 gives 135 on each side of the centre, which makes a 270 px square.
        val rect = Rect(mCenterPoint.x - shapeUnit / 8, mCenterPoint.y - shapeUnit / 8,
                mCenterPoint.x + shapeUnit / 8, mCenterPoint.y + shapeUnit / 8)
        // This when has no else branch, so it must list every Type, and a new Type value fails to
        // compile until a branch is added here.
        return when (type) {
            Type.IMAGINARY_LINE -> ImaginaryLine(rect)
            Type.RECTANGLE -> Rectangle(rect)
            Type.COORDINATE_AXIS -> CoordinateAxis(rect)
            Type.EQUILATERAL_TRIANGLE -> EquilateralTriangle(rect)
            Type.RIGHT_TRIANGLE -> RightTriangle(rect)
            Type.CIRCLE -> Circle(rect)
            Type.SEMI_CIRCLE -> SemiCircle(rect)
            Type.SOLID_LINE -> SolidLine(rect)
            Type.PARALLELOGRAM -> Parallelogram(rect)
            Type.DIAMOND -> Diamond(rect)
            Type.ISOSCELES_TRAPEZOID -> IsoscelesTrapezoid(rect)
            Type.RIGHT_TRAPEZOID -> RightTrapezoid(rect)
        }
    }
}
