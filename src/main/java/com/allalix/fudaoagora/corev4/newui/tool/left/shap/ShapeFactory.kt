/*
 * Creates shape objects of a fixed starting size, centred on a stored point. initialize stores the
 * screen height and the centre point, and it must run before create, because mCenterPoint is
 * lateinit and create reads it. Each create call builds a fresh square around that centre and
 * passes it to the shape class chosen by type.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.shap

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.aifudaolib.R
import com.allalix.fudao.palette.v4_newui.shape.Circle
import com.allalix.fudao.palette.v4_newui.shape.CoordinateAxis
import com.allalix.fudao.palette.v4_newui.shape.Diamond
import com.allalix.fudao.palette.v4_newui.shape.EquilateralTriangle
import com.allalix.fudao.palette.v4_newui.shape.ImaginaryLine
import com.allalix.fudao.palette.v4_newui.shape.IsoscelesTrapezoid
import com.allalix.fudao.palette.v4_newui.shape.Parallelogram
import com.allalix.fudao.palette.v4_newui.shape.Rectangle
import com.allalix.fudao.palette.v4_newui.shape.RightTrapezoid
import com.allalix.fudao.palette.v4_newui.shape.RightTriangle
import com.allalix.fudao.palette.v4_newui.shape.SemiCircle
import com.allalix.fudao.palette.v4_newui.shape.Shape
import com.allalix.fudao.palette.v4_newui.shape.SolidLine
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth

object ShapeFactory {

    /**
     * Screen height in pixels; create uses an eighth of it as the half-side of the square.
     */
    private var baseSize = 0
    private lateinit var mCenterPoint: Point

    fun initialize(context: Context) {
        baseSize = context.screenHeight()

        val left = context.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()

        mCenterPoint = Point().apply {
            // Half the screen width, shifted left by the toolbar width dimension; y is half the
            // screen height.
            x = context.screenWidth() / 2 - left
            y = context.screenHeight() / 2
        }
    }

    fun create(type: Type): Shape {
        // A square whose side is a quarter of the screen height. With a height of 1600 and a
        // centre of (1080, 800), it spans (880, 600) to (1280, 1000).
        val rect = Rect(
            mCenterPoint.x - baseSize / 8, mCenterPoint.y - baseSize / 8,
            mCenterPoint.x + baseSize / 8, mCenterPoint.y + baseSize / 8
        )

        // Any type not listed here falls back to a SolidLine.
        return when (type) {
            Type.SOLID_LINE -> SolidLine(rect)
            Type.IMAGINARY_LINE -> ImaginaryLine(rect)
            Type.RECTANGLE -> Rectangle(rect)
            Type.EQUILATERAL_TRIANGLE -> EquilateralTriangle(rect)
            Type.RIGHT_TRIANGLE -> RightTriangle(rect)
            Type.CIRCLE -> Circle(rect)
            Type.SEMI_CIRCLE -> SemiCircle(rect)
            Type.COORDINATE_AXIS -> CoordinateAxis(rect)
            Type.PARALLELOGRAM -> Parallelogram(rect)
            Type.DIAMOND -> Diamond(rect)
            Type.ISOSCELES_TRAPEZOID -> IsoscelesTrapezoid(rect)
            Type.RIGHT_TRAPEZOID -> RightTrapezoid(rect)
            else -> SolidLine(rect)
        }
    }
}
