package com.allalix.fudao.palette.v4.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 矩形: the four corners of its bounds (written from the shape menu's callers, like its sibling shapes).
 */
public class Rectangle extends Shape {

    public Rectangle(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public Rectangle(Rect startingBounds) {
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
        pointFs[0] = new PointF(bounds.left, bounds.top);
        pointFs[1] = new PointF(bounds.right, bounds.top);
        pointFs[2] = new PointF(bounds.right, bounds.bottom);
        pointFs[3] = new PointF(bounds.left, bounds.bottom);
        return pointFs;
    }
}
