/*
 * Builds a diamond whose four vertices are the midpoints of the bounding rectangle's edges, listed
 * clockwise from the left.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Diamond extends Shape {

    public Diamond(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public Diamond(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Point: {
        //   0: left
        //   1: top
        //   2: right
        //   3: bottom
        // }
        PointF[] pointFs = new PointF[4];
        // For bounds (0, 0, 100, 60) the vertices are (0, 30), (50, 0), (100, 30) and (50, 60).
        pointFs[0] = new PointF(bounds.left, bounds.top + bounds.height() * 1f / 2);
        pointFs[1] = new PointF(bounds.left + bounds.width() * 1f / 2, bounds.top);
        pointFs[2] = new PointF(bounds.right, bounds.top + bounds.height() * 1f / 2);
        pointFs[3] = new PointF(bounds.left + bounds.width() * 1f / 2, bounds.bottom);
        return pointFs;
    }
}
