/*
 * Holds four alignment insets and a dynamic flag, and checks them. A value of -1 always passes.
 * Dynamic values must lie in [0, 1], and fixed values must be non-negative.
 */
package com.raldador.templatesdk.re.layout;

import com.raldador.templatesdk.re.core.Validatable;

/**
 * 对齐属性填值
 */
public final class Align implements Validatable {
    public final float left;
    public final float right;
    public final float top;
    public final float bottom;
    public final boolean dynamic;

    public Align(float left, float right, float top, float bottom, boolean dynamic) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.dynamic = dynamic;
    }

    /**
     * Example: with dynamic true, 0.25 passes and 1.5 fails; with dynamic false, 1.5 passes and
     * -0.5 fails.
     */
    private boolean isValueValid(float value) {
        if (value == -1.f) return true;
        return (dynamic && value >= 0 && value <= 1) || (!dynamic && value >= 0);
    }

    @Override
    public final boolean isValid() {
        return isValueValid(left) && isValueValid(right) && isValueValid(top) && isValueValid(bottom);
    }

    @Override
    public final String toString() {
        return "Align{" +
                "left=" + left +
                ", right=" + right +
                ", top=" + top +
                ", bottom=" + bottom +
                ", dynamic=" + dynamic +
                '}';
    }
}
