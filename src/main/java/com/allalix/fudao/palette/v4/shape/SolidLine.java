/*
 * Draws a line shape as one straight segment from its first to its second point, stroked with the
 * shared paint.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class SolidLine extends Line {
    public SolidLine(Rect rect) {
        super(rect);
    }

    public SolidLine(int id, int angle) {
        super(id, angle);
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint shapePaint) {
        Path linePath = new Path();
        PointF[] points = this.points;
        linePath.moveTo(points[0].x, points[0].y);
        linePath.lineTo(points[1].x, points[1].y);

        // setupThickStroke clears the path effect, so a dashed setup left over from another shape
        // does not make this line dashed.
        shapePaint.setupThickStroke();
        canvas.drawPath(linePath, shapePaint.getPaint());
    }
}
