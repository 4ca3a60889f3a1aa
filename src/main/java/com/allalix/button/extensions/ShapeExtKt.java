/*
 * Configures GradientDrawable shapes: corner radii, solid or dashed strokes, and fill color.
 * createShape makes a new drawable, sets its shape type from a Shape value, then lets a caller
 * block configure it. The WithDefaults variants replace arguments chosen by mask bits, then call
 * the main method of the same name.
 */
package com.allalix.button.extensions;

import android.graphics.drawable.GradientDrawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ShapeExtKt {

    public static final void setCorners(@NotNull GradientDrawable drawable,
                                        float corners,
                                        float topLeft, float topRight,
                                        float bottomLeft, float bottomRight) {

        // When all four per-corner values are zero, corners is used as one uniform radius. Any
        // non-zero value switches to per-corner radii and ignores corners. Example: corners 8 with
        // topLeft 4 and the rest 0 gives radii 4, 0, 0, 0.
        if (topLeft == 0f && topRight == 0f && bottomLeft == 0f && bottomRight == 0f) {
            drawable.setCornerRadius(corners);
        } else {
            // setCornerRadii takes x and y pairs clockwise from the top-left, so each radius
            // appears twice.
            drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        }

    }

    /**
     * Bits 2, 4, 8 and 16 default topLeft, topRight, bottomLeft and bottomRight to corners. Here
     * bottomLeft comes before bottomRight, unlike in IButton. With mask 30 and corners 6, every
     * corner is 6 and the per-corner branch sets four equal radii.
     */
    public static void setCornersWithDefaults(GradientDrawable drawable, float corners, float topLeft, float topRight, float bottomLeft, float bottomRight, int mask, Object um) {
        if ((mask & 2) != 0) {
            topLeft = corners;
        }
        if ((mask & 4) != 0) {
            topRight = corners;
        }
        if ((mask & 8) != 0) {
            bottomLeft = corners;
        }
        if ((mask & 16) != 0) {
            bottomRight = corners;
        }
        ShapeExtKt.setCorners(drawable, corners, topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * @param dashWidth 若需要虚线，设置此变量，默认值0
     * @param dashGap 若需要虚线，设置此变量，默认值0
     */
    public static final void setStroke(@NotNull GradientDrawable drawable,
                                       float borderWidth, int borderColor,
                                       float dashWidth, float dashGap) {
        // Width is truncated to whole pixels, so 2.9f draws a 2-pixel border. A dashWidth of 0
        // draws a solid line.
        drawable.setStroke((int) borderWidth, borderColor, dashWidth, dashGap);
    }

    /**
     * Bits 4 and 8 reset dashWidth and dashGap to 0, which gives a solid stroke.
     */
    public static void setStrokeWithDefaults(GradientDrawable drawable, float borderWidth, int borderColor, float dashWidth, float dashGap, int mask, Object um) {
        if ((mask & 4) != 0) {
            dashWidth = 0.0F;
        }
        if ((mask & 8) != 0) {
            dashGap = 0.0F;
        }
        ShapeExtKt.setStroke(drawable, borderWidth, borderColor, dashWidth, dashGap);
    }

    public static final void setSolidColor(@NotNull GradientDrawable drawable, int color) {
        drawable.setColor(color);
    }

    @NotNull
    public static final GradientDrawable createShape(@NotNull Shape shape,
                                                     @NotNull Function1<? super GradientDrawable, Unit> configure) {
        final GradientDrawable drawable = new GradientDrawable();
        // The shape type is set before configure runs, so the block can still change it.
        drawable.setShape(shape.getType());
        configure.invoke(drawable);
        return drawable;

    }

    /**
     * Bit 1 makes the shape fall back to Shape.RECTANGLE. configure has no default.
     */
    public static GradientDrawable createShapeWithDefaults(Shape shape, Function1 configure, int mask, Object um) {
        if ((mask & 1) != 0) {
            shape = Shape.RECTANGLE;
        }
        return ShapeExtKt.createShape(shape, configure);
    }
}
