/*
 * A Line that is drawn with a dashed stroke instead of a solid one; its points and touch handling
 * are those of Line.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class ImaginaryLine extends Line {

    public ImaginaryLine(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public ImaginaryLine(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setupDashedStroke();
        Path path = new Path();
        // A single path from start to end, so the dash pattern runs without a break along the
        // whole segment.
        path.moveTo(points[0].x, points[0].y);
        path.lineTo(points[1].x, points[1].y);
        canvas.drawPath(path, paint.getPaint());
    }
}
