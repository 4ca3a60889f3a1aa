/*
 * Draws a pair of crossing axes with arrowheads inside the rect. Vertices 0–3 are the left, top,
 * right and bottom edge midpoints, and 4–7 are arrowhead tips derived from the top and right ends,
 * rebuilt whenever those ends move or the points change. Only the four ends can be grabbed, and
 * grabbing one while rotated first undoes the rotation so later drags edit plain x or y values.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class CoordinateAxis extends Shape {

    private static final int OFFSET = 10;

    public CoordinateAxis(int width, int height) {
        super(width, height);
    }

    public CoordinateAxis(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[8];
        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomRight = new PointF(rect.right, rect.bottom);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);

        pointFs[0] = ShapeUtils.midPoint(topLeft, bottomLeft);
        pointFs[1] = ShapeUtils.midPoint(topLeft, topRight);
        pointFs[2] = ShapeUtils.midPoint(topRight, bottomRight);
        pointFs[3] = ShapeUtils.midPoint(bottomRight, bottomLeft);
        // The top end's tips sit OFFSET to each side and OFFSET below it, and the right end's tips
        // sit OFFSET left and OFFSET above and below it; a top end at (50, 0) gives tips (40, 10)
        // and (60, 10).
        pointFs[4] = new PointF(pointFs[1].x - OFFSET, pointFs[1].y + OFFSET);
        pointFs[5] = new PointF(pointFs[1].x + OFFSET, pointFs[1].y + OFFSET);
        pointFs[6] = new PointF(pointFs[2].x - OFFSET, pointFs[2].y - OFFSET);
        pointFs[7] = new PointF(pointFs[2].x - OFFSET, pointFs[2].y + OFFSET);

        return pointFs;
    }

    @Override
    protected boolean hitVertex(float x, float y) {
        boolean hitVertex = false;
        // Only the four ends are tested, in index order, so when two ends lie within 30 of the
        // touch the lower index wins.
        for (int i = 0; i < 4; i++) {
            if (ShapeUtils.isNearPoint(x, y, vertices[i], 30)) {
                selectedIndex = i;
                hitVertex = true;
                break;
            }
        }

        // Unrotating here lets moveVertex change a single coordinate per end and keep both axes
        // horizontal and vertical.
        if (hitVertex && rotation != 0) {
            startBounds = getBounds();
            snapRotation();
        }

        return hitVertex;
    }

    @Override
    protected void moveVertex(PointF pointF, float x, float y, int index) {
        // Left and right ends move only along x, and top and bottom only along y; moving the top
        // or right end also shifts its two tips by the same amount.
        if (index == 0) {
            pointF.x = x;
        } else if (index == 1) {
            pointF.y = y;
            vertices[4].y = pointF.y + OFFSET;
            vertices[5].y = pointF.y + OFFSET;
        } else if (index == 2) {
            pointF.x = x;
            vertices[6].x = pointF.x - OFFSET;
            vertices[7].x = pointF.x - OFFSET;
        } else if (index == 3) {
            pointF.y = y;
        }
    }

    private void snapRotation() {
        matrix.reset();
        // Rotates by the negative angle about the center of the bounds saved in hitVertex.
        matrix.postRotate(-rotation, startBounds.centerX(), startBounds.centerY());

        PointF[] newVertices = vertices.clone();
        PointF[] newCorners = corners.clone();

        boolean verticesTransformed = applyMatrix(matrix, newVertices);
        boolean cornersTransformed = verticesTransformed && applyMatrix(matrix, newCorners);

        // If either transform fails, the points and the rotation stay as they were.
        if (!verticesTransformed || !cornersTransformed) {
            return;
        }

        assignPoints(vertices, newVertices);
        assignPoints(corners, newCorners);

        rotation = 0;
        totalRotation = 0;
    }

    @Override
    protected void onPointsChanged(PointF[] newVertices) {
        // Tips are recomputed from the new ends rather than taken from newVertices, so they keep
        // their fixed OFFSET layout.
        newVertices[4] = new PointF(newVertices[1].x - OFFSET, newVertices[1].y + OFFSET);
        newVertices[5] = new PointF(newVertices[1].x + OFFSET, newVertices[1].y + OFFSET);
        newVertices[6] = new PointF(newVertices[2].x - OFFSET, newVertices[2].y - OFFSET);
        newVertices[7] = new PointF(newVertices[2].x - OFFSET, newVertices[2].y + OFFSET);
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.useShapeStyle();
        Path path = new Path();
        // Six separate strokes: the vertical axis from top to bottom end, two arrow lines from the
        // top end, the horizontal axis from left to right end, and two arrow lines from the right
        // end.
        path.moveTo(vertices[1].x, vertices[1].y);
        path.lineTo(vertices[3].x, vertices[3].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[1].x, vertices[1].y);
        path.lineTo(vertices[4].x, vertices[4].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[1].x, vertices[1].y);
        path.lineTo(vertices[5].x, vertices[5].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[0].x, vertices[0].y);
        path.lineTo(vertices[2].x, vertices[2].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[2].x, vertices[2].y);
        path.lineTo(vertices[6].x, vertices[6].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[2].x, vertices[2].y);
        path.lineTo(vertices[7].x, vertices[7].y);
        canvas.drawPath(path, paint.getPaint());
    }

    @Override
    protected void drawPointHandles(Canvas canvas, ShapePaint paint) {
        // 四个端点
        for (int i = 0; i < 4; i++) {
            PointF point = vertices[i];
            drawHandle(canvas, paint, point);
        }
    }
}
