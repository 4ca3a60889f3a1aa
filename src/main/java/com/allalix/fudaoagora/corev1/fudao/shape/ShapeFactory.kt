/*
 * Builds palette shapes at a fixed spot on the screen. initialize takes the screen height as the
 * size unit and sets a center point shifted left by the toolbar width. createShape then gives
 * every shape the same square bounds around that point. initialize must run before createShape,
 * because mCenterPoint is lateinit and unit stays 0 until then.
 */
package com.allalix.fudaoagora.corev1.fudao.shape

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.aifudaolib.R
import com.allalix.fudao.palette.v1.shape.Circle
import com.allalix.fudao.palette.v1.shape.CoordinateAxis
import com.allalix.fudao.palette.v1.shape.Diamond
import com.allalix.fudao.palette.v1.shape.EquilateralTriangle
import com.allalix.fudao.palette.v1.shape.ImaginaryLine
import com.allalix.fudao.palette.v1.shape.IsoscelesTrapezoid
import com.allalix.fudao.palette.v1.shape.Parallelogram
import com.allalix.fudao.palette.v1.shape.Rectangle
import com.allalix.fudao.palette.v1.shape.RightTrapezoid
import com.allalix.fudao.palette.v1.shape.RightTriangle
import com.allalix.fudao.palette.v1.shape.SemiCircle
import com.allalix.fudao.palette.v1.shape.Shape
import com.allalix.fudao.palette.v1.shape.SolidLine
import com.allalix.hfs.fudao.extensions.resource.deDenstityDimension
import com.allalix.hfs.fudao.extensions.screenHeight
import com.allalix.hfs.fudao.extensions.screenWidth

/**
 * desc  : 图形工厂类
 */
object ShapeFactory {

    private var unit = 0

    private lateinit var mCenterPoint: Point

    fun initialize(context: Context) {
        unit = context.screenHeight
        // The toolbar dimension is passed through deDenstityDimension, then truncated to an Int.
        val toolbarWidth = deDenstityDimension(context, context.resources.getDimension(R.dimen.fudao_toolbar_width)).toInt()
        mCenterPoint = Point().apply {
            // Example: a 1920 by 1080 screen with a toolbar width of 60 gives the center (900,
            // 540).
            x = context.screenWidth / 2 - toolbarWidth
            y = context.screenHeight / 2
        }
    }

    fun createShape(type: Type): Shape {
        // Each side of the square is unit/4. With a height of 1080, unit/8 is 135, so the center
        // (900, 540) yields Rect(765, 405, 1035, 675).
        val rect = Rect(
                mCenterPoint.x - unit / 8, mCenterPoint.y - unit / 8,
                mCenterPoint.x + unit / 8, mCenterPoint.y + unit / 8)
        // The when has no else branch, so every Type value needs a case here.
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
        }
    }

}
