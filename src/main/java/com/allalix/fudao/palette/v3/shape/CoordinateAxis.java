/*
 * Draws a pair of axes with arrowheads inside a rectangle. The four edge midpoints are the axis
 * ends, and four extra points form arrowheads at the top and right ends. Only the four ends can be
 * grabbed. hitVertex picks one, and if the shape is rotated it first rotates all points back to
 * zero so that moveVertex can shift them along plain x or y. moveVertex keeps the arrowheads
 * attached as the top or right end moves, and onShapeUpdated rebuilds them from those ends.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class CoordinateAxis extends Shape {
    /**
     * This is the arrowhead size: each arrowhead point is 10 units from its axis tip along both x
     * and y.
     */
    private static final int HANDLE_OFFSET = 10;

    public CoordinateAxis(int x, int y) {
        super(x, y);
    }

    public CoordinateAxis(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[8];
        PointF TL = new PointF(rect.left, rect.top);
        PointF TR = new PointF(rect.right, rect.top);
        PointF BR = new PointF(rect.right, rect.bottom);
        PointF BL = new PointF(rect.left, rect.bottom);
        vertices[0] = ShapeUtils.midPoint(TL, BL);
        vertices[1] = ShapeUtils.midPoint(TL, TR);
        vertices[2] = ShapeUtils.midPoint(TR, BR);
        vertices[3] = ShapeUtils.midPoint(BR, BL);
        // For a rect (0, 0, 100, 100) the top tip is (50, 0), so vertices 4 and 5 are (40, 10) and
        // (60, 10). The right tip (100, 50) gives (90, 40) and (90, 60).
        vertices[4] = new PointF(vertices[1].x - HANDLE_OFFSET, vertices[1].y + HANDLE_OFFSET);
        vertices[5] = new PointF(vertices[1].x + HANDLE_OFFSET, vertices[1].y + HANDLE_OFFSET);
        vertices[6] = new PointF(vertices[2].x - HANDLE_OFFSET, vertices[2].y - HANDLE_OFFSET);
        vertices[7] = new PointF(vertices[2].x - HANDLE_OFFSET, vertices[2].y + HANDLE_OFFSET);
        return vertices;
    }

    @Override
    protected boolean hitVertex(float x, float y) {
        // Only indices 0 to 3 are tested, so an arrowhead point never becomes the active vertex.
        // The first match in index order wins.
        for (int i = 0; i < 4; i++) {
            if (ShapeUtils.isPointInSquare(x, y, vertices[i], 30)) {
                activeVertex = i;
                if (rotation != 0) {
                    startBounds = getBounds();
                    // undo the rotation before a vertex gets moved
                    snapRotation();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawVertices(Canvas canvas, ShapePaint paint) {
        for (int i = 0; i < 4; i++) {
            drawHandle(canvas, paint, vertices[i]);
        }
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setDashedStyle();
        Path path = new Path();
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

    private void snapRotation() {
        matrix.reset();
        // Rotating by the negative angle about the center captured in startBounds undoes the
        // current rotation. The points are changed in working copies, and they are written back
        // and both angles cleared only when both applyMatrix calls return true.
        matrix.postRotate(-rotation, startBounds.centerX(), startBounds.centerY());
        PointF[] outline = vertices.clone();
        PointF[] corners = this.corners.clone();
        if (applyMatrix(matrix, outline) && applyMatrix(matrix, corners)) {
            copyPoints(vertices, outline);
            copyPoints(this.corners, corners);
            dragRotation = rotation = 0;
        }
    }

    @Override
    protected void moveVertex(PointF v, float x, float y, int index) {
        // Each axis end moves in one direction only: the left and right ends take the new x, and
        // the top and bottom ends take the new y. Dragging the top end to y = 40 sets both upper
        // arrowhead points to y = 50.
        if (index == 0) {
            v.x = x;
        } else if (index == 1) {
            v.y = y;
            vertices[4].y = v.y + HANDLE_OFFSET;
            vertices[5].y = v.y + HANDLE_OFFSET;
        } else if (index == 2) {
            v.x = x;
            vertices[6].x = v.x - HANDLE_OFFSET;
            vertices[7].x = v.x - HANDLE_OFFSET;
        } else if (index == 3) {
            v.y = y;
        }
    }

    @Override
    protected void onShapeUpdated(PointF[] vertices) {
        // Replaces the four arrowhead points with fresh ones computed from the current top and
        // right tips, so they keep the same 10-unit offsets.
        vertices[4] = new PointF(vertices[1].x - HANDLE_OFFSET, vertices[1].y + HANDLE_OFFSET);
        vertices[5] = new PointF(vertices[1].x + HANDLE_OFFSET, vertices[1].y + HANDLE_OFFSET);
        vertices[6] = new PointF(vertices[2].x - HANDLE_OFFSET, vertices[2].y - HANDLE_OFFSET);
        vertices[7] = new PointF(vertices[2].x - HANDLE_OFFSET, vertices[2].y + HANDLE_OFFSET);
    }
}
