/*
 * Draws a line shape as one thick solid stroke between its first two vertices, using the shared
 * ShapePaint.
 */
package com.allalix.fudao.palette.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class SolidLine extends Line {

    public SolidLine(int width, int height) {
        super(width, height);
    }

    public SolidLine(Rect rect) {
        super(rect);
    }

    @Override
    public void drawOutline(Canvas displayCanvas, ShapePaint shapePaint) {
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        path.lineTo(vertices[1].x, vertices[1].y);
        // The style is set just before drawing because another shape may have left the shared
        // Paint dashed or filled.
        shapePaint.applyThickStroke();
        displayCanvas.drawPath(path, shapePaint.getPaint());
    }

}
