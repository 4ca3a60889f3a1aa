/*
 * Builds a triangle from its bounds: the apex sits at the middle of the top edge, and the base
 * spans the full bottom edge.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class EquilateralTriangle extends Shape {

    public EquilateralTriangle(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public EquilateralTriangle(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Points: {
        //   0: top
        //   1: bottom right
        //   2: bottom left
        // }
        PointF[] pointFs = new PointF[3];
        // For bounds (0, 0, 100, 80) the vertices are (50, 0), (100, 80) and (0, 80).
        pointFs[0] = new PointF(bounds.left + bounds.width() * 1f / 2, bounds.top);
        pointFs[1] = new PointF(bounds.right, bounds.bottom);
        pointFs[2] = new PointF(bounds.left, bounds.bottom);
        return pointFs;
    }
}
