package com.allalix.button

import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import com.allalix.button.extensions.ShapeExtKt

/**
 * A button with a separate GradientDrawable for each state (normal, pressed, disabled). The
 * setters below write straight into those drawables.
 *
 * (Kotlin form of IButton.java, whose getters/setters a Kotlin class cannot implement as
 * properties; IButton.java stays out of the build.)
 */
interface IButton {

    var normalDrawable: GradientDrawable

    var pressDrawable: GradientDrawable

    var disableDrawable: GradientDrawable

    var isCustomCorners: Boolean

    var normalTextColor: Int

    var pressTextColor: Int

    var disableTextColor: Int

    /** Changes only the fill of the normal drawable; its stroke and corners stay as they are. */
    fun setNormalBgColor(@ColorInt color: Int) {
        normalDrawable.setColor(color)
    }

    fun setPressBgColor(@ColorInt color: Int) {
        pressDrawable.setColor(color)
    }

    fun setDisableBgColor(@ColorInt color: Int) {
        disableDrawable.setColor(color)
    }

    /**
     * Omitted corners take [radius]. All three drawables get the same radii, so the outline does
     * not change between states; the corners count as set explicitly from then on.
     */
    fun setCorners(
        radius: Float,
        topLeft: Float = radius,
        topRight: Float = radius,
        bottomRight: Float = radius,
        bottomLeft: Float = radius
    ) {
        isCustomCorners = true
        ShapeExtKt.setCorners(normalDrawable, radius, topLeft, topRight, bottomLeft, bottomRight)
        ShapeExtKt.setCorners(pressDrawable, radius, topLeft, topRight, bottomLeft, bottomRight)
        ShapeExtKt.setCorners(disableDrawable, radius, topLeft, topRight, bottomLeft, bottomRight)
    }

    /** A dash length or gap of 0 draws a solid stroke. */
    fun setNormalStroke(width: Float, color: Int, dashWidth: Float = 0f, dashGap: Float = 0f) {
        ShapeExtKt.setStroke(normalDrawable, width, color, dashWidth, dashGap)
    }

    fun setPressStroke(width: Float, color: Int, dashWidth: Float = 0f, dashGap: Float = 0f) {
        ShapeExtKt.setStroke(pressDrawable, width, color, dashWidth, dashGap)
    }

    fun setDisableStroke(width: Float, color: Int, dashWidth: Float = 0f, dashGap: Float = 0f) {
        ShapeExtKt.setStroke(disableDrawable, width, color, dashWidth, dashGap)
    }
}
