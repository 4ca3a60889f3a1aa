package com.allalix.fudaoagora.corev4.newui.tool.left.shap

/**
 * The shapes of the shape menu; ShapeFactory builds the palette shape of each.
 */
enum class Type {
    SOLID_LINE,
    IMAGINARY_LINE,
    RECTANGLE,
    EQUILATERAL_TRIANGLE,
    RIGHT_TRIANGLE,
    CIRCLE,
    SEMI_CIRCLE,
    COORDINATE_AXIS,
    PARALLELOGRAM,
    DIAMOND,
    ISOSCELES_TRAPEZOID,
    RIGHT_TRAPEZOID
}
