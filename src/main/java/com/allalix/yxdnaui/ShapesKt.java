/*
 * Small helpers configure a GradientDrawable: stroke, solid fill and corner radii. createShape
 * makes a new drawable, sets its shape type from a Shape value, and then runs a block that usually
 * calls these helpers. The $default variants fill omitted arguments: zero dashes for strokes, the
 * common radius for corners, and RECTANGLE for the shape.
 */
package com.allalix.yxdnaui;

import android.graphics.drawable.GradientDrawable;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ShapesKt
{

    public static final void setStroke(@NotNull GradientDrawable gradientdrawable, float width, int color, float dashWidth, float dashGap)
    {
        // The width is truncated toward zero, so 1.8F becomes 1 pixel. A dashWidth of 0 draws a
        // solid line.
        gradientdrawable.setStroke((int)width, color, dashWidth, dashGap);
    }

    /**
     * Width and color have no default. Bits 4 and 8 zero dashWidth and dashGap, which gives a
     * solid stroke.
     */
    public static void setStroke$default(GradientDrawable gradientdrawable, float width, int color, float dashWidth, float dashGap, int mask, Object obj)
    {
        if ((mask & 4) != 0)
            dashWidth = 0.0F;
        if ((mask & 8) != 0)
            dashGap = 0.0F;
        setStroke(gradientdrawable, width, color, dashWidth, dashGap);
    }

    public static final void setSolidColor(@NotNull GradientDrawable gradientdrawable, int color)
    {
        gradientdrawable.setColor(color);
    }

    public static final void applyRadii(@NotNull GradientDrawable gradientdrawable, float radius, float topLeft, float bottomLeft, float topRight, float bottomRight)
    {
        // Setting the radii array next replaces this single radius, so radius only has an effect
        // through the defaults filled in by applyRadii$default.
        gradientdrawable.setCornerRadius(radius);
        // Corner pairs in order: top-left, top-right, bottom-right, bottom-left.
        gradientdrawable.setCornerRadii(ArraysKt.toFloatArray(new Float[] {
            Float.valueOf(topLeft), Float.valueOf(topLeft), Float.valueOf(topRight), Float.valueOf(topRight), Float.valueOf(bottomRight), Float.valueOf(bottomRight), Float.valueOf(bottomLeft), Float.valueOf(bottomLeft)
        }));
    }

    public static void applyRadii$default(GradientDrawable gradientdrawable, float radius, float topLeft, float bottomLeft, float topRight, float bottomRight, 
            int mask, Object obj)
    {
        // In mask, bits 2, 4, 8 and 0x10 mark topLeft, bottomLeft, topRight and bottomRight, which is
        // not the array order. For example, radius 8F with only topLeft=0F gives a square top-left
        // corner and 8F on the others.
        if ((mask & 2) != 0)
            topLeft = radius;
        if ((mask & 4) != 0)
            bottomLeft = radius;
        if ((mask & 8) != 0)
            topRight = radius;
        if ((mask & 0x10) != 0)
            bottomRight = radius;
        applyRadii(gradientdrawable, radius, topLeft, bottomLeft, topRight, bottomRight);
    }

    @NotNull
    public static final GradientDrawable createShape(@NotNull Shape shape, @NotNull Function1<? super GradientDrawable, Unit> block)
    {
        GradientDrawable gradientdrawable = new GradientDrawable();
        // The shape is set before the block runs, so the block can still change it.
        gradientdrawable.setShape(shape.getType());
        block.invoke(gradientdrawable);
        return gradientdrawable;
    }

    public static GradientDrawable createShape$default(Shape shape, Function1 block, int mask, Object obj)
    {
        // Bit 1 of the mask means shape was omitted, and it becomes Shape.RECTANGLE.
        if ((mask & 1) != 0)
            shape = Shape.RECTANGLE;
        return createShape(shape, block);
    }
}
