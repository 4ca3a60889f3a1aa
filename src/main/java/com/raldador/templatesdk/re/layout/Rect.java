/*
 * Pairs a child view's origin point with its size, and counts as valid only when both parts are
 * valid. Point and size must be non-null before isValid is called, because it calls isValid on
 * each of them directly.
 */
package com.raldador.templatesdk.re.layout;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.Validatable;

/**
 * 子view的坐标和大小配置
 */
@REKeep
public class Rect implements Validatable {
    public final Point2 point;
    public final Size size;

    public Rect(Point2 point, Size size) {
        this.point = point;
        this.size = size;
    }

    public static Rect of(Point2 point, Size size) {
        return new Rect(point, size);
    }

    @Override
    public boolean isValid() {
        return point.isValid() && size.isValid();
    }

    public Point2 getPoint() {
        return point;
    }

    public Size getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "Rect{" +
                "point=" + point +
                ", size=" + size +
                '}';
    }
}
