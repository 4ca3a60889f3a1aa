/*
 * Implements an editable polygon overlay driven by touch gestures. Subclasses supply the vertices;
 * around their bounding box sits a padded four-corner frame that carries the control handles and
 * tracks the shape's rotation. onTouchDown decides from the touch position what the gesture does:
 * drag a vertex, scale, rotate, delete or move. It stores that choice in mode and the touch in
 * lastX/lastY, and onTouchMove then applies the matching transform. Each transform runs on copies
 * of the points and is committed only if applyMatrix accepts the result against the shared bounds
 * area.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import java.util.Locale;

public abstract class Shape {
    /**
     * Half side of the square drawn at each vertex, so handles are 10 px across.
     */
    private static final int HANDLE_RADIUS = 5;
    /**
     * Half side of the square hit area around a vertex, separate from touchRadius, which is used
     * for the frame handles.
     */
    protected static final int TOUCH_TOLERANCE = 30;
    /**
     * Gap between the vertex bounding box and the corner frame on every side.
     */
    protected static final int PADDING = 50;
    /**
     * Gesture modes set by onTouchDown; mode 0 marks a vertex drag, and scaleFromPivot also reuses
     * some of these values as its orientation argument.
     */
    protected static final int MODE_SCALE_CORNER = 1;
    protected static final int MODE_DELETE = 2;
    protected static final int MODE_ROTATE = 3;
    protected static final int MODE_SCALE_HORIZONTAL = 4;
    protected static final int MODE_SCALE_VERTICAL = 5;
    protected static final int MODE_MOVE = 6;
    private static final int DEFAULT_SIZE = 300;
    int mode;
    /**
     * Polygon points in screen coordinates, edited in place so subclasses holding these PointF
     * objects see the changes.
     */
    protected PointF[] vertices;
    protected int vertexCount;
    /**
     * Half side of the square hit area for frame handles; it stays 0 until setTouchRadius is
     * called.
     */
    private int touchRadius;
    /**
     * Vertex bounds captured when a scale gesture starts; scaleFromPivot rotates around its centre
     * for the whole gesture.
     */
    protected RectF startBounds;
    /**
     * 四边形四个点的坐标，左上，右上，右下，左下
     */
    protected PointF[] corners = new PointF[4];
    /**
     * Area the shape must stay in, shared with the owning container; moveVertex and allOutside
     * dereference it, so it must be set before touches arrive.
     */
    private RectF bounds;
    /**
     * Scratch matrix reset before each use by both the transforms and the icon drawing, so it
     * holds no state between calls.
     */
    Matrix matrix = new Matrix();
    protected boolean enabled = true;
    private OnDeleteListener deleteListener;

    /**
     * 旋转图形的角度
     */
    float rotation = 0f;
    /**
     * Accumulated rotation that snapRotation may round; after every rotateBy it equals rotation.
     */
    protected float dragRotation = 0;
    protected boolean showAngle = false;
    /**
     * Cleared by a vertex drag so that onTouchUp rebuilds the frame around the new vertex bounds.
     */
    protected boolean controlsShown = true;

    /**
     * Index of the vertex being dragged, or -1 when no vertex is grabbed.
     */
    protected int activeVertex = -1;

    /**
     * Touch position from the previous event; moveBy, rotateBy and scaleFromPivot measure each
     * step as a change from here.
     */
    float lastX;
    float lastY;

    /**
     * Rect takes (left, top, right, bottom), so DEFAULT_SIZE is added to x and y to give the right
     * and bottom coordinates.
     */
    public Shape(int x, int y) {
        this(new Rect(x, y, x + DEFAULT_SIZE, y + DEFAULT_SIZE));
    }

    private boolean hitBottomEdge(float x, float y) {
        return ShapeUtils.isPointInSquare(x, y, ShapeUtils.midPoint(getBottomLeft(), getBottomRight()), touchRadius);
    }


    /**
     * Translates vertices and frame by the finger's change since the last event. The move is
     * dropped if no vertex would stay inside bounds or any coordinate becomes NaN; the frame
     * points are not checked against bounds.
     */
    private void moveBy(float x, float y) {

        float dx = x - lastX;
        float dy = y - lastY;

        matrix.reset();
        matrix.postTranslate(dx, dy);

        PointF[] movedVertices = clonePoints(vertices);
        PointF[] movedCorners = clonePoints(corners);

        if (applyMatrix(matrix, movedVertices, true) && applyMatrix(matrix, movedCorners)) {
            this.copyPoints(vertices, movedVertices);
            this.copyPoints(corners, movedCorners);
        }

    }

    /**
     * Rotates vertices and frame around the centre of the frame's bounding box by the angle swept
     * from the previous touch point to the current one, and shows the angle label while dragging.
     */
    private void rotateBy(float x, float y) {
        showAngle = true;

        RectF bounds = new RectF();
        outlinePath().computeBounds(bounds, true);

        PointF vertex = new PointF(bounds.centerX(), bounds.centerY());
        PointF startPoint = new PointF(lastX, lastY);
        PointF currentPoint = new PointF(x, y);

        float rotationIncrement = (float) ShapeUtils.angle(vertex, startPoint, currentPoint);

        // Steps that are NaN or under 0.01 degrees are ignored, and lastX/lastY still advance.
        if (Double.isNaN(rotationIncrement) || Math.abs(rotationIncrement) < 0.01f) {
            return;
        }

        dragRotation += rotationIncrement;

        // When snapping rounds dragRotation, the step is recomputed so the shape lands on the
        // snapped angle. Example: rotation 44.3 and step 0.5 give dragRotation 44.8, which snaps
        // up to 45, so the step becomes 0.7 and rotation becomes 45.
        if (snapRotation()) {
            rotationIncrement = dragRotation - rotation;
            rotation = dragRotation;
        } else {
            rotation += rotationIncrement;
        }

        matrix.reset();
        matrix.postRotate(rotationIncrement, bounds.centerX(), bounds.centerY());

        PointF[] movedVertices = clonePoints(vertices);
        PointF[] movedCorners = clonePoints(corners);

        if (applyMatrix(matrix, movedVertices, true) && applyMatrix(matrix, movedCorners)) {
            this.copyPoints(vertices, movedVertices);
            this.copyPoints(corners, movedCorners);
        }

    }

    /**
     * The MODE_ROTATE value falls into the default case of scaleFromPivot, which scales both axes
     * equally.
     */
    private void scaleFromCorner(float x, float y) {

        // when scaling from the corner, use the top left as the pivot point
        scaleFromPivot(x, y, MODE_ROTATE, getTopLeft());
    }

    /**
     * MODE_SCALE_CORNER as orientation scales x only, measured from the midpoint of the left frame
     * edge.
     */
    private void scaleWidth(float x, float y) {
        scaleFromPivot(x, y, MODE_SCALE_CORNER, ShapeUtils.midPoint(getTopLeft(), getBottomLeft()));
    }

    private void scaleHeight(float x, float y) {

        // when scaling from the edge, use the middle of the top edge as the pivot point
        scaleFromPivot(x, y, MODE_DELETE, ShapeUtils.midPoint(getTopLeft(), getTopRight()));
    }

    /**
     * Replaces the four frame corners with new PointF objects, clockwise from the top left, set
     * PADDING outside the given box.
     */
    public void layoutCorners(RectF bounds) {
        corners[0] = new PointF(bounds.left - PADDING, bounds.top - PADDING);
        corners[1] = new PointF(bounds.right + PADDING, bounds.top - PADDING);
        corners[2] = new PointF(bounds.right + PADDING, bounds.bottom + PADDING);
        corners[3] = new PointF(bounds.left - PADDING, bounds.bottom + PADDING);
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public PointF getTopLeft() {
        return corners[0];
    }

    public PointF getBottomRight() {
        return corners[2];
    }

    public PointF getTopRight() {
        return corners[1];
    }

    public boolean showsControls() {
        return controlsShown && enabled;
    }

    /**
     * createVertices runs first because the frame layout needs the vertex bounds.
     */
    public Shape(Rect rect) {
        vertices = createVertices(rect);
        layoutCorners(getBounds());
        vertexCount = vertices.length;
    }

    private boolean hitBottomRight(float x, float y) {
        return ShapeUtils.isPointInSquare(x, y, getBottomRight(), touchRadius);
    }

    abstract PointF[] createVertices(Rect rect);

    public PointF getBottomLeft() {
        return corners[3];
    }

    /**
     * Ends a gesture. After a vertex drag the frame is rebuilt axis-aligned around the new
     * vertices and both rotation values return to 0. A delete needs the release to land on the
     * same top-right handle that was pressed.
     */
    public void onTouchUp(MotionEvent event) {

        activeVertex = -1;
        showAngle = false;

        if (!controlsShown) {
            this.layoutCorners(getBounds());
            rotation = 0;
            dragRotation = 0;
            controlsShown = true;
        }

        if (mode == MODE_DELETE) {
            if (hitTopRight(event.getX(), event.getY())) {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        }

    }

    boolean hitRightEdge(float x, float y) {
        return ShapeUtils.isPointInSquare(x, y, ShapeUtils.midPoint(getTopRight(), getBottomRight()), touchRadius);
    }

    /**
     * Hit-tests the padded frame rather than the polygon itself, by filling a Region from the
     * outline path clipped to its own integer-truncated bounds; touch coordinates are truncated
     * the same way.
     */
    boolean containsPoint(float x, float y) {
        Path path = outlinePath();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region r = new Region();
        Region clip = new Region(new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        r.setPath(path, clip);
        return r.contains((int) x, (int) y);
    }

    /**
     * Records the first vertex within TOUCH_TOLERANCE as activeVertex, so where vertices overlap
     * the lower index wins.
     */
    protected boolean hitVertex(float x, float y) {

        for (int vertex = 0; vertex < vertexCount; vertex++) {
            PointF p = vertices[vertex];
            if (ShapeUtils.isPointInSquare(x, y, p, TOUCH_TOLERANCE)) {
                activeVertex = vertex;
                return true;
            }
        }

        return false;
    }

    /**
     * Bounding box of the vertices only, without the frame padding.
     */
    public RectF getBounds() {
        RectF bounds = new RectF();
        buildPath().computeBounds(bounds, true);
        return bounds;
    }

    public void draw(Canvas canvas, ShapePaint paint) {
        drawOutline(canvas, paint);
        drawVerticesIfEnabled(canvas, paint);
    }

    public void setTouchRadius(int touchRadius) {
        this.touchRadius = touchRadius;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Applies the gesture chosen in onTouchDown. A vertex drag returns early without updating
     * lastX/lastY, because moveVertex uses absolute coordinates.
     */
    public void onTouchMove(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        if (activeVertex >= 0 && activeVertex < vertexCount) {
            PointF p = vertices[activeVertex];
            moveVertex(p, x, y, activeVertex);
            return;
        } else {
            switch (mode) {
                case MODE_SCALE_CORNER:
                    scaleFromCorner(x, y);
                    break;

                case MODE_SCALE_HORIZONTAL:
                    scaleWidth(x, y);
                    break;

                case MODE_SCALE_VERTICAL:
                    scaleHeight(x, y);
                    break;

                case MODE_ROTATE:
                    rotateBy(x, y);
                    break;

                case MODE_MOVE:
                    moveBy(x, y);
                    break;
            }
        }


        lastX = x;
        lastY = y;
    }

    /**
     * Draws an icon centred on the midpoint of the right frame edge when the icon is 2 × iconSize
     * wide, turned by rotation around that point so it follows the frame.
     */
    protected void drawRightIcon(Canvas canvas, ShapePaint paint, int iconSize, Bitmap icon) {
        PointF p = ShapeUtils.midPoint(getTopRight(), getBottomRight());
        matrix.reset();
        matrix.postTranslate(p.x - iconSize, p.y - iconSize);
        matrix.postRotate(rotation, p.x, p.y);
        canvas.drawBitmap(icon, matrix, paint.getPaint());
    }

    /**
     * Returns true when the touch claims this shape. A vertex always takes priority, even when the
     * shape is disabled. The five frame handles are tested only when enabled, in a fixed order
     * that decides which one wins where their hit squares overlap. Otherwise a touch inside the
     * frame starts a move.
     */
    public boolean onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean contains;

        lastX = x;
        lastY = y;

        // A vertex grab sets mode 0, which onTouchMove never reaches, and hides the frame until
        // release.
        if (hitVertex(x, y)) {

            mode = 0;
            controlsShown = false;
            return true;
        }

        // The scale modes store startBounds here because scaleFromPivot needs a rotation centre
        // that stays fixed during the gesture.
        if (enabled && hitBottomRight(x, y)) {

            mode = MODE_SCALE_CORNER;
            startBounds = getBounds();
            contains = true;
        } else if (enabled && hitTopRight(x, y)) {
            mode = MODE_DELETE;
            contains = true;
        } else if (enabled && hitBottomLeft(x, y)) {
            mode = MODE_ROTATE;
            contains = true;
        } else if (enabled && hitRightEdge(x, y)) {

            mode = MODE_SCALE_HORIZONTAL;
            startBounds = getBounds();
            contains = true;
        } else if (enabled && hitBottomEdge(x, y)) {

            mode = MODE_SCALE_VERTICAL;
            startBounds = getBounds();
            contains = true;
        } else {

            contains = containsPoint(x, y);
            if (contains) {
                mode = MODE_MOVE;
            }
        }

        if (contains) {
            controlsShown = true;
        }

        return contains;
    }

    protected void drawBottomIcon(Canvas canvas, ShapePaint paint, int iconSize, Bitmap icon) {
        PointF p = ShapeUtils.midPoint(getBottomLeft(), getBottomRight());
        matrix.reset();
        matrix.postTranslate(p.x - iconSize, p.y - iconSize);
        matrix.postRotate(rotation, p.x, p.y);
        canvas.drawBitmap(icon, matrix, paint.getPaint());
    }


    /**
     * Closed polygon through the vertices in array order; needs at least one vertex.
     */
    protected Path buildPath() {

        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        for (int p = 1; p < vertices.length; p++) {
            path.lineTo(vertices[p].x, vertices[p].y);
        }
        path.close();
        return path;
    }

    boolean hitBottomLeft(float x, float y) {
        return ShapeUtils.isPointInSquare(x, y, getBottomLeft(), touchRadius);
    }

    /**
     * Deep copy, so that transforms can be tried without touching the live points.
     */
    private PointF[] clonePoints(PointF[] points) {
        PointF[] dup = new PointF[points.length];
        for (int p = 0; p < points.length; p++) {
            dup[p] = new PointF(points[p].x, points[p].y);
        }
        return dup;
    }

    protected void drawVertices(Canvas canvas, ShapePaint paint) {

        for (PointF vertex : vertices) {
            drawHandle(canvas, paint, vertex);
        }
    }

    protected void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setDashedStyle();
        canvas.drawPath(buildPath(), paint.getPaint());
    }

    /**
     * Rounds dragRotation to a whole degree when it lies within one degree of a multiple of 45.
     * Angles whose equivalent lies between 0 and 140 degrees also snap to multiples of 30. Returns
     * true when the rotation should jump to the snapped value. For example, 59.4 % 30 = 29.4
     * rounds up to 60.
     */
    private boolean snapRotation() {

        float croppedRotation = Math.abs(dragRotation % 360);

        // For positive angles, ceil and floor move toward the nearby multiple: above the multiple
        // rounds down, just below it rounds up.
        if (croppedRotation < 140 && dragRotation > 0) {

            float distanceFrom45 = croppedRotation % 45;

            if (distanceFrom45 > 44) {

                dragRotation = (float) Math.ceil(dragRotation);
                return true;
            }

            float distanceFrom30 = croppedRotation % 120 % 30;
            if (distanceFrom30 > 29) {
                dragRotation = (float) Math.ceil(dragRotation);
                return true;
            } else if (distanceFrom45 < 1 || distanceFrom30 < 1) {
                dragRotation = (float) Math.floor(dragRotation);
                return true;
            }
        } else if (dragRotation > 0) {

            float distanceFrom45 = croppedRotation % 45;
            if (distanceFrom45 > 44) {
                dragRotation = (float) Math.ceil(dragRotation);
                return true;
            } else if (distanceFrom45 < 1) {
                dragRotation = (float) Math.floor(dragRotation);
                return true;
            }
        } else if (croppedRotation > 220 && dragRotation < 0) {

            float distanceFrom45 = croppedRotation % 45;
            if (distanceFrom45 > 44) {
                dragRotation = (float) Math.floor(dragRotation);
                return true;
            }

            float distanceFrom30 = croppedRotation % 120 % 30;
            if (distanceFrom30 > 29) {
                dragRotation = (float) Math.floor(dragRotation);
                return true;
            } else if (distanceFrom45 < 1 || distanceFrom30 < 1) {
                dragRotation = (float) Math.ceil(dragRotation);
                return true;
            }
        } else if (dragRotation < 0) {

            float distanceFrom45 = croppedRotation % 45;
            if (distanceFrom45 > 44) {
                dragRotation = (float) Math.floor(dragRotation);
                return true;
            } else if (distanceFrom45 < 1) {
                dragRotation = (float) Math.ceil(dragRotation);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    protected void drawBottomLeftIcon(Canvas canvas, ShapePaint paint, int iconSize, Bitmap icon) {
        matrix.reset();
        matrix.postTranslate(getBottomLeft().x - iconSize, getBottomLeft().y - iconSize);
        matrix.postRotate(rotation, getBottomLeft().x, getBottomLeft().y);
        canvas.drawBitmap(icon, matrix, paint.getPaint());
    }

    protected void drawBottomRightIcon(Canvas canvas, ShapePaint paint, int iconSize, Bitmap icon) {
        matrix.reset();
        matrix.postTranslate(getBottomRight().x - iconSize, getBottomRight().y - iconSize);
        matrix.postRotate(rotation, getBottomRight().x, getBottomRight().y);
        canvas.drawBitmap(icon, matrix, paint.getPaint());
    }

    /**
     * The vertex handles are hidden while the shape is disabled.
     */
    protected void drawVerticesIfEnabled(Canvas canvas, ShapePaint paint) {
        if (!enabled) {
            return;
        }

        drawVertices(canvas, paint);
    }

    /**
     * Same as buildPath but for any point array, such as a transformed copy; needs at least one
     * point.
     */
    protected RectF computeBounds(PointF[] points) {

        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int index = 1; index < points.length; index++) {
            path.lineTo(points[index].x, points[index].y);
        }
        path.close();

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        return bounds;
    }

    /**
     * Sets the vertex to the absolute touch position and ignores positions outside bounds, so the
     * vertex stops at the last point inside.
     */
    protected void moveVertex(PointF vertex, float x, float y, int vertexIndex) {
        if (!bounds.contains(x, y)) {
            return;
        }

        vertex.x = x;
        vertex.y = y;
    }

    boolean hitTopRight(float x, float y) {
        return ShapeUtils.isPointInSquare(x, y, getTopRight(), touchRadius);
    }

    /**
     * Scales around an axis-aligned copy of the shape. The copy is rotated back by -rotation,
     * scaled, and then rotated forward again. The factor is the ratio of the pivot's distances to
     * the current and previous touch: with the pivot at (0,0), last touch (100,0) and current
     * (120,0), s = 1.2.
     */
    protected void scaleFromPivot(float x, float y, int orientation, PointF pivot) {

        PointF[] scaledShape = clonePoints(vertices);

        matrix.reset();
        // Undoing the rotation first keeps the scale along the shape's own axes rather than the
        // screen axes.
        matrix.postRotate(-rotation, startBounds.centerX(), startBounds.centerY());

        if (!applyMatrix(matrix, scaledShape)) {
            return;
        }

        RectF bounds = computeBounds(scaledShape);

        PointF start;
        // Scale origin: the left-edge midpoint for x-only, the top-edge midpoint for y-only, and
        // the top-left corner for uniform scaling, so that edge stays put.
        switch (orientation) {
            case MODE_SCALE_CORNER:
                start = new PointF(bounds.left, bounds.centerY());
                break;

            case MODE_DELETE:
                start = new PointF(bounds.centerX(), bounds.top);
                break;

            default:
                start = new PointF(bounds.left, bounds.top);
                break;
        }

        PointF startPoint = new PointF(pivot.x, pivot.y);
        PointF lastPoint = new PointF(lastX, lastY);

        float d1 = ShapeUtils.distance(startPoint, lastPoint);

        PointF targetPoint = new PointF(pivot.x, pivot.y);
        PointF endPoint = new PointF(x, y);

        float d2 = ShapeUtils.distance(targetPoint, endPoint);

        // If the previous touch sat exactly on the pivot, d1 is 0, and a NaN result is then
        // rejected by applyMatrix.
        float s = d2 / d1;

        matrix.reset();
        switch (orientation) {
            case MODE_SCALE_CORNER:
                matrix.postScale(s, 1f, start.x, start.y);
                break;

            case MODE_DELETE:
                matrix.postScale(1f, s, start.x, start.y);
                break;

            default:
                matrix.postScale(s, s, start.x, start.y);
                break;
        }

        if (!applyMatrix(matrix, scaledShape, true)) {
            return;
        }

        // Subclasses see the scaled points while they are still axis-aligned, before the rotation
        // is put back.
        onShapeUpdated(scaledShape);

        bounds = computeBounds(scaledShape);

        // The frame is rebuilt around the scaled unrotated bounds and then rotated with the
        // vertices, so it keeps its PADDING.
        PointF[] scaledCorners = buildCorners(bounds, PADDING);

        matrix.reset();
        matrix.postRotate(rotation, startBounds.centerX(), startBounds.centerY());

        // Both arrays are committed only when both mappings succeed, so the vertices and the frame
        // never disagree.
        if (applyMatrix(matrix, scaledShape, true) && applyMatrix(matrix, scaledCorners)) {
            copyPoints(vertices, scaledShape);
            copyPoints(corners, scaledCorners);
        }
    }

    /**
     * Maps the points through m into a temporary array and writes them back only if no coordinate
     * is NaN and, with checkBounds, at least one point lands inside bounds. On failure the input
     * is left unchanged and false is returned.
     */
    protected boolean applyMatrix(Matrix m, PointF[] points, boolean checkBounds) {

        float[] src = new float[points.length * 2];
        float[] dst = new float[points.length * 2];

        int i = 0;

        for (PointF point : points) {
            src[i++] = point.x;
            src[i++] = point.y;
        }

        m.mapPoints(dst, src);

        boolean ok = allFinite(dst);

        if (ok && checkBounds) {
            // at least one mapped point has to stay inside the bounds
            ok = !allOutside(dst, points.length * 2);
        }

        if (ok) {

            i = 0;

            for (PointF point : points) {
                point.x = dst[i++];
                point.y = dst[i++];
            }

            return true;
        }

        return false;
    }

    protected boolean applyMatrix(Matrix m, PointF[] points) {
        return applyMatrix(m, points, false);
    }

    /**
     * True when no (x, y) pair among the first end values lies inside bounds.
     */
    private boolean allOutside(float[] values, int end) {
        for (int index = 0; index < end; index += 2) {
            if (bounds.contains(values[index], values[index + 1])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks only for NaN; infinite values pass.
     */
    private boolean allFinite(float[] values) {
        for (float f : values) {
            if (Double.isNaN(f)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Draws the rotation label in a rounded box spanning the frame's top-right and bottom-left
     * corners, shown only during a rotate drag.
     */
    public void drawAngle(Canvas canvas, ShapePaint paint) {
        if (showAngle) {
            RectF bounds = ShapeUtils.getTextBoxRect(getTopRight(), getBottomLeft());

            float angle;
            // Maps rotation into 0 to 360: 370 becomes 10, -30 becomes 330, and -360 becomes 0.
            if (rotation > 0) {
                angle = (rotation % 360);
            } else if (rotation < 0) {
                if ((rotation % 360) == 0) {
                    angle = 0;
                } else {
                    angle = (360 - (Math.abs(rotation % 360)));
                }
            } else {
                angle = (float) Math.abs(rotation);
            }

            // A fixed locale keeps the decimal point as '.' whatever the device locale is; the
            // label has one decimal place followed by a degree sign.
            String label = String.format(Locale.CHINA, "%.1f", angle) + (char) 0x00B0;

            paint.setFillStyle();
            canvas.drawRoundRect(bounds, ShapeUtils.getLineWidth(), ShapeUtils.getLineWidth(), paint.getPaint());

            Rect textBounds = new Rect();
            paint.getPaint().getTextBounds(label, 0, label.length(), textBounds);

            paint.setTextStyle();
            // The baseline is placed so that text of the measured height is centred vertically in
            // the box.
            canvas.drawText(label, bounds.centerX(), bounds.top + (bounds.height() + textBounds.height()) / 2, paint.getPaint());
        }
    }

    /**
     * Each icon sits on the frame handle that onTouchDown tests for its gesture: delete top right,
     * corner scale bottom right, rotate bottom left, and width and height scaling on the right and
     * bottom edge midpoints.
     */
    public void drawWithIcons(Canvas canvas, int iconSize, ShapePaint paint, Bitmap xlBitmap, Bitmap deleteBitmap, Bitmap rotateBitmap, Bitmap hBitmap, Bitmap vBitmap) {
        paint.setSolidBorderStyle();
        canvas.drawPath(outlinePath(), paint.getPaint());
        drawTopRightIcon(canvas, paint, iconSize, deleteBitmap);
        drawBottomRightIcon(canvas, paint, iconSize, xlBitmap);
        drawBottomLeftIcon(canvas, paint, iconSize, rotateBitmap);
        drawRightIcon(canvas, paint, iconSize, hBitmap);
        drawBottomIcon(canvas, paint, iconSize, vBitmap);
    }

    protected void drawTopRightIcon(Canvas canvas, ShapePaint paint, int iconSize, Bitmap icon) {
        matrix.reset();
        matrix.postTranslate(getTopRight().x - iconSize, getTopRight().y - iconSize);
        matrix.postRotate(rotation, getTopRight().x, getTopRight().y);
        canvas.drawBitmap(icon, matrix, paint.getPaint());
    }

    /**
     * Fills the square first with its bottom shortened by the stroke width, then strokes the full
     * outline over it.
     */
    protected void drawHandle(Canvas canvas, ShapePaint paint, PointF vertex) {

        paint.setTextFillStyle();

        float strokeWidth = paint.getThinStrokeWidth();
        canvas.drawRect(vertex.x - HANDLE_RADIUS, vertex.y - HANDLE_RADIUS, vertex.x + HANDLE_RADIUS, vertex.y + HANDLE_RADIUS - strokeWidth, paint.getPaint());

        paint.setThinLineStyle();
        canvas.drawRect(vertex.x - HANDLE_RADIUS, vertex.y - HANDLE_RADIUS, vertex.x + HANDLE_RADIUS, vertex.y + HANDLE_RADIUS, paint.getPaint());
    }

    protected void drawHandleSized(Canvas canvas, ShapePaint paint, PointF vertex, int handleRadius) {

        paint.setTextFillStyle();

        float strokeWidth = paint.getThinStrokeWidth();
        canvas.drawRect(vertex.x - handleRadius, vertex.y - handleRadius, vertex.x + handleRadius, vertex.y + handleRadius - strokeWidth, paint.getPaint());

        paint.setThinLineStyle();
        canvas.drawRect(vertex.x - handleRadius, vertex.y - handleRadius, vertex.x + handleRadius, vertex.y + handleRadius, paint.getPaint());
    }

    /**
     * Same corner layout as layoutCorners, but returned as a new array so it can be transformed
     * before it is committed.
     */
    protected PointF[] buildCorners(RectF bounds, int padding) {

        PointF[] scaledCorners = new PointF[4];
        scaledCorners[0] = new PointF(bounds.left - padding, bounds.top - padding);
        scaledCorners[1] = new PointF(bounds.right + padding, bounds.top - padding);
        scaledCorners[2] = new PointF(bounds.right + padding, bounds.bottom + padding);
        scaledCorners[3] = new PointF(bounds.left - padding, bounds.bottom + padding);
        return scaledCorners;
    }

    /**
     * Copies coordinates into the existing PointF objects so their references stay valid; arrays
     * of different lengths are left untouched.
     */
    protected void copyPoints(PointF[] destination, PointF[] source) {
        if (destination.length != source.length) {
            return;
        }

        for (int p = 0; p < destination.length; p++) {
            destination[p].x = source[p].x;
            destination[p].y = source[p].y;
        }

    }

    /**
     * Closed path around the four frame corners, used for hit testing, the rotation centre and the
     * solid outline.
     */
    Path outlinePath() {
        Path path = new Path();
        path.moveTo(getTopLeft().x, getTopLeft().y);
        path.lineTo(getTopRight().x, getTopRight().y);
        path.lineTo(getBottomRight().x, getBottomRight().y);
        path.lineTo(getBottomLeft().x, getBottomLeft().y);
        path.close();
        return path;
    }

    /**
     * Hook called with the scaled, still unrotated vertices before they are committed; empty by
     * default.
     */
    protected void onShapeUpdated(PointF[] vertices) {
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    interface OnDeleteListener {
        void onDelete();
    }
}
