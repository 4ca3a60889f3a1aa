/*
 * Holds an integer origin whose coordinates are valid when non-negative or equal to -1, the value
 * Layout2.resolvePosition returns for positions that would be negative.
 */
package com.raldador.templatesdk.re.layout;

import com.raldador.templatesdk.re.core.Validatable;

/**
 * 原点坐标
 */
public final class Point2 implements Validatable {
    public final int x;
    public final int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static boolean isValidCoordinate(int value) {
        return value == -1 || value >= 0;
    }

    public static Point2 of(int x, int y) {
        return new Point2(x, y);
    }

    @Override
    public final boolean isValid() {
        return isValidCoordinate(x) && isValidCoordinate(y);
    }

    @Override
    public final String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
