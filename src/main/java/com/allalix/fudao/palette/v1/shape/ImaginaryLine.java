/*
 * Keeps the geometry and touch handling of Line and changes only the drawing: the segment between
 * its two vertices is stroked once with the dashed line style.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ImaginaryLine extends Line {
    public ImaginaryLine(int width, int height) {
        super(width, height);
    }

    public ImaginaryLine(Rect rect) {
        super(rect);
    }


    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.useDashedLineStyle();
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        path.lineTo(vertices[1].x, vertices[1].y);
        canvas.drawPath(path, paint.getPaint());
    }
}
