/*
 * Supplies a parallelogram whose top edge is shifted right by a quarter of the width relative to
 * the bottom edge.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Parallelogram extends Shape {

    public Parallelogram(int width, int height) {
        super(width, height);
    }

    public Parallelogram(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[4];
        // For a 100-wide rect at left 0, the top runs from 25 to 100 and the bottom from 0 to 75.
        float diff = 1f * rect.width() / 4;
        pointFs[0] = new PointF(rect.left + diff, rect.top);
        pointFs[1] = new PointF(rect.right, rect.top);
        pointFs[2] = new PointF(rect.right - diff, rect.bottom);
        pointFs[3] = new PointF(rect.left, rect.bottom);
        return pointFs;
    }
}
