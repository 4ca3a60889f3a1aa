/*
 * Implements one editable outline shape: a polygon of vertices plus four corners, padded outward,
 * that hold the selection frame and its icons. A touch-down picks a gesture by hit-testing vertex
 * handles, corners, edge midpoints and then the frame interior. Later moves drag a vertex or
 * translate, rotate or scale every point through the shared `matrix`. Each transform runs on
 * copies of the points and is committed only when the mapped points contain no NaN. For points
 * checked against `bounds`, at least one must also stay inside. Touch-up resets the per-gesture
 * state and may fire the delete listener.
 */
package com.allalix.fudao.palette.v4.shape;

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
    private static final int DEFAULT_SIZE = 300;
    protected static final int PADDING = 50;

    protected static final int ACTION_CORNER_SCALE = 1;
    protected static final int ACTION_DELETE = 2;
    protected static final int ACTION_ROTATE = 3;
    protected static final int ACTION_SCALE_Y = 5;
    protected static final int ACTION_MOVE = 6;
    /**
     * Shares the value 5 with ACTION_SCALE_Y.
     */
    private static final int ACTION_SPARE = 5;
    protected static final int ACTION_SCALE_X = 4;
    protected static final int HANDLE_SIZE = 30;

    /**
     * Number of vertices, set from `createPoints` after the corners are built; `onTouchMove` uses
     * it to check `pointIndex` before dragging a single vertex.
     */
    protected int pointCount;
    protected PointF[] points;
    /**
     * Frame corners in the order top-left, top-right, bottom-right, bottom-left; each getter below
     * relies on this order.
     */
    protected PointF[] corners = new PointF[4];

    /**
     * Scratch matrix that transforms and draw methods reset before use; it carries no state
     * between calls.
     */
    Matrix matrix = new Matrix();

    protected boolean selectable = true;
    int action;

    /**
     * Allowed drawing area; `movePoint` and the bounds check in `applyMatrix` read it, so it must
     * be set before any drag.
     */
    private RectF bounds;
    /**
     * Rotation the frame currently shows, in degrees; scaling undoes it and icons are drawn with
     * it.
     */
    float rotation = 0;
    /**
     * Raw accumulated rotation of the current gesture; snapping may round it, and `rotation` then
     * jumps to match.
     */
    protected float rotationTotal = 0;
    /**
     * Shape bounds captured at touch-down for scale gestures; scaling rotates about its center.
     */
    protected RectF baseBounds;
    protected boolean showingAngle = false;
    /**
     * Set to false while a vertex handle is dragged; touch-up then rebuilds the frame around the
     * new outline and clears the rotation.
     */
    protected boolean settled = true;

    float lastX;
    float lastY;
    private int touchRadius;

    /**
     * Index of the vertex being dragged, or -1 when the gesture is not a vertex drag.
     */
    protected int pointIndex = -1;

    private OnDeleteListener deleteListener;

    public Shape(int x, int y) {
        this(new Rect(x, y, x + DEFAULT_SIZE, y + DEFAULT_SIZE));
    }

    /**
     * The points must exist before `getBounds()`, because the initial corners are taken from the
     * bounds of the outline path.
     */
    public Shape(Rect rect) {
        points = createPoints(rect);
        updateCorners(getBounds());
        pointCount = points.length;
    }

    /**
     * Pushes each side of `rect` outward by PADDING. For example, bounds (100,100,400,400) give
     * corners from (50,50) to (450,450).
     */
    public void updateCorners(RectF rect) {
        corners[0] = new PointF(rect.left - PADDING, rect.top - PADDING);
        corners[1] = new PointF(rect.right + PADDING, rect.top - PADDING);
        corners[2] = new PointF(rect.right + PADDING, rect.bottom + PADDING);
        corners[3] = new PointF(rect.left - PADDING, rect.bottom + PADDING);
    }

    private boolean hitBottomEdge(float x, float y) {
        PointF p = ShapeUtils.midpoint(getBottomLeft(), getBottomRight());
        return ShapeUtils.isPointNear(x, y, p, touchRadius);
    }

    boolean hitRightEdge(float x, float y) {
        PointF p = ShapeUtils.midpoint(getTopRight(), getBottomRight());
        return ShapeUtils.isPointNear(x, y, p, touchRadius);
    }

    boolean hitTopRight(float x, float y) {
        return ShapeUtils.isPointNear(x, y, getTopRight(), touchRadius);
    }

    private boolean hitBottomRight(float x, float y) {
        return ShapeUtils.isPointNear(x, y, getBottomRight(), touchRadius);
    }

    boolean hitBottomLeft(float x, float y) {
        return ShapeUtils.isPointNear(x, y, getBottomLeft(), touchRadius);
    }


    /**
     * Shifts every point and corner by the pointer delta since the last event. Only the vertices
     * are bounds-checked, and both arrays change together or not at all.
     */
    private void translate(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;

        matrix.reset();
        matrix.postTranslate(dx, dy);

        PointF[] tmpPoints = copyPoints(points);
        PointF[] tmpCorner = copyPoints(corners);

        // 检查是否在范围内
        boolean translateOk = applyMatrix(matrix, tmpPoints, true);
        boolean cornerOk = applyMatrix(matrix, tmpCorner);

        if (translateOk && cornerOk) {
            assignPoints(points, tmpPoints);
            assignPoints(corners, tmpCorner);
        }

    }

    /**
     * Turns the shape about the center of the frame's bounding box by the angle the pointer swept
     * around that center since the last event.
     */
    private void rotate(float x, float y) {
        showingAngle = true;

        RectF rectF = new RectF();

        // 旋转中心点
        // 使用坐标点的包围圈
        getCornerPath().computeBounds(rectF, true);
        PointF center = new PointF(rectF.centerX(), rectF.centerY());
        PointF last = new PointF(lastX, lastY);
        PointF nextPoint = new PointF(x, y);

        // 计算出两次的旋转角度
        float deltaAngle = (float) ShapeUtils.angleBetween(center, last, nextPoint);

        // 无效
        if (Double.isNaN(deltaAngle) || Math.abs(deltaAngle) < 0.01f) {
            return;
        }

        rotationTotal += deltaAngle;
        // After a snap, the applied delta is whatever closes the gap to the rounded total. With
        // rotation 30.2, a delta of 0.3 gives a total of 30.5, which floors to 30, so the applied
        // delta is -0.2.
        if (snapRotation()) {
            deltaAngle = rotationTotal - rotation;
            rotation = rotationTotal;
        } else {
            rotation += deltaAngle;
        }

        matrix.reset();
        matrix.postRotate(deltaAngle, rectF.centerX(), rectF.centerY());

        PointF[] tmpPoints = copyPoints(points);
        PointF[] tmpCorner = copyPoints(corners);

        // 检查是否在范围内
        boolean translateOk = applyMatrix(matrix, tmpPoints, true);
        boolean cornerOk = applyMatrix(matrix, tmpCorner);

        if (translateOk && cornerOk) {
            assignPoints(points, tmpPoints);
            assignPoints(corners, tmpCorner);
        }
    }

    /**
     * Rounds `rotationTotal` to a whole degree when it lies within 1 degree of a multiple of 45
     * degrees. Some ranges also snap near multiples of 30 degrees: positive totals whose size
     * modulo 360 is under 140, and negative totals whose size is over 220. Rounding goes toward
     * the nearby multiple: up when just below it, down when just above it, with floor and ceil
     * swapped for negative totals. For example, 44.3 becomes 45, 60.5 becomes 60 and -300.5
     * becomes -300. A total of exactly 0 also returns true.
     */
    private boolean snapRotation() {
        float total = Math.abs(rotationTotal % 360f);
        if (total < 140f && rotationTotal > 0) {
            float q1 = total % 45f;

            if (q1 > 44f) {
                rotationTotal = (float) Math.ceil(rotationTotal);
                return true;
            }

            float q2 = (total % 120f) % 30f;

            if (q2 > 29f) {
                rotationTotal = (float) Math.ceil(rotationTotal);
                return true;
            }

            if (q1 < 1f) {
                rotationTotal = (float) Math.floor(rotationTotal);
                return true;
            }

            if (q2 < 1f) {
                rotationTotal = (float) Math.floor(rotationTotal);
                return true;
            }

            return false;
        } else if (rotationTotal > 0) {
            float q1 = total % 45f;

            if (q1 > 44f) {
                rotationTotal = (float) Math.ceil(rotationTotal);
                return true;
            }

            if (q1 < 1f) {
                rotationTotal = (float) Math.floor(rotationTotal);
                return true;
            }

            return false;
        } else if (total > 220f && rotationTotal < 0) {
            float q1 = total % 45f;

            if (q1 > 44f) {
                rotationTotal = (float) Math.floor(rotationTotal);
                return true;
            }

            float q2 = (total % 120f) % 30f;

            if (q2 > 29f) {
                rotationTotal = (float) Math.floor(rotationTotal);
                return true;
            }

            if (q1 < 1f) {
                rotationTotal = (float) Math.ceil(rotationTotal);
                return true;
            }

            if (q2 < 1f) {
                rotationTotal = (float) Math.ceil(rotationTotal);
                return true;
            }

            return false;
        } else if (rotationTotal < 0) {
            float q1 = total % 45f;

            if (q1 > 44f) {
                rotationTotal = (float) Math.floor(rotationTotal);
                return true;
            }

            if (q1 < 1f) {
                rotationTotal = (float) Math.ceil(rotationTotal);
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Scales uniformly; the ratio is measured from the top-left frame corner.
     */
    private void scaleCorner(float x, float y) {
        // 相对于左上角
        PointF anchor = getTopLeft();
        scaleShape(x, y, 3, anchor);
    }

    /**
     * Scales along x only, measured from the midpoint of the frame's left side.
     */
    private void scaleLeftEdge(float x, float y) {
        PointF anchor = ShapeUtils.midpoint(getTopLeft(), getBottomLeft());
        scaleShape(x, y, 1, anchor);
    }

    /**
     * Scales along y only, measured from the midpoint of the frame's top side.
     */
    private void scaleTopEdge(float x, float y) {
        PointF anchor = ShapeUtils.midpoint(getTopLeft(), getTopRight());
        scaleShape(x, y, 2, anchor);
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setTouchRadius(int radius) {
        touchRadius = radius;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Takes the axis-aligned bounds of the outline path, so rotated shapes get an enclosing box.
     * The frame padding is not included.
     */
    public RectF getBounds() {
        Path path = buildPath();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        return rectF;
    }

    public PointF getTopLeft() {
        return corners[0];
    }

    public PointF getBottomLeft() {
        return corners[3];
    }

    public PointF getTopRight() {
        return corners[1];
    }

    public PointF getBottomRight() {
        return corners[2];
    }

    public void draw(Canvas canvas, ShapePaint paint) {
        drawOutline(canvas, paint);
        drawSelection(canvas, paint);
    }

    protected void drawSelection(Canvas canvas, ShapePaint paint) {
        if (!selectable) {
            return;
        }
        drawHandles(canvas, paint);
    }

    protected void drawHandles(Canvas canvas, ShapePaint paint) {
        for (PointF point : points) {
            drawHandle(canvas, paint, point);
        }
    }

    /**
     * Draws a 10-pixel square. The fill stops one hairline width short of the bottom, and a
     * hairline outline is drawn over it.
     */
    protected void drawHandle(Canvas canvas, ShapePaint paint, PointF point) {
        paint.setupFill();
        float offset = paint.getHairlineWidth();
        canvas.drawRect(point.x - 5, point.y - 5, point.x + 5, point.y + 5 - offset, paint.getPaint());
        paint.setupHairlineStroke();
        canvas.drawRect(point.x - 5, point.y - 5, point.x + 5, point.y + 5, paint.getPaint());
    }

    protected void drawHandleSized(Canvas canvas, ShapePaint paint, PointF point, int size) {
        paint.setupFill();
        float offset = paint.getHairlineWidth();
        canvas.drawRect(point.x - size, point.y - size, point.x + size, point.y + size - offset, paint.getPaint());
        paint.setupHairlineStroke();
        canvas.drawRect(point.x - size, point.y - size, point.x + size, point.y + size, paint.getPaint());
    }

    protected void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setupThickStroke();
        canvas.drawPath(buildPath(), paint.getPaint());
    }

    abstract PointF[] createPoints(Rect rect);

    /**
     * Joins the vertices in array order and closes back to the first; at least one point is
     * required.
     */
    protected Path buildPath() {
        Path path = new Path();
        // 按点画线
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
        return path;
    }

    protected PointF[] createCorners(RectF rect, int padding) {
        PointF[] corners = new PointF[4];
        corners[0] = new PointF(rect.left - padding, rect.top - padding);
        corners[1] = new PointF(rect.right + padding, rect.top - padding);
        corners[2] = new PointF(rect.right + padding, rect.bottom + padding);
        corners[3] = new PointF(rect.left - padding, rect.bottom + padding);
        return corners;
    }

    /**
     * Copies coordinates into the existing PointF objects, so references held elsewhere, such as
     * the corner getters' results, see the change. Mismatched lengths leave the target untouched.
     */
    protected void assignPoints(PointF[] points, PointF[] values) {
        if (points.length != values.length) {
            return;
        }

        int size = points.length;
        for (int i = 0; i < size; i++) {
            points[i].x = values[i].x;
            points[i].y = values[i].y;
        }
    }

    /**
     * Deep copy, so transforms can be tried on the copy without touching the live points.
     */
    private PointF[] copyPoints(PointF[] points) {
        int size = points.length;
        int i = 0;
        PointF[] tmPoints = new PointF[size];
        for (PointF point : points) {
            tmPoints[i] = new PointF(point.x, point.y);
            i++;
        }
        return tmPoints;
    }

    public void onTouchUp(MotionEvent event) {
        pointIndex = -1;

        showingAngle = false;

        // After a vertex drag, the frame is rebuilt axis-aligned around the new outline, so
        // rotation restarts at zero.
        if (!settled) {
            updateCorners(getBounds());
            rotation = 0f;
            rotationTotal = 0f;
            settled = true;
        }

        // Deletion needs both the touch-down and the lift to be on the top-right corner.
        if (action == ACTION_DELETE && hitTopRight(event.getX(), event.getY())) {
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
        }
    }

    /**
     * Hook called during scaling with the scaled vertices while they are still unrotated, before
     * the frame is rebuilt. Subclasses may adjust the array in place.
     */
    protected void onBoundsChanged(PointF[] points) {

    }

    public void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A vertex drag returns early, so `lastX` and `lastY` keep their touch-down values for the
        // rest of it.
        if (pointIndex >= 0 && pointIndex < pointCount) {
            PointF point = points[pointIndex];
            movePoint(point, x, y, pointIndex);
            return;
        } else {
            switch (action) {
                case ACTION_SCALE_X:
                    // 右边缩放
                    scaleLeftEdge(x, y);
                    break;
                case ACTION_SCALE_Y:
                    // 底边缩放
                    scaleTopEdge(x, y);
                    break;
                case ACTION_CORNER_SCALE:
                    scaleCorner(x, y);
                    break;
                case ACTION_ROTATE:
                    rotate(x, y);
                    break;
                case ACTION_MOVE:
                    translate(x, y);
                    break;
                default:
                    break;
            }
        }

        // Remembered so the next move computes its delta, angle or scale ratio against this
        // position.
        lastX = x;
        lastY = y;
    }

    /**
     * Positions outside `bounds` are ignored, leaving the vertex at its last accepted place.
     */
    protected void movePoint(PointF point, float x, float y, int pointIndex) {
        if (!bounds.contains(x, y)) {
            return;
        }
        point.x = x;
        point.y = y;
    }

    /**
     * Works in the shape's unrotated frame. It undoes `rotation` about the center of `baseBounds`
     * and scales the axis-aligned box about a fixed side or corner, by the ratio of the
     * anchor-to-pointer distances now and at the last event. It then rebuilds padded corners and
     * rotates both sets back. For example, an anchor at (100,100) with the last pointer at
     * (200,100) and the current one at (250,100) gives a scale of 1.5. Any failed step returns
     * with nothing changed.
     */
    protected void scaleShape(float x, float y, int moveType, PointF anchor) {
        PointF[] tmpPoints = copyPoints(points);
        matrix.reset();
        matrix.postRotate(-rotation, baseBounds.centerX(), baseBounds.centerY());

        if (!applyMatrix(matrix, tmpPoints)) {
            return;
        }

        RectF rectF = boundsOf(tmpPoints);

        // type 1 scales horizontally, type 2 vertically, any other type uniformly
        PointF center;
        switch (moveType) {
            case 1:
                center = new PointF(rectF.left, rectF.centerY());
                break;
            case 2:
                center = new PointF(rectF.centerX(), rectF.top);
                break;
            default:
                center = new PointF(rectF.left, rectF.top);
        }

        float fromLen = ShapeUtils.distance(new PointF(anchor.x, anchor.y), new PointF(lastX, lastY));
        float toLen = ShapeUtils.distance(new PointF(anchor.x, anchor.y), new PointF(x, y));
        // If the last pointer sat on the anchor, `fromLen` is 0. A resulting NaN coordinate is
        // then caught by the validity check in `applyMatrix`.
        float scale = toLen / fromLen;

        matrix.reset();
        switch (moveType) {
            case 1:
                matrix.postScale(scale, 1.0f, center.x, center.y);
                break;
            case 2:
                matrix.postScale(1.0f, scale, center.x, center.y);
                break;
            default:
                matrix.postScale(scale, scale, center.x, center.y);
                break;
        }

        if (!applyMatrix(matrix, tmpPoints, true)) {
            return;
        }

        onBoundsChanged(tmpPoints);

        PointF[] corners = createCorners(boundsOf(tmpPoints), PADDING);

        // rotate it back
        matrix.reset();
        // 反向操作
        matrix.postRotate(rotation, baseBounds.centerX(), baseBounds.centerY());
        if (applyMatrix(matrix, tmpPoints, true) && applyMatrix(matrix, corners)) {
            // 赋值
            assignPoints(points, tmpPoints);
            assignPoints(this.corners, corners);
        }
    }

    protected RectF boundsOf(PointF[] points) {
        Path tailPath = new Path();
        tailPath.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            tailPath.lineTo(points[i].x, points[i].y);
        }
        tailPath.close();
        RectF result = new RectF();
        tailPath.computeBounds(result, true);
        return result;
    }

    protected boolean applyMatrix(Matrix matrix, PointF[] points) {
        return applyMatrix(matrix, points, false);
    }

    /**
     * Flattens the points to [x0, y0, x1, y1, ...], maps them, and writes the result back into the
     * same PointF objects only when valid. On failure the caller's array keeps its old values.
     */
    protected boolean applyMatrix(Matrix matrix, PointF[] points, boolean checkBounds) {
        int size = points.length * 2;
        float[] src = new float[size];
        float[] dst = new float[size];

        int index = 0;

        for (PointF pointF : points) {
            src[index++] = pointF.x;
            src[index++] = pointF.y;
        }
        matrix.mapPoints(dst, src);

        // 检查有效性
        boolean valid = isValid(dst) && !(checkBounds && isOutside(dst, size));
        if (valid) {
            index = 0;
            for (PointF pointF : points) {
                pointF.x = dst[index++];
                pointF.y = dst[index++];
            }
        }

        return valid;
    }

    // true when none of the points lies inside the bounds
    private boolean isOutside(float[] points, int size) {
        int index = 0;
        for (int i = 0; i < size; i += 2) {
            // The index advances twice per loop, reading one (x, y) pair per pass.
            if (bounds.contains(points[index++], points[index++])) {
                return false;
            }
        }
        return true;
    }

    private boolean isValid(float[] points) {
        for (float val : points) {
            if (Double.isNaN(val)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests in priority order: vertex handle, bottom-right, top-right, bottom-left, right-edge
     * midpoint, bottom-edge midpoint, then the frame interior. Only the interior test ignores
     * `selectable`.
     */
    public boolean onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        lastX = x;
        lastY = y;

        // A handle hit leaves `action` at 0, which no move case handles; the drag then goes
        // through `pointIndex` instead.
        if (hitHandle(x, y)) {
            action = 0;
            settled = false;
            return true;
        }

        boolean hit = false;
        if (selectable && hitBottomRight(x, y)) {
            hit = true;
            action = ACTION_CORNER_SCALE;
            baseBounds = getBounds();
        } else if (selectable && hitTopRight(x, y)) {
            hit = true;
            action = ACTION_DELETE;
        } else if (selectable && hitBottomLeft(x, y)) {
            hit = true;
            action = ACTION_ROTATE;
        } else if (selectable && hitRightEdge(x, y)) {
            hit = true;
            action = ACTION_SCALE_X;
            baseBounds = getBounds();
        } else if (selectable && hitBottomEdge(x, y)) {
            hit = true;
            action = ACTION_SCALE_Y;
            baseBounds = getBounds();
        } else if (containsPoint(x, y)) {
            hit = true;
            action = ACTION_MOVE;
        }

        if (hit) {
            settled = true;
        }

        return hit;
    }

    /**
     * Uses a fixed 30-pixel radius rather than `touchRadius` and stores the first vertex found in
     * `pointIndex`.
     */
    protected boolean hitHandle(float x, float y) {
        boolean hit = false;
        for (int i = 0, count = pointCount; i < count; i++) {
            PointF point = points[i];
            if (ShapeUtils.isPointNear(x, y, point, 30f)) {
                pointIndex = i;
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * Rasterizes the padded frame into a Region clipped to its integer bounding box. Coordinates
     * are truncated to int before the lookup.
     */
    boolean containsPoint(float x, float y) {
        Path path = getCornerPath();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);

        Region region = new Region();
        Region clip = new Region(new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        region.setPath(path, clip);
        return region.contains((int) x, (int) y);
    }

    Path getCornerPath() {
        Path path = new Path();
        path.moveTo(getTopLeft().x, getTopLeft().y);
        path.lineTo(getTopRight().x, getTopRight().y);
        path.lineTo(getBottomRight().x, getBottomRight().y);
        path.lineTo(getBottomLeft().x, getBottomLeft().y);
        path.close();
        return path;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Icons and the angle label are drawn only for a selectable shape that is not in the middle of
     * a vertex drag.
     */
    public boolean isActive() {
        return settled && selectable;
    }

    public void drawIcons(Canvas canvas, int offset, ShapePaint paint, Bitmap dbBmp, Bitmap deleteBmp,
                          Bitmap scaleBmp, Bitmap rotateBmp, Bitmap zfBmp) {

        paint.setupThinStroke();
        // 绘制选中边框
        canvas.drawPath(getCornerPath(), paint.getPaint());

        drawTopRightIcon(canvas, paint, offset, deleteBmp);

        drawBottomRightIcon(canvas, paint, offset, dbBmp);

        drawBottomLeftIcon(canvas, paint, offset, scaleBmp);

        drawRightEdgeIcon(canvas, paint, offset, rotateBmp);

        drawBottomEdgeIcon(canvas, paint, offset, zfBmp);
    }

    /**
     * Places the bitmap's top-left `offset` pixels up and left of the corner, then rotates it
     * about the corner by `rotation` so it follows the frame.
     */
    protected void drawTopRightIcon(Canvas canvas, ShapePaint paint, int offset, Bitmap deleteBmp) {

        matrix.reset();
        matrix.postTranslate(getTopRight().x - offset, getTopRight().y - offset);
        matrix.postRotate(rotation, getTopRight().x, getTopRight().y);
        canvas.drawBitmap(deleteBmp, matrix, paint.getPaint());
    }

    protected void drawBottomRightIcon(Canvas canvas, ShapePaint paint, int offset, Bitmap dbBmp) {
        matrix.reset();
        matrix.postTranslate(getBottomRight().x - offset, getBottomRight().y - offset);
        matrix.postRotate(rotation, getBottomRight().x, getBottomRight().y);
        canvas.drawBitmap(dbBmp, matrix, paint.getPaint());
    }

    protected void drawBottomLeftIcon(Canvas canvas, ShapePaint paint, int offset, Bitmap scaleBmp) {
        matrix.reset();
        matrix.postTranslate(getBottomLeft().x - offset, getBottomLeft().y - offset);
        matrix.postRotate(rotation, getBottomLeft().x, getBottomLeft().y);
        canvas.drawBitmap(scaleBmp, matrix, paint.getPaint());
    }

    protected void drawRightEdgeIcon(Canvas canvas, ShapePaint paint, int offset, Bitmap zfBmp) {
        PointF point = ShapeUtils.midpoint(getTopRight(), getBottomRight());
        matrix.reset();
        matrix.postTranslate(point.x - offset, point.y - offset);
        matrix.postRotate(rotation, point.x, point.y);
        canvas.drawBitmap(zfBmp, matrix, paint.getPaint());
    }

    protected void drawBottomEdgeIcon(Canvas canvas, ShapePaint paint, int offset, Bitmap rotateBmp) {
        PointF point = ShapeUtils.midpoint(getBottomLeft(), getBottomRight());
        matrix.reset();
        matrix.postTranslate(point.x - offset, point.y - offset);
        matrix.postRotate(rotation, point.x, point.y);
        canvas.drawBitmap(rotateBmp, matrix, paint.getPaint());
    }

    /**
     * Brings the rotation into the range [0, 360) for display. For example, 370 shows 10.0°, -30
     * shows 330.0° and -360 shows 0.0°.
     */
    public void drawAngle(Canvas canvas, ShapePaint paint) {
        if (!showingAngle) {
            return;
        }

        RectF tmpRectF = ShapeUtils.getArrowBounds(getTopRight(), getBottomLeft());
        float degree = rotation;
        if (degree > 0f) {
            degree = degree % 360f;
        } else if (degree < 0f) {
            degree = degree % 360f == 0f ? 0f : 360f - Math.abs(degree % 360f);
        } else {
            degree = Math.abs(degree);
        }

        String angleDesc = String.format(Locale.CHINA, "%.1f", degree);
        angleDesc += "°";

        paint.setupLabelFill();

        canvas.drawRoundRect(tmpRectF, ShapeUtils.getLineWidth(),
                ShapeUtils.getLineWidth(), paint.getPaint());

        Rect rect = new Rect();
        paint.getPaint().getTextBounds(angleDesc, 0, angleDesc.length(), rect);
        paint.setupText();
        // Places the baseline half the combined box and text heights below the box top, which
        // roughly centers the text vertically.
        canvas.drawText(angleDesc, tmpRectF.centerX(),
                tmpRectF.top + ((tmpRectF.height() + rect.height()) / 2f),
                paint.getPaint());
    }

    interface OnDeleteListener {
        void onDelete();
    }
}
