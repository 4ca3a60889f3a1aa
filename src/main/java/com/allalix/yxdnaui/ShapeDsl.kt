@file:JvmName("ShapeDsl")

package com.allalix.yxdnaui

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/*
 * Kotlin entry points (receiver lambdas, named and default arguments) to the drawable helpers of
 * ShapesKt and SelectorsKt.
 */

/** A GradientDrawable of [shape] set up by [block]. */
fun createShape(shape: Shape = Shape.RECTANGLE, block: GradientDrawable.() -> Unit): GradientDrawable =
    ShapesKt.createShape(shape) { it.block() }

/** Corner radii; each corner defaults to [radius]. */
fun GradientDrawable.corners(
    radius: Float,
    leftTop: Float = radius,
    rightTop: Float = radius,
    leftBottom: Float = radius,
    rightBottom: Float = radius
) = ShapesKt.applyRadii(this, radius, leftTop, leftBottom, rightTop, rightBottom)

/** A stroke; dash length and gap of 0 draw a solid line. */
fun GradientDrawable.stroke(width: Float, color: Int, dashWidth: Float = 0f, dashGap: Float = 0f) =
    ShapesKt.setStroke(this, width, color, dashWidth, dashGap)

fun GradientDrawable.solid(color: Int) = ShapesKt.setSolidColor(this, color)

/** Adds [color] for the given states; a null state is not part of the match. */
fun ColorSelector.addColor(
    color: Int,
    state_pressed: Boolean? = null,
    state_enabled: Boolean? = null,
    state_checked: Boolean? = null,
    state_selected: Boolean? = null
) = SelectorsKt.addColorState(this, color, state_pressed, state_enabled, state_checked, state_selected)

/** The state sets in the order the colours were added. */
fun ColorSelector.states(): Array<IntArray> = getStateSets()

fun ColorSelector.colors(): IntArray = getColors()

/** A StateListDrawable filled by [block]. */
fun createStateListDrawable(block: StateListDrawable.() -> Unit): StateListDrawable =
    SelectorsKt.buildStateListDrawable { it.block() }

/** Adds the drawable of [drawable] for the given states; a null state is not part of the match. */
fun StateListDrawable.addState(
    state_pressed: Boolean? = null,
    state_enabled: Boolean? = null,
    state_checked: Boolean? = null,
    state_selected: Boolean? = null,
    drawable: () -> Drawable
) = SelectorsKt.addStateDrawable(this, state_pressed, state_enabled, state_checked, state_selected, drawable)
