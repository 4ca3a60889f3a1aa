/*
 * Holds a width and height plus ratio and mode values. Each dimension is valid when it is positive
 * or equals -2 or -3; -3 is what Layout2.normalizeSize returns for non-positive results.
 */
package com.raldador.templatesdk.re.layout;

import com.raldador.templatesdk.re.core.Validatable;

/**
 * 大小
 */
public final class Size implements Validatable {
    public final int width;
    public final int height;
    public final float ratio;
    public final int mode;

    public Size(int width, int height, float ratio, int mode) {
        this.width = width;
        this.height = height;
        this.ratio = ratio;
        this.mode = mode; 
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;

        this.ratio = 0;
        this.mode = 0;
    }

    private static boolean isValidDimension(int value) {
        // Zero, -1 and all other negatives fail, so a Size built with width 0 is invalid.
        return value == -3 || value > 0 || value == -2;
    }

    public static Size of(int width, int height) {
        return new Size(width, height);
    }

    @Override
    public final boolean isValid() {
        return isValidDimension(width) && isValidDimension(height);
    }

    @Override
    public final String toString() {
        return "Size{" +
                "width=" + width +
                ", height=" + height +
                ", ratio=" + ratio +
                '}';
    }
}
