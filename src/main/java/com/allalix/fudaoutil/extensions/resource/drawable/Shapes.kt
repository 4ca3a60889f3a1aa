/*
 * Builds GradientDrawable shapes: the builder sets the shape type before running the init block,
 * which can set fill color, corner radii and stroke.
 */
package com.allalix.fudaoutil.extensions.resource.drawable

import android.graphics.drawable.GradientDrawable

inline fun buildGradientDrawable(
    shape: Shape = Shape.RECTANGLE,
    init: GradientDrawable.() -> Unit
): GradientDrawable =
    GradientDrawable().apply {
        this.shape = shape.type
        init()
    }

fun GradientDrawable.solid(color: Int) {
    this.setColor(color)
}

fun GradientDrawable.corners(
    radius: Float,
    topLeft: Float = radius,
    bottomLeft: Float = radius,
    topRight: Float = radius,
    bottomRight: Float = radius
) {
    this.cornerRadius = radius
    // The array holds an x and y radius for each corner, ordered top-left, top-right,
    // bottom-right, bottom-left. Setting cornerRadii after cornerRadius lets the per-corner values
    // take effect.
    this.cornerRadii = floatArrayOf(
        topLeft, topLeft,
        topRight, topRight,
        bottomRight, bottomRight,
        bottomLeft, bottomLeft
    )
}

fun GradientDrawable.stroke(
    width: Float,
    color: Int,
    dashWidth: Float = 0f,
    dashGap: Float = 0f
) {
    // The width is truncated to whole pixels, e.g. 1.5f becomes 1. A dashWidth of 0 draws a solid
    // line.
    this.setStroke(width.toInt(), color, dashWidth, dashGap)
}
