/*
 * Reuses the two endpoints and touch handling of Line, and strokes the segment between them with
 * the paint set by applyDashedStroke.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 虚线
 */
public class ImaginaryLine extends Line {

    public ImaginaryLine(Rect bounds) {
        super(bounds);
    }

    public ImaginaryLine(int x, int y) {
        super(x, y);
    }

    @Override
    public void drawFill(Canvas canvas, ShapePaint shapePaint) {
        shapePaint.applyDashedStroke();
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        path.lineTo(points[1].x, points[1].y);
        canvas.drawPath(path, shapePaint.getPaint());
    }
}
