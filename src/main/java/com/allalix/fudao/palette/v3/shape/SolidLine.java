/*
 * A straight line shape that draws a single segment from vertices[0] to vertices[1] using the
 * shared paint's solid line style.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * 直线类
 *
 */
public class SolidLine extends Line {


    public SolidLine(int pointCount, int maxPointCount) {
        super(pointCount, maxPointCount);
    }

    @Override
    public void draw(Canvas c, ShapePaint paint) {
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        path.lineTo(vertices[1].x, vertices[1].y);
        // The style is applied just before drawing because other shapes may have changed the
        // shared Paint.
        paint.setSolidLineStyle();
        c.drawPath(path, paint.getPaint());
    }

    public SolidLine(Rect rect) {
        super(rect);
    }


}
