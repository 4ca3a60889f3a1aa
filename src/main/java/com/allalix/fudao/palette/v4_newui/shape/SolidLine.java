/*
 * Line subtype that strokes the segment between its first two points in the dash color and width
 * but without a dash pattern.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 线段，两点
 */
public class SolidLine extends Line {
    public SolidLine(int id, int type) {
        super(id, type);
    }

    /**
     * Needs at least two points, since it reads points[0] and points[1]; any further points are
     * not drawn.
     */
    @Override
    public void drawFill(Canvas canvas, ShapePaint shapePaint) {
        Path path = new Path();
        PointF[] points = this.points;
        path.moveTo(points[0].x, points[0].y);
        path.lineTo(points[1].x, points[1].y);
        shapePaint.applyDashStrokeNoEffect();
        canvas.drawPath(path, shapePaint.getPaint());
    }

    public SolidLine(Rect rect) {
        super(rect);
    }
}
