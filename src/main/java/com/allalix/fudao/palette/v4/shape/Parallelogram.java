/*
 * Builds a parallelogram from its bounds: the top edge is shifted right and the bottom edge
 * shifted left by a quarter of the width, so both edges are three quarters long.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Parallelogram extends Shape {

    public Parallelogram(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public Parallelogram(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Points: {
        //   0: top left
        //   1: top right
        //   2: bottom right
        //   3: bottom left
        // }
        PointF[] pointFs = new PointF[4];
        // For width 100 the offset is 25: the top runs from 25 to 100 and the bottom from 0 to 75.
        float offset = bounds.width() * 1f / 4;
        pointFs[0] = new PointF(bounds.left + offset, bounds.top);
        pointFs[1] = new PointF(bounds.right, bounds.top);
        pointFs[2] = new PointF(bounds.right - offset, bounds.bottom);
        pointFs[3] = new PointF(bounds.left, bounds.bottom);
        return pointFs;
    }
}
