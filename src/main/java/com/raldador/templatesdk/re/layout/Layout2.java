/*
 * Bundles a widget's origin point, anchor, size and alignment, and offers static helpers that turn
 * design values into pixel positions and sizes. Sizes that come out zero or negative collapse to
 * -3, and positions that go negative collapse to -1. These match the special values that Size and
 * Point2 accept as valid.
 */
package com.raldador.templatesdk.re.layout;

import com.raldador.templatesdk.re.core.Validatable;

/**
 * 部件的布局属性
 */
public final class Layout2 implements Validatable {
    public final Point2 point;
    public final Anchor anchor;
    public final Size size;
    public final Align align;

    public Layout2(Point2 point, Anchor anchor, Size size, Align align) {
        this.point = point;
        this.anchor = anchor;
        this.size = size;
        this.align = align;
    }

    public static int resolveDimension(float value, boolean isDynamic, int reference) {
        // Example: dynamic 0.5 against reference 720 gives 360; fixed 48.9 truncates to 48.
        return isDynamic ? (int) (value * reference) : (int) value;
    }

    public static int resolvePosition(int origin, float anchor, int reference, int reference2) {
        // Example with reference 100 and reference2 500: anchor 0.25 and origin 20 give 20 + 100 =
        // 120, while anchor 1 and origin 20 give 400 - 20 = 380.
        int position = Anchor.isLowerHalf(anchor) ?
                origin + (int) ((reference2 - reference) * anchor) :
                (int) ((reference2 - reference) * anchor) - origin;
        return position < 0 ? -1 : position;
    }

    public static int normalizeSize(int value) {
        return value > 0 ? value : -3;
    }

    public static int resolveSize(int a, int b, int c) {
        return normalizeSize(a - b - c);
    }

    public static int resolveSizeWithRatio(int a, int b, int c, float ratioScale) {
        return normalizeSize(a - (int) ((b + c) / ratioScale));
    }

    public static int resolvePositionOrNegative(int a, int b, int c) {
        int result = a - b - c;
        return result >= 0 ? result : -1;
    }

    public static int resolveSizeInverse(int a, int b, int c, float ratioScale) {
        return normalizeSize(a - (int) ((b + c) / (1 - ratioScale)));
    }

    @Override
    public final boolean isValid() {
        // Null parts are skipped, so only the parts that are present must be valid.
        Validatable[] all = new Validatable[]{point, anchor, size, align};
        for (Validatable validatable : all) {
            if (validatable != null && !validatable.isValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        return "Layout{" +
                "point=" + point +
                ", anchor=" + anchor +
                ", size=" + size +
                ", align=" + align +
                '}';
    }
}
