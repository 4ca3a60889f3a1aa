/*
 * Produces palette shapes of one fixed size, placed at the centre of the drawing area. initialize
 * stores the screen height as the size unit and sets a centre point that is moved left by the
 * toolbar width. createShape builds a square of side sizeUnit / 4 around that point and passes it
 * to the Shape subclass chosen by Type. initialize has to run before createShape, because
 * mCenterPoint is lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.allalix.fudaoagora.core.fudao.shape

import android.content.Context
import android.graphics.Point
import android.graphics.Rect

import com.aifudaolib.R
import com.allalix.fudao.palette.shape.Circle
import com.allalix.fudao.palette.shape.CoordinateAxis
import com.allalix.fudao.palette.shape.Diamond
import com.allalix.fudao.palette.shape.EquilateralTriangle
import com.allalix.fudao.palette.shape.ImaginaryLine
import com.allalix.fudao.palette.shape.IsoscelesTrapezoid
import com.allalix.fudao.palette.shape.Parallelogram
import com.allalix.fudao.palette.shape.Rectangle
import com.allalix.fudao.palette.shape.RightTrapezoid
import com.allalix.fudao.palette.shape.RightTriangle
import com.allalix.fudao.palette.shape.SemiCircle
import com.allalix.fudao.palette.shape.Shape
import com.allalix.fudao.palette.shape.SolidLine
import com.allalix.hfs.fudao.extensions.screenHeight
import com.allalix.hfs.fudao.extensions.screenWidth

internal object ShapeFactory {

    /**
     * Screen height in pixels; zero until initialize runs.
     */
    private var sizeUnit = 0

    private lateinit var mCenterPoint: Point

    fun initialize(context: Context) {
        sizeUnit = context.screenHeight

        // getDimension returns pixels as a float, and toInt truncates the fraction.
        val dp = context.resources.getDimension(R.dimen.fudao_toolbar_width)
        val width = dp.toInt()
        this.mCenterPoint = Point().apply {
            this.x = context.screenWidth / 2 - width
            this.y = context.screenHeight / 2
        }
    }

    fun createShape(type: Type): Shape {
        // Integer division, for example: a 1920x1080 screen with a 120px toolbar gives a centre of
        // (840, 540) and sizeUnit / 8 = 135, so the rect is (705, 405, 975, 675), a 270px square.
        val left = mCenterPoint.x - sizeUnit / 8
        val top = mCenterPoint.y - sizeUnit / 8
        val right = mCenterPoint.x + sizeUnit / 8
        val bottom = mCenterPoint.y + sizeUnit / 8
        val rect = Rect(left, top, right, bottom)
        // This when has no else branch, so every new Type constant needs a branch here before the
        // code compiles.
        return when (type) {
            Type.SOLID_LINE -> SolidLine(rect)
            Type.IMAGINARY_LINE -> ImaginaryLine(rect)
            Type.RECTANGLE -> Rectangle(rect)
            Type.CIRCLE -> Circle(rect)
            Type.COORDINATE_AXIS -> CoordinateAxis(rect)
            Type.SEMI_CIRCLE -> SemiCircle(rect)
            Type.EQUILATERAL_TRIANGLE -> EquilateralTriangle(rect)
            Type.RIGHT_TRIANGLE -> RightTriangle(rect)
            Type.PARALLELOGRAM -> Parallelogram(rect)
            Type.DIAMOND -> Diamond(rect)
            Type.ISOSCELES_TRAPEZOID -> IsoscelesTrapezoid(rect)
            Type.RIGHT_TRAPEZOID -> RightTrapezoid(rect)
        }
    }

}
