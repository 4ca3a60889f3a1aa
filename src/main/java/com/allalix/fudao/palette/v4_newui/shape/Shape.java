/*
 * Holds an editable polygon (points) and a padded rectangular frame (corners) around it, and turns
 * touch sequences into edits: dragging one vertex, moving the whole shape, rotating about the
 * frame centre, and scaling uniformly or along one axis from frame handles. onTouchDown must come
 * first. It records lastX/lastY and picks either a vertex index or a touchMode. onTouchMove
 * applies the matching transform to copies of points and corners and commits them only if the
 * mapped values pass validation. onTouchUp ends the gesture and may fire the delete callback.
 * Subclasses supply the vertices through createPoints and may adjust scaled vertices in
 * onPointsUpdated, while drawing reads rotation to orient the handle icons.
 */
package com.allalix.fudao.palette.v4_newui.shape;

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
     * Four frame corners clockwise from top-left (0 top-left, 1 top-right, 2 bottom-right, 3
     * bottom-left), kept BOUNDS_PADDING outside the polygon's bounds and rotated with it; the
     * delete, corner-scale and rotate handles sit on corners and the axis-scale handles on edge
     * midpoints.
     */
    protected PointF[] corners = new PointF[4];
    protected boolean enabled = true;
    /**
     * True except during a vertex drag: a vertex hit in onTouchDown clears it, and onTouchUp then
     * rebuilds the frame and sets it again; isInteractive depends on it, so the frame icons are
     * hidden while a vertex is dragged.
     */
    protected boolean released = true;
    protected PointF[] points;
    /**
     * Polygon bounds captured at touch down for the three scale modes; its centre is the pivot for
     * undoing and reapplying rotation during that scale gesture.
     */
    protected RectF startBounds;
    /**
     * Running sum of per-event rotation steps that snapRotation may round to whole degrees; like
     * rotation it is cleared only when a vertex drag ends, so it carries over between rotate
     * gestures.
     */
    protected float accumulatedRotation = 0;
    protected boolean showAngle = false;
    /**
     * Called from the base constructor before any subclass field initialisers run, so
     * implementations can rely only on the rect argument; the result needs at least one point
     * because getPath reads points[0].
     */
    abstract PointF[] createPoints(Rect rect);
    /**
     * Hit size for vertices only; frame handles use tolerance instead.
     */
    protected static final int TOUCH_RADIUS = 30;
    protected static final int BOUNDS_PADDING = 50;
    /**
     * Gesture codes held in touchMode; scaleFromAnchor also reads MODE_SCALE_CORNER as x-only,
     * MODE_DELETE as y-only and any other value as uniform scaling.
     */
    protected static final int MODE_SCALE_CORNER = 1;
    protected static final int MODE_DELETE = 2;
    protected static final int MODE_ROTATE = 3;
    protected static final int MODE_SCALE_X = 4;
    protected static final int MODE_SCALE_Y = 5;
    protected static final int MODE_MOVE = 6;
    private static final int HANDLE_HALF_SIZE = 5;
    private static final int DEFAULT_SIZE = 300;
    /**
     * Index of the vertex being dragged, or -1; onTouchMove checks it before touchMode.
     */
    protected int pointIndex = -1;

    Matrix matrix = new Matrix();

    /**
     * Net rotation in degrees applied to polygon and frame since the last vertex drag, used to
     * undo and redo rotation while scaling and to orient handle icons.
     */
    float rotation = 0;


    /**
     * Area the vertices must stay in, shared by reference with the container; a transformed vertex
     * set is rejected only when every vertex lands outside it.
     */
    private RectF bounds;
    private int tolerance;
    int touchMode;
    /**
     * Pointer position from the previous down or move event; translate, rotate and scale all work
     * from the change since then, so each move event applies an incremental step.
     */
    float lastX, lastY;
    protected int pointCount;
    private OnDeleteListener deleteListener;

    public Shape(int left, int top) {
        this(new Rect(left, top, left + DEFAULT_SIZE, top + DEFAULT_SIZE));
    }

    public Shape(Rect rect) {
        this.points = createPoints(rect);
        // The frame is derived from the polygon's exact bounds, so points must already be set
        // here.
        this.updateCorners(getBounds());
        pointCount = points.length;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    /**
     * @param x 当前坐标x
     * @param y 当前坐标y
     *          根据 lastX,lastY的位置确定点的中心点依然存在于区域内 确定缩放中心
     */
    private void scaleCorner(float x, float y) {
        // Uniform scale: the distance ratio is measured from the top-left frame corner, and the
        // un-rotated polygon's top-left bound stays fixed.
        scaleFromAnchor(x, y, MODE_ROTATE, getTopLeft());
    }

    /**
     * @param x 当前坐标x
     * @param y 当前坐标y
     *          根据 lastX,lastY的位置确定点的中心点依然存在于区域内 确定缩放中心
     */
    private void scaleX(float x, float y) {
        // Horizontal-only scale: MODE_SCALE_CORNER selects the x-only branch of scaleFromAnchor;
        // the ratio is measured from the left edge midpoint and the left bound at mid-height stays
        // fixed.
        scaleFromAnchor(x, y, MODE_SCALE_CORNER, ShapeUtils.midPoint(getTopLeft(), getBottomLeft()));

    }

    /**
     * @param x 当前坐标x
     * @param y 当前坐标y
     *          根据 lastX,lastY的位置确定点的中心点依然存在于区域内 确定缩放中心
     */
    private void scaleY(float x, float y) {
        // Vertical-only scale: MODE_DELETE selects the y-only branch; the ratio is measured from
        // the top edge midpoint and the top bound at mid-width stays fixed.
        scaleFromAnchor(x, y, MODE_DELETE, ShapeUtils.midPoint(getTopLeft(), getTopRight()));
    }

    /**
     * 自适应图形大小创建容器四个角
     */
    public void updateCorners(RectF boundsRect) {
        // Replaces all four corners with new objects forming an axis-aligned frame, which drops
        // any frame rotation; e.g. bounds (100,100,400,400) give corners from (50,50) to
        // (450,450).
        int padding = BOUNDS_PADDING;
        corners[0] = new PointF(boundsRect.left - padding, boundsRect.top - padding);
        corners[1] = new PointF(boundsRect.right + padding, boundsRect.top - padding);
        corners[2] = new PointF(boundsRect.right + padding, boundsRect.bottom + padding);
        corners[3] = new PointF(boundsRect.left - padding, boundsRect.bottom + padding);
    }


    /**
     * 获取四个角的位置
     *
     * @return pointF
     */
    public PointF getTopLeft() {
        return corners[0];
    }

    public PointF getBottomRight() {
        return corners[2];
    }

    public PointF getTopRight() {
        return corners[1];
    }

    public boolean isInteractive() {
        // Only an enabled shape outside a vertex drag shows its frame and icons.
        return released && enabled;
    }


    private boolean isNearBottomRight(float x, float y) {
        // Corner-scale handle at the bottom-right frame corner.
        return ShapeUtils.isPointInSquare(x, y, getBottomRight(), tolerance);
    }

    public PointF getBottomLeft() {
        return corners[3];
    }

    public void onTouchUp(MotionEvent event) {
        // Clearing pointIndex ends any vertex drag, so later moves fall back to touchMode.
        pointIndex = -1;
        showAngle = false;
        // After a vertex drag the old frame no longer fits the edited polygon, so it is rebuilt
        // axis-aligned around the new bounds and both rotation totals restart from zero.
        if (!released) {
            updateCorners(getBounds());
            rotation = 0;
            accumulatedRotation = 0;
            released = true;
        }
        // Deletion needs both the down and the up on the top-right handle; a down there that ends
        // elsewhere does nothing.
        if (touchMode == MODE_DELETE && isOnDeleteButton(event.getX(), event.getY())) {
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
        }
    }

    boolean isOnScaleXHandle(float x, float y) {
        return ShapeUtils.isPointInSquare(x, y,
                ShapeUtils.midPoint(getTopRight(), getBottomRight()), tolerance);
    }

    boolean isInsideBody(float x, float y) {

        // Tests the padded frame rather than the polygon, so touches in the margin around the
        // shape also count; the clip region and the touch point are both truncated to ints.
        Path path = getAreaPath();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region(new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom)));
        return region.contains((int) x, (int) y);
    }


    /***
     * @param x
     * @param y
     * @return 是否存在所确定的点
     */
    protected boolean hitPoint(float x, float y) {
        // Picks the first vertex in array order that ShapeUtils.isPointInSquare accepts with
        // TOUCH_RADIUS; on a miss pointIndex is left as it was.
        boolean touched = false;
        for (int i = 0; i < pointCount; ++i) {
            if (ShapeUtils.isPointInSquare(x, y,
                    points[i], TOUCH_RADIUS)) {
                pointIndex = i;
                touched = true;
                break;
            }
        }
        return touched;
    }

    /**
     * 获取区域
     *
     * @return RectF
     */
    public RectF getBounds() {
        RectF bounds = new RectF();
        // Bounds of the polygon alone, without the frame padding.
        this.getPath().computeBounds(bounds, true);
        return bounds;
    }

    public void draw(Canvas canvas, ShapePaint paint) {
        drawFill(canvas, paint);
        drawControls(canvas, paint);
    }


    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A vertex drag takes priority and returns early without updating lastX/lastY, which
        // movePoint does not need because it uses absolute coordinates; MODE_DELETE and touchMode
        // 0 match no case and do nothing here.
        if (pointIndex >= 0 && pointIndex < pointCount) {
            movePoint(points[pointIndex], x, y, pointIndex);
            return;
        } else {
            switch (touchMode) {
                case MODE_SCALE_X:
                    scaleX(x, y);
                    break;
                case MODE_SCALE_Y:
                    scaleY(x, y);
                    break;
                case MODE_MOVE:
                    translate(x, y);
                    break;
                case MODE_SCALE_CORNER:
                    scaleCorner(x, y);
                    break;
                case MODE_ROTATE:
                    rotate(x, y);
                    break;
            }
        }

        // Stored after the transform so the next event measures its step from this one.
        this.lastX = x;
        this.lastY = y;

    }

    /**
     * 移动图片
     *
     * @param x
     * @param y
     */
    private void translate(float x, float y) {
        float dx, dy;
        float prevX = lastX;
        float prevY = lastY;
        // Step since the previous event; e.g. last (100,100) and now (110,95) shift everything by
        // (10,-5).
        dx = x - prevX;
        dy = y - prevY;

        matrix.reset();
        matrix.postTranslate(dx, dy);

        PointF[] newPoints = clonePoints(points);
        PointF[] newCorners = clonePoints(corners);

        // Points are bounds-checked but corners are not, so the frame may extend past the area;
        // only clones are mapped, so a failed check leaves both live arrays unchanged.
        if (applyMatrix(matrix, newPoints, true)
                && applyMatrix(matrix, newCorners)) {
            copyPoints(points, newPoints);
            copyPoints(corners, newCorners);
        }
    }

    /**
     * 绕容器中心旋转图形
     *
     * @param x
     * @param y
     */
    private void rotate(float x, float y) {
        showAngle = true;
        RectF areaBounds = new RectF();
        // The pivot is the centre of the frame's bounding box, which stays the frame centre even
        // after rotation.
        getAreaPath().computeBounds(areaBounds, true);
        float angle = (float) ShapeUtils.getAngle(
                new PointF(areaBounds.centerX(), areaBounds.centerY()),
                new PointF(lastX, lastY),
                new PointF(x, y));
        // NaN results and steps under 0.01 degrees in magnitude are skipped, so tiny jitter
        // neither rotates the shape nor adds to the sum.
        if (!Double.isNaN(angle) && !(Math.abs(angle) < 0.01F)) {
            accumulatedRotation += angle;
            // After a snap the applied step is the snapped total minus the current rotation, so
            // the shape jumps onto the snapped angle; e.g. rotation 44.3 plus a 0.4 step sums to
            // 44.7, which snaps to 45, giving an applied step of 0.7.
            if (snapRotation()) {
                float snapped = accumulatedRotation;
                angle = snapped - rotation;
                rotation = snapped;
            } else {
                // Without a snap both totals grow by the same step, so rotation and
                // accumulatedRotation stay equal.
                rotation += angle;
            }
            matrix.reset();
            matrix.postRotate(angle, areaBounds.centerX(), areaBounds.centerY());
            PointF[] newPoints = clonePoints(points);
            PointF[] newCorners = clonePoints(corners);
            if (applyMatrix(matrix, newPoints, true)
                    && applyMatrix(matrix, newCorners)) {
                copyPoints(points, newPoints);
                copyPoints(corners, newCorners);
            }
        }
    }

    protected void drawScaleXIcon(Canvas canvas, ShapePaint shapePaint, int iconRadius,
                                  Bitmap scaleXIcon) {
        // Offsets the bitmap so that a 2*iconRadius-wide icon is centred on the right edge
        // midpoint, then turns it by rotation about that point to line up with the frame.
        PointF cornerPoint = ShapeUtils.midPoint(getTopRight(), getBottomRight());
        matrix.reset();
        matrix.postTranslate(cornerPoint.x - iconRadius, cornerPoint.y - iconRadius);
        matrix.postRotate(rotation, cornerPoint.x, cornerPoint.y);
        canvas.drawBitmap(scaleXIcon, matrix, shapePaint.getPaint());
    }

    public boolean onTouchDown(MotionEvent event) {
        boolean success = false;
        float x = event.getX();
        float y = event.getY();
        lastX = x;
        lastY = y;
        // Vertices are tested first, even on a disabled shape. Frame handles are tested only when
        // enabled, in fixed order: bottom-right, top-right, bottom-left, right midpoint, bottom
        // midpoint. The frame body is tested for any shape, and where areas overlap the first
        // match wins.
        if (hitPoint(x, y)) {
            // touchMode 0 matches no move case; pointIndex drives the drag instead, and clearing
            // released hides the frame until touch up.
            touchMode = 0;
            released = false;
            return true;
        } else if (enabled && isNearBottomRight(x, y)) {
            touchMode = MODE_SCALE_CORNER;
            // Scale modes record the starting bounds whose centre scaleFromAnchor uses as rotation
            // pivot.
            startBounds = getBounds();
            success = true;
        } else if (enabled && isOnDeleteButton(x, y)) {
            touchMode = MODE_DELETE;
            success = true;
        } else if (enabled && isOnRotateHandle(x, y)) {
            touchMode = MODE_ROTATE;
            success = true;
        } else if (enabled && isOnScaleXHandle(x, y)) {
            touchMode = MODE_SCALE_X;
            startBounds = getBounds();
            success = true;
        } else if (enabled && isOnScaleYHandle(x, y)) {
            touchMode = MODE_SCALE_Y;
            startBounds = getBounds();
            success = true;
        } else if (isInsideBody(x, y)) {
            touchMode = MODE_MOVE;
            success = true;
        }
        // A handle or body hit marks the shape as not in a vertex drag; a miss leaves released and
        // touchMode unchanged.
        if (success) {
            released = true;
        }
        return success;
    }

    private boolean isOnScaleYHandle(float x, float y) {
        return ShapeUtils.isPointInSquare(x, y,
                ShapeUtils.midPoint(getBottomLeft(), getBottomRight()), tolerance);
    }

    protected void drawScaleYIcon(Canvas canvas, ShapePaint shapePaint, int iconRadius,
                                  Bitmap scaleYIcon) {
        PointF cornerPoint = ShapeUtils.midPoint(getBottomLeft(), getBottomRight());
        matrix.reset();
        matrix.postTranslate(cornerPoint.x - iconRadius, cornerPoint.y - iconRadius);
        matrix.postRotate(rotation, cornerPoint.x, cornerPoint.y);
        canvas.drawBitmap(scaleYIcon, matrix, shapePaint.getPaint());
    }


    protected Path getPath() {
        // Closed outline through the vertices in array order.
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; ++i) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
        return path;
    }

    boolean isOnRotateHandle(float x, float y) {
        // Rotate handle at the bottom-left frame corner.
        return ShapeUtils.isPointInSquare(x, y,
                getBottomLeft(), tolerance);

    }

    private PointF[] clonePoints(PointF[] points) {
        // Deep copy, so a transform can be tried without touching the live points.
        final int len = points.length;
        PointF[] result = new PointF[len];
        for (int i = 0; i < len; ++i) {
            result[i] = new PointF(points[i].x, points[i].y);
        }
        return result;
    }


    protected void drawHandles(Canvas canvas, ShapePaint paint) {
        for (PointF point : points) {
            drawHandle(canvas, paint, point);
        }
    }


    protected void drawFill( Canvas canvas, ShapePaint paint) {
        paint.applyDashStrokeNoEffect();
        canvas.drawPath(getPath(), paint.getPaint());

    }

    /**
     * 累计角度接近特定角度时吸附到整数角度
     *
     * @return 是否发生吸附
     */
    private boolean snapRotation() {
        // Snaps the sum to a nearby whole degree. For a positive sum whose remainder mod 360 is
        // below 140, being within one degree of a multiple of 45 or 30 counts; from 140 upward
        // only multiples of 45 count. Negative sums mirror this, with the 30 test used only when
        // the absolute remainder exceeds 220. E.g. 30.5 gives mod30 0.5 and floors to 30, 44.5
        // gives mod45 44.5 and ceils to 45, and 150.3 gives mod45 15.3 and returns false.
        float absAccumulatedRotation = Math.abs(accumulatedRotation % 360);
        if (absAccumulatedRotation < 140 && accumulatedRotation > 0) {
            float mod30 = absAccumulatedRotation % 120 % 30;
            float mod45 = absAccumulatedRotation % 45;
            if (mod45 > 44 || mod30 > 29) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
            } else if (mod45 < 1 || mod30 < 1) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
            } else {
                return false;
            }
        } else if (accumulatedRotation > 0) {
            float mod45 = absAccumulatedRotation % 45;
            if (mod45 > 44) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
            } else if (mod45 < 1) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
            } else {
                return false;
            }
        } else if (absAccumulatedRotation > 220 && accumulatedRotation < 0) {
            float mod30 = absAccumulatedRotation % 120 % 30;
            float mod45 = absAccumulatedRotation % 45;
            if (mod45 > 44 || mod30 > 29) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
            } else if (mod45 < 1 || mod30 < 1) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
            } else {
                return false;
            }
        } else if (accumulatedRotation < 0) {
            float mod45 = absAccumulatedRotation % 45;
            if (mod45 > 44) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
            } else if (mod45 < 1) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
            } else {
                return false;
            }
        }
        // A sum of exactly zero reaches no branch and still reports a snap.
        return true;
    }

    protected void drawRotateIcon(Canvas canvas, ShapePaint paint, int iconRadius,
                                  Bitmap rotateIcon) {
        matrix.reset();
        // Centred on the bottom-left corner and turned with the frame, like the other icons.
        matrix.postTranslate(getBottomLeft().x - iconRadius, getBottomLeft().y - iconRadius);
        matrix.postRotate(rotation, getBottomLeft().x, getBottomLeft().y);
        canvas.drawBitmap(rotateIcon, matrix, paint.getPaint());
    }

    protected void drawCornerIcon(Canvas canvas, ShapePaint shapePaint, int iconRadius,
                                  Bitmap cornerIcon) {
        matrix.reset();
        matrix.postTranslate(getBottomRight().x - iconRadius,
                getBottomRight().y - iconRadius);
        matrix.postRotate(rotation,
                getBottomRight().x,
                getBottomRight().y);
        canvas.drawBitmap(cornerIcon, matrix, shapePaint.getPaint());
    }

    protected void drawControls(Canvas canvas, ShapePaint paint) {
        // Vertex handles appear only on an enabled shape.
        if (!enabled) {
            return;
        }
        drawHandles(canvas, paint);
    }

    /**
     * Same outline as getPath but for any array, used to measure transformed copies before they
     * are committed.
     */
    protected RectF getPolygonBounds(PointF[] points) {
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; ++i) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    protected void movePoint(PointF point, float x, float y, int index) {
        // Absolute placement: the vertex jumps to the pointer, and a pointer outside bounds leaves
        // it where it was.
        if (!bounds.contains(x, y)) {
            return;
        }
        point.x = x;
        point.y = y;
    }

    boolean isOnDeleteButton(float x, float y) {
        // Delete handle at the top-right frame corner.
        return ShapeUtils.isPointInSquare(x, y, getTopRight(), tolerance);
    }


    protected void scaleFromAnchor(float newX, float newY, int scaleMode,
                                   PointF anchor) {
        // Works in the shape's un-rotated space: undo rotation about the start-bounds centre,
        // scale against the axis-aligned bounds there, rebuild the frame, then rotate points and
        // frame back.
        PointF[] newPoints = clonePoints(points);
        matrix.reset();
        matrix.postRotate(-rotation, startBounds.centerX(), startBounds.centerY());
        if (!applyMatrix(matrix, newPoints)) {
            return;
        }
        RectF polyBounds = getPolygonBounds(newPoints);
        PointF scalePoint;
        // Fixed point per mode: left edge at mid-height for x-only, top edge at mid-width for
        // y-only, top-left bound for uniform.
        switch (scaleMode) {
            case MODE_SCALE_CORNER: {
                scalePoint = new PointF(polyBounds.left, polyBounds.centerY());
                break;
            }
            case MODE_DELETE: {
                scalePoint = new PointF(polyBounds.centerX(), polyBounds.top);
                break;
            }
            default: {
                scalePoint = new PointF(polyBounds.left, polyBounds.top);
                break;
            }
        }
        float oldSpan = ShapeUtils.distance(
                new PointF(anchor.x, anchor.y),
                new PointF(lastX, lastY));
        float span = ShapeUtils.distance(
                new PointF(anchor.x, anchor.y),
                new PointF(newX, newY));
        // Ratio of pointer distances from the anchor for this event only; e.g. anchor (0,0), last
        // pointer (100,0) and current (120,0) give 1.2, and moving back to (100,0) next gives
        // 100/120.
        float factor = span / oldSpan;
        matrix.reset();
        switch (scaleMode) {
            case MODE_SCALE_CORNER: {
                matrix.postScale(factor, 1,
                        scalePoint.x, scalePoint.y);
                break;
            }
            case MODE_DELETE: {
                matrix.postScale(1, factor,
                        scalePoint.x, scalePoint.y);
                break;
            }
            default: {
                matrix.postScale(factor, factor,
                        scalePoint.x, scalePoint.y);
                break;
            }
        }
        // Only the scaled points are bounds-checked; a rejection aborts this step before anything
        // is committed.
        if (!applyMatrix(matrix, newPoints, true)) {
            return;
        }
        // Subclasses may adjust the scaled points here, still in un-rotated space, before the
        // frame is derived from them.
        onPointsUpdated(newPoints);
        // The frame is rebuilt from the new bounds rather than scaled, so its margin stays
        // BOUNDS_PADDING whatever the factor.
        PointF[] newCorners = createCorners(getPolygonBounds(newPoints), BOUNDS_PADDING);
        matrix.reset();
        matrix.postRotate(rotation, startBounds.centerX(), startBounds.centerY());
        if (applyMatrix(matrix, newPoints, true)
                && applyMatrix(matrix, newCorners)) {
            copyPoints(points, newPoints);
            copyPoints(corners, newCorners);
        }
    }

    /**
     * Empty hook; it receives the working copy, so any changes made here are the ones committed.
     */
    protected void onPointsUpdated(PointF[] points) {

    }

    /**
     * Maps all points in one call and writes them back in place only when no coordinate is NaN
     * and, if checkBounds is set, at least one mapped point lies inside bounds; when it returns
     * false the array is unchanged.
     */
    protected boolean applyMatrix(Matrix matrix, PointF[] points, boolean checkBounds) {
        float[] src = new float[points.length * 2];
        float[] dst = new float[points.length * 2];
        int index = 0;
        for (PointF point : points) {
            src[index++] = point.x;
            src[index++] = point.y;
        }
        matrix.mapPoints(dst, src);
        boolean valid = isValid(dst);
        if (valid && (!checkBounds || !isOutsideBounds(dst, dst.length))) {
            index = 0;
            for (PointF point : points) {
                point.x = dst[index++];
                point.y = dst[index++];
            }
            return true;
        }
        return false;
    }

    protected boolean applyMatrix(Matrix matrix, PointF[] points) {
        return applyMatrix(matrix, points, false);
    }

    private boolean isOutsideBounds(float[] floats, int length) {
        // Two j increments read one x,y pair per pass; i only counts the pairs.
        for (int i = 0, j = 0; i < length; i += 2) {
            if (bounds.contains(floats[j++], floats[j++])) {
                return false;
            }
        }
        return true;
    }

    private boolean isValid(float[] pts) {
        for (float value : pts) {
            if (Double.isNaN(value)) {
                return false;
            }
        }
        return true;
    }


    public void drawAngleLabel(Canvas canvas, ShapePaint paint) {
        if (showAngle) {
            RectF labelRect = ShapeUtils.boundingRectAt(getTopRight(), getBottomLeft());
            // Normalises rotation into [0,360) for display: 370 becomes 10, -30 becomes 330, and
            // -360 leaves a zero remainder that is reset to positive 0 so it does not print as
            // -0.0.
            float absRotation = rotation;
            if (absRotation > 0) {
                absRotation %= 360;
            } else if (absRotation < 0) {
                absRotation %= 360;
                if (absRotation == 0) {
                    absRotation = 0;
                } else {
                    absRotation = 360 - Math.abs(absRotation);
                }
            } else {
                absRotation = Math.abs(absRotation);
            }
            // A fixed locale keeps the decimal point from following the device locale.
            String text = String.format(Locale.CHINA, "%.1f", absRotation) + "°";
            paint.applyFillStyle();
            canvas.drawRoundRect(labelRect, ShapeUtils.getMargin(),
                    ShapeUtils.getMargin(), paint.getPaint());
            Rect textRect = new Rect();
            paint.getPaint().getTextBounds(text, 0, text.length(), textRect);
            paint.applyTextStyle();
            // The baseline at top + (box height + text height) / 2 centres the measured text
            // height vertically in the box.
            canvas.drawText(text,
                    labelRect.centerX(),
                    labelRect.top + (labelRect.height() + textRect.height()) / 2,
                    paint.getPaint());
        }
    }

    /**
     * 获取背景
     *
     * @return Path
     */
    Path getAreaPath() {
        // Frame quadrilateral in corner order, used both for the frame stroke and for body
        // hit-testing; it follows the corners when they are rotated.
        Path path = new Path();
        path.moveTo(getTopLeft().x, getTopLeft().y);
        path.lineTo(getTopRight().x, getTopRight().y);
        path.lineTo(getBottomRight().x, getBottomRight().y);
        path.lineTo(getBottomLeft().x, getBottomLeft().y);
        path.close();
        return path;
    }

    public void drawWithIcons(Canvas canvas, int iconRadius, ShapePaint paint,
                              Bitmap cornerIcon, Bitmap deleteIcon, Bitmap rotateIcon,
                              Bitmap scaleXIcon, Bitmap scaleYIcon) {
        paint.applyThinStroke();
        // The frame outline comes first so the icons are painted over it.
        canvas.drawPath(getAreaPath(), paint.getPaint());
        drawDeleteIcon(canvas, paint, iconRadius, deleteIcon);
        drawCornerIcon(canvas, paint, iconRadius, cornerIcon);
        drawRotateIcon(canvas, paint, iconRadius, rotateIcon);
        drawScaleXIcon(canvas, paint, iconRadius, scaleXIcon);
        drawScaleYIcon(canvas, paint, iconRadius, scaleYIcon);
    }

    protected void drawDeleteIcon(Canvas canvas, ShapePaint shapePaint, int iconRadius,
                                  Bitmap deleteIcon) {
        matrix.reset();
        matrix.postTranslate(getTopRight().x - iconRadius,
                getTopRight().y - iconRadius);
        matrix.postRotate(rotation,
                getTopRight().x, getTopRight().y);
        canvas.drawBitmap(deleteIcon, matrix, shapePaint.getPaint());
    }


    protected void drawHandle(Canvas canvas, ShapePaint paint, PointF point) {
        paint.applyTextFill();
        // Fills a 10x10 square stopping one border width short at the bottom, then strokes the
        // border over the full square.
        float outerStrokeWeight = paint.getBorderStrokeWidth();

        canvas.drawRect(
                point.x - HANDLE_HALF_SIZE,
                point.y - HANDLE_HALF_SIZE,
                point.x + HANDLE_HALF_SIZE,
                point.y + HANDLE_HALF_SIZE - outerStrokeWeight,
                paint.getPaint());

        paint.applyBorderStroke();
        canvas.drawRect(
                point.x - HANDLE_HALF_SIZE,
                point.y - HANDLE_HALF_SIZE,
                point.x + HANDLE_HALF_SIZE,
                point.y + HANDLE_HALF_SIZE,
                paint.getPaint());

    }


    /**
     * Same two-pass drawing as above, with a caller-chosen half size.
     */
    protected void drawHandle(Canvas canvas, ShapePaint paint, PointF point, int radius) {
        paint.applyTextFill();
        float outerStrokeWeight = paint.getBorderStrokeWidth();
        canvas.drawRect(
                point.x - radius,
                point.y - radius,
                point.x + radius,
                point.y + radius - outerStrokeWeight,
                paint.getPaint());

        paint.applyBorderStroke();
        canvas.drawRect(
                point.x - radius,
                point.y - radius,
                point.x + radius,
                point.y + radius,
                paint.getPaint());
    }


    /**
     * Like updateCorners but returns a new array instead of replacing corners, so scaleFromAnchor
     * can rotate it before committing.
     */
    protected PointF[] createCorners(RectF boundsRect, int padding) {
        PointF[] cornerPoints = new PointF[4];
        cornerPoints[0] = new PointF(boundsRect.left - padding, boundsRect.top - padding);
        cornerPoints[1] = new PointF(boundsRect.right + padding, boundsRect.top - padding);
        cornerPoints[2] = new PointF(boundsRect.right + padding, boundsRect.bottom + padding);
        cornerPoints[3] = new PointF(boundsRect.left - padding, boundsRect.bottom + padding);
        return cornerPoints;
    }

    protected void copyPoints(PointF[] to, PointF[] from) {
        // Copies values into the existing PointF objects, so points and corners keep their
        // identity; arrays of different length are left as they were.
        if (to.length != from.length) {
            return;
        }

        for (int i = 0, n = to.length; i < n; ++i) {
            to[i].x = from[i].x;
            to[i].y = from[i].y;
        }
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    interface OnDeleteListener {
        void onDelete();
    }


}
