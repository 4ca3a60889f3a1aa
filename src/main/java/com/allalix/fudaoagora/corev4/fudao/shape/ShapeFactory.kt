/*
 * Builds whiteboard shapes that all share one square bounding rectangle, centred on a point taken
 * from the screen size. initialize must run before createShape, because createShape reads the
 * lateinit centre and the stored size. ShapeListPop calls initialize from its init block. The
 * values live in this singleton, so the most recent initialize call decides the placement of every
 * later shape.
 */
package com.allalix.fudaoagora.corev4.fudao.shape

import android.content.Context
import android.graphics.Point
import android.graphics.Rect

import com.aifudaolib.R
import com.allalix.fudao.palette.v4.shape.Circle
import com.allalix.fudao.palette.v4.shape.CoordinateAxis
import com.allalix.fudao.palette.v4.shape.Diamond
import com.allalix.fudao.palette.v4.shape.EquilateralTriangle
import com.allalix.fudao.palette.v4.shape.ImaginaryLine
import com.allalix.fudao.palette.v4.shape.IsoscelesTrapezoid
import com.allalix.fudao.palette.v4.shape.Parallelogram
import com.allalix.fudao.palette.v4.shape.Rectangle
import com.allalix.fudao.palette.v4.shape.RightTrapezoid
import com.allalix.fudao.palette.v4.shape.RightTriangle
import com.allalix.fudao.palette.v4.shape.SemiCircle
import com.allalix.fudao.palette.v4.shape.Shape
import com.allalix.fudao.palette.v4.shape.SolidLine
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth

object ShapeFactory {
    /**
     * Screen height in pixels; a quarter of it becomes the side of every shape's bounding square.
     */
    private var size = 0
    private lateinit var mCenterPoint: Point

    fun initialize(context: Context) {
        size = context.screenHeight()
        val toolbarWidth =
                context.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()
        // The centre is shifted left by the toolbar width. For example, a 1920-pixel-wide screen
        // with a 120-pixel toolbar gives x = 960 - 120 = 840, and y is half the screen height.
        mCenterPoint = Point().apply {
            x = (context.screenWidth() / 2) - toolbarWidth
            y = context.screenHeight() / 2
        }
    }

    /**
     * The Rect reaches size/8 on each side of the centre. With size 1080, integer division gives
     * 135, so a centre at (840, 540) yields Rect(705, 405, 975, 675). Calling this before
     * initialize throws UninitializedPropertyAccessException on mCenterPoint.
     */
    fun createShape(type: Type): Shape {
        val rect = Rect(
            mCenterPoint.x - size / 8,
            mCenterPoint.y - size / 8,
            mCenterPoint.x + size / 8,
            mCenterPoint.y + size / 8
        )
        // The when has no else branch, so a new Type value needs its own case here before this
        // compiles; each case passes the same rect to a new shape.
        return when (type) {
            Type.SOLID_LINE -> {
                SolidLine(rect)
            }
            Type.IMAGINARY_LINE -> {
                ImaginaryLine(rect)
            }
            Type.RECTANGLE -> {
                Rectangle(rect)
            }
            Type.EQUILATERAL_TRIANGLE -> {
                EquilateralTriangle(rect)
            }
            Type.RIGHT_TRIANGLE -> {
                RightTriangle(rect)
            }
            Type.CIRCLE -> {
                Circle(rect)
            }
            Type.SEMI_CIRCLE -> {
                SemiCircle(rect)
            }
            Type.COORDINATE_AXIS -> {
                CoordinateAxis(rect)
            }
            Type.PARALLELOGRAM -> {
                Parallelogram(rect)
            }
            Type.DIAMOND -> {
                Diamond(rect)
            }
            Type.ISOSCELES_TRAPEZOID -> {
                IsoscelesTrapezoid(rect)
            }
            Type.RIGHT_TRAPEZOID -> {
                RightTrapezoid(rect)
            }
        }
    }
}
