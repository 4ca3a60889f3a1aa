/*
 * Draws a pair of axes inside a rectangle: a vertical line between the top and bottom edge
 * midpoints and a horizontal line between the left and right ones. Each line has a two-stroke
 * arrow head at its top or right end. Vertices 0 to 3 are the midpoints, and 4 to 7 are arrow
 * points derived from vertices 1 and 2. hitVertex picks a midpoint and first flattens any
 * rotation; moveVertex then drags that midpoint along one axis and keeps its arrow head attached.
 */
package com.allalix.fudao.palette.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class CoordinateAxis extends Shape {

    /**
     * Distance in canvas units, along both x and y, from an arrow tip to each of its two back
     * points.
     */
    private static final int HANDLE_OFFSET = 10;

    public CoordinateAxis(int left, int top) {
        super(left, top);
    }

    public CoordinateAxis(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        // 0-3: left, upper, right, bottom centers; 4-7: arrow head points
        PointF[] vertices = new PointF[8];

        // Create the corner points
        PointF upperLeft = new PointF(bounds.left, bounds.top);
        PointF upperRight = new PointF(bounds.right, bounds.top);
        PointF bottomRight = new PointF(bounds.right, bounds.bottom);
        PointF bottomLeft = new PointF(bounds.left, bounds.bottom);

        // Left center (两点中的中点位置)
        vertices[0] = ShapeUtils.midpoint(upperLeft,
                bottomLeft);

        // Upper center
        vertices[1] = ShapeUtils
                .midpoint(upperLeft, upperRight);

        // Right center
        vertices[2] = ShapeUtils.midpoint(upperRight,
                bottomRight);

        // Bottom center
        vertices[3] = ShapeUtils.midpoint(
                bottomRight, bottomLeft);

        // 上反三角
        vertices[4] = new PointF(vertices[1].x - HANDLE_OFFSET,
                vertices[1].y + HANDLE_OFFSET);
        vertices[5] = new PointF(vertices[1].x + HANDLE_OFFSET,
                vertices[1].y + HANDLE_OFFSET);

        // 右反三角
        vertices[6] = new PointF(vertices[2].x - HANDLE_OFFSET,
                vertices[2].y - HANDLE_OFFSET);
        vertices[7] = new PointF(vertices[2].x - HANDLE_OFFSET,
                vertices[2].y + HANDLE_OFFSET);


        // With bounds 0,0,200,100 the midpoints are (0,50), (100,0), (200,50) and (100,100), and
        // the arrow points are (90,10), (110,10), (190,40) and (190,60).
        return vertices;
    }

    @Override
    protected boolean hitVertex(float x, float y) {

        int index = -1;
        boolean vertexHit = false;

        // Only the four midpoints are tested, in order 0 to 3, so the arrow points can't be
        // grabbed and the first match wins; each test passes 30.0 to ShapeUtils.containsPoint.
        for (int i = 0; i < 4; i++) {

            if (ShapeUtils.containsPoint(x, y, vertices[i],
                    30.0F)) {

                index = i;
                vertexHit = true;
                break;
            }
        }

        if (vertexHit) {
            touchedIndex = index;

            // When hitting a scaling handle, set the initial values in order to
            // handle rotation.
            if (rotation != 0) {
                // Bounds are captured before snapRotation because it rotates around their center
                // and reads startBounds.
                startBounds = getBounds();
                snapRotation();
            }
        }

        return vertexHit;
    }

    @Override
    protected void moveVertex(PointF vertexToMove, float x,
                              float y, int touchedIndex) {

        // Each midpoint moves along one axis only: 0 and 2 take the new x, 1 and 3 take the new y.
        // Dragging vertex 1 to y = 40 also moves vertices 4 and 5 to y = 50, and dragging vertex 2
        // likewise shifts vertices 6 and 7 in x.
        switch (touchedIndex) {
            case 0:
                vertexToMove.x = x;
                break;

            case 1:
                vertexToMove.y = y;
                vertices[4].y = vertexToMove.y + HANDLE_OFFSET;
                vertices[5].y = vertexToMove.y + HANDLE_OFFSET;
                break;

            case 2:
                vertexToMove.x = x;
                vertices[6].x = vertexToMove.x - HANDLE_OFFSET;
                vertices[7].x = vertexToMove.x - HANDLE_OFFSET;
                break;

            case 3:
                vertexToMove.y = y;
                break;

        }
    }

    /**
     * Snaps the rotation back to 0 degrees while updating the vertices.
     */
    private void snapRotation() {

        // Rotate the vertices back by the current rotation.
        matrix.reset();
        // Rotates by minus the current rotation around the center of startBounds, so hitVertex
        // must set startBounds before calling this.
        matrix.postRotate(-rotation, startBounds.centerX(),
                startBounds.centerY());
        PointF[] rotatedVertices = vertices.clone();
        PointF[] rotatedCorners = corners.clone();
        boolean transformed = applyMatrix(matrix, rotatedVertices);
        // The && skips the corners if the vertices fail. Nothing is written back or reset unless
        // both transforms succeed, and in that case rotation keeps its old value.
        transformed = transformed && applyMatrix(matrix, rotatedCorners);

        if (transformed) {
            // Make a permanent copy of the rotated vertices.
            copyInto(vertices, rotatedVertices);
            copyInto(corners, rotatedCorners);

            // Reset the initial conditions.
            rotation = 0;
            accumulatedRotation = 0;
        }
    }

    @Override
    protected void onVerticesChanged(PointF[] vertices) {
        // Rebuilds all four arrow points from the current vertices 1 and 2, using the same offsets
        // as createVertices and replacing the PointF objects in the given array.
        vertices[4] = new PointF(vertices[1].x - HANDLE_OFFSET,
                vertices[1].y + HANDLE_OFFSET);
        vertices[5] = new PointF(vertices[1].x + HANDLE_OFFSET,
                vertices[1].y + HANDLE_OFFSET);
        vertices[6] = new PointF(vertices[2].x - HANDLE_OFFSET,
                vertices[2].y - HANDLE_OFFSET);
        vertices[7] = new PointF(vertices[2].x - HANDLE_OFFSET,
                vertices[2].y + HANDLE_OFFSET);
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {

        paint.applyThickStroke();
        // Every stroke is its own path, reset after drawing. The vertical axis runs from vertex 1
        // to vertex 3, and the horizontal axis from vertex 0 to vertex 2.
        Path path = new Path();

        // draw lines
        path.moveTo(vertices[1].x,
                vertices[1].y);
        path.lineTo(vertices[3].x,
                vertices[3].y);

        canvas.drawPath(path, paint.getPaint());
        path.reset();


        path.moveTo(vertices[1].x,
                vertices[1].y);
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
    protected void drawVertexHandles(Canvas canvas, ShapePaint paint) {
        for (int i = 0; i < 4; i++) {
            drawVertexHandle(canvas, paint, vertices[i]);
        }
    }

}
