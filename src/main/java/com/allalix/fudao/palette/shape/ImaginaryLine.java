/*
 * Reuses Line's two endpoints and touch handling, but strokes the segment from vertex 0 to vertex
 * 1 with the dashed paint style.
 */
package com.allalix.fudao.palette.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ImaginaryLine extends Line {

    public ImaginaryLine(int left, int top) {
        super(left, top);
    }

    public ImaginaryLine(Rect bounds) {
        super(bounds);
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {

        paint.applyDashedStroke();
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        path.lineTo(vertices[1].x, vertices[1].y);
        canvas.drawPath(path, paint.getPaint());
    }
}
