/*
 * Reuses Line for its points and touch handling and changes only the outline, which it strokes as
 * one dashed segment from vertices[0] to vertices[1].
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class ImaginaryLine extends Line {
    public ImaginaryLine(int x, int y) {
        super(x, y);
    }

    public ImaginaryLine(Rect bounds) {
        super(bounds);
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setDashedStyle();
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        path.lineTo(vertices[1].x, vertices[1].y);
        canvas.drawPath(path, paint.getPaint());
    }
}
