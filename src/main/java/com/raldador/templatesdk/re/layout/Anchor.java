/*
 * Represents an anchor point as x and y fractions of a view, with preset corner, edge-center and
 * center anchors built through of. isValid requires both fractions to lie in [0, 1].
 */
package com.raldador.templatesdk.re.layout;

import com.raldador.templatesdk.re.core.Validatable;

/**
 * 控件的锚点
 */
public final class Anchor implements Validatable {
    public final static Anchor TOP_LEFT = Anchor.of(0, 0);
    public final static Anchor TOP_RIGHT = Anchor.of(1, 0);
    public final static Anchor BOTTOM_LEFT = Anchor.of(0, 1);
    public final static Anchor BOTTOM_RIGHT = Anchor.of(1, 1);
    public final static Anchor LEFT_CENTER = Anchor.of(0, 0.5F);
    public final static Anchor RIGHT_CENTER = Anchor.of(1, 0.5F);
    public final static Anchor TOP_CENTER = Anchor.of(0.5F, 0);
    public final static Anchor BOTTOM_CENTER = Anchor.of(0.5F, 1);
    public final static Anchor CENTER = Anchor.of(0.5F, 0.5F);

    public final float x;
    public final float y;

    public Anchor(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static boolean isInUnitRange(float value) {
        return value >= 0 && value <= 1;
    }

    /**
     * Splits an anchor fraction into two halves, with 0.5 counted in the lower half;
     * Layout2.resolvePosition uses this to choose how the origin is combined with the offset.
     */
    public static boolean isLowerHalf(float anchorValue) {
        return anchorValue <= 0.5f;
    }

    public static Anchor of(float x, float y) {
        return new Anchor(x, y);
    }

    @Override
    public final boolean isValid() {
        return isInUnitRange(x) && isInUnitRange(y);
    }

    @Override
    public final String toString() {
        return "Anchor{" + "x=" + x + ", y=" + y + '}';
    }
}
