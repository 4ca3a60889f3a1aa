package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 直角三角形: the right angle at the bottom-left corner of its bounds (written from the shape menu's callers, like
 * its sibling shapes).
 */
public class RightTriangle extends Shape {

    public RightTriangle(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public RightTriangle(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Points: {
        //   0: top left
        //   1: bottom right
        //   2: bottom left
        // }
        PointF[] pointFs = new PointF[3];
        pointFs[0] = new PointF(bounds.left, bounds.top);
        pointFs[1] = new PointF(bounds.right, bounds.bottom);
        pointFs[2] = new PointF(bounds.left, bounds.bottom);
        return pointFs;
    }
}
