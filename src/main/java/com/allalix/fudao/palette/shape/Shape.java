/*
 * Models an editable polygon with a padded, rotatable selection box and the touch gestures that
 * edit it. Subclasses supply the vertices through createVertices, while the four box corners are
 * kept separately and locate the handles. A gesture runs onTouchDown, which picks a mode from what
 * was hit, then onTouchMove, which drags a vertex, moves, rotates or scales, then onTouchUp, which
 * resets rotation state and may fire delete. Each transform maps copies of the points through the
 * shared matrix and writes them back only when the result passes the NaN and boundary checks, so
 * vertices and corners change together or not at all.
 */
package com.allalix.fudao.palette.shape;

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

/**
 * 形状
 */

public abstract class Shape {
    /**
     * Called from the constructor before any subclass field initializers run, so implementations
     * must build the points from sourceRect alone; the returned array becomes the live vertex
     * list.
     */
    abstract PointF[] createVertices(Rect sourceRect);

    /**
     * Radius in pixels for hitting a vertex, separate from touchRadius, which governs the box
     * handles.
     */
    protected static final int HIT_RADIUS = 30;
    // 边框空隙
    protected static final int BOX_PADDING = 50;
    // 模式
    protected static final int MODE_SCALE_CORNER = 1;
    /**
     * Mode codes stored in activeMode; scaleFromAnchor also reads MODE_SCALE_CORNER, MODE_DELETE
     * and any other value as its axis selector.
     */
    protected static final int MODE_DELETE = 2;
    protected static final int MODE_ROTATE = 3;
    protected static final int MODE_SCALE_WIDTH = 4;
    protected static final int MODE_SCALE_HEIGHT = 5;
    protected static final int MODE_MOVE = 6;
    /**
     * Side length of the square built by the point constructor.
     */
    private static final int DEFAULT_SIZE = 300;
    /**
     * Half side of the square drawn at each vertex, so vertex handles are 10 pixels wide.
     */
    private static final int HANDLE_HALF_SIZE = 5;

    /**
     * Live polygon points; transforms overwrite their coordinates in place, so the PointF objects
     * themselves persist.
     */
    protected PointF[] vertices;
    protected int vertexCount;
    /**
     * Padded box corners in the order top-left, top-right, bottom-right, bottom-left; they turn
     * with the shape and locate the delete, scale and rotate handles.
     */
    protected PointF[] corners = new PointF[4];


    /**
     * Set on touch-down; 0 marks a vertex drag, and MODE_DELETE is checked again on touch-up.
     */
    int activeMode;

    /**
     * Previous touch position; moves, rotations and scaling measure from here, and onTouchMove
     * updates it after every step except vertex drags.
     */
    float lastX;
    float lastY;


    /**
     * Bounds captured when a scale gesture starts; its centre is the pivot for undoing and
     * reapplying rotation during scaling.
     */
    protected RectF startBounds;

    /**
     * 触摸半径
     */
    private int touchRadius;
    private OnDeleteListener deleteListener;
    private RectF boundary;

    /**
     * Scratch matrix shared by the transforms and icon drawing; each user resets it first.
     */
    Matrix matrix = new Matrix();

    protected boolean selected = true;
    /**
     * Degrees the box has turned since its corners were last rebuilt axis-aligned; scaling and
     * icon drawing use it, and onTouchUp zeroes it after a vertex drag.
     */
    float rotation = 0;

    /**
     * Running sum of drag angles that snapRotation rounds to snap angles.
     */
    protected float accumulatedRotation = 0;
    /**
     * True while a rotate drag runs; drawAngleLabel draws only then.
     */
    protected boolean rotating = false;

    /**
     * False only while a vertex is being dragged; handle icons are hidden then.
     */
    protected boolean idle = true;

    /**
     * Index of the vertex being dragged, or -1 when none.
     */
    protected int touchedIndex = -1;



    /**
     * Corners come from the padded bounds of the freshly built vertices.
     */
    public Shape(Rect sourceRect) {
        vertices = createVertices(sourceRect);
        updateCorners(getBounds());
        // getBounds walks vertices.length, so corners can be built before vertexCount is set.
        vertexCount = vertices.length;
    }

    /**
     * Builds the default 300-pixel square with its top-left at (x, y), e.g. (10, 20) gives
     * Rect(10, 20, 310, 320).
     */
    public Shape(int x, int y) {
        this(new Rect(x, y, x + DEFAULT_SIZE, y + DEFAULT_SIZE));
    }

    /**
     * Rebuilds an axis-aligned box 50 pixels outside bounds, e.g. bounds (100,100,400,400) give
     * corners (50,50), (450,50), (450,450), (50,450); any rotation of the box is dropped.
     */
    public void updateCorners(RectF bounds) {
        corners[0] = new PointF(bounds.left - BOX_PADDING, bounds.top
                - BOX_PADDING);
        corners[1] = new PointF(bounds.right + BOX_PADDING, bounds.top
                - BOX_PADDING);
        corners[2] = new PointF(bounds.right + BOX_PADDING, bounds.bottom
                + BOX_PADDING);
        corners[3] = new PointF(bounds.left - BOX_PADDING, bounds.bottom
                + BOX_PADDING);
    }

    /**
     * Radius for handle hits; ShapeContainer sets it to the full icon width.
     */
    public void setTouchRadius(int touchRadius) {
        this.touchRadius = touchRadius;
    }

    /**
     * Must be set before any drag or transform, since moveVertex and isOutsideBoundary read it.
     */
    public void setBoundary(RectF boundary) {
        this.boundary = boundary;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Handles show only when selected and no vertex drag is running.
     */
    public boolean isShowingHandles() {
        return idle && selected;
    }

    /**
     * Corner getters return the live PointF objects, which later transforms mutate.
     */
    public PointF getTopLeft() {
        return corners[0];
    }

    public PointF getTopRight() {
        return corners[1];
    }

    public PointF getBottomRight() {
        return corners[2];
    }

    public PointF getBottomLeft() {
        return corners[3];
    }

    public boolean onTouchDown(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        lastX = x;
        lastY = y;

        // Vertex hits are tested first and even on unselected shapes; a hit sets touchedIndex and
        // marks the shape not idle, hiding handles until touch-up.
        if (hitVertex(x, y)) {
            activeMode = 0;
            idle = false;
            return true;
        }

        boolean touched = false;
        // Handle tests run in this priority order and only while selected: scale corner, delete,
        // rotate, right edge, bottom edge; a body hit counts whether selected or not, and
        // overlapping handle circles resolve to the earlier test.
        if (selected && hitScaleCorner(x, y)) {
            activeMode = MODE_SCALE_CORNER;
            // Scaling modes snapshot bounds so their pivot stays fixed for the whole drag.
            startBounds = getBounds();
            touched = true;
        } else if (selected && hitDeleteHandle(x, y)) {
            activeMode = MODE_DELETE;
            touched = true;
        } else if (selected && hitRotateHandle(x, y)) {
            activeMode = MODE_ROTATE;
            touched = true;
        } else if (selected && hitRightEdge(x, y)) {
            activeMode = MODE_SCALE_WIDTH;
            startBounds = getBounds();
            touched = true;
        } else if (selected && hitBottomEdge(x, y)) {
            activeMode = MODE_SCALE_HEIGHT;
            startBounds = getBounds();
            touched = true;
        } else if (hitBody(x, y)) {
            activeMode = MODE_MOVE;
            touched = true;
        }

        if (touched) {
            idle = true;
        }
        // On a miss activeMode keeps its value from the previous gesture.
        return touched;
    }

    /**
     * 检查当前的触摸点是否为某个顶点
     *
     * @param x 当前触摸点的x
     * @param y 当前触摸点的y
     * @return 如果检测到某个顶点触摸过，返回true
     */
    protected boolean hitVertex(float x, float y) {
        // Stops at the first vertex within HIT_RADIUS, so among overlapping vertices the lowest
        // index wins.
        boolean hit = false;
        for (int i = 0; i < vertexCount; i++) {
            if (ShapeUtils.containsPoint(x, y, vertices[i], HIT_RADIUS)) {
                touchedIndex = i;
                hit = true;
                break;
            }
        }
        return hit;
    }

    public void onTouchMove(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        // A vertex drag takes precedence over activeMode and returns before lastX/lastY update,
        // since moveVertex places the vertex at the absolute touch point.
        if (touchedIndex >= 0 && touchedIndex < vertexCount) {
            moveVertex(vertices[touchedIndex], x, y, touchedIndex);
            return;
        } else {
            // MODE_DELETE has no move action; it matters only on touch-up.
            switch (activeMode) {
                case MODE_SCALE_CORNER:
                    scaleUniform(x, y);
                    break;
                case MODE_ROTATE:
                    rotateBy(x, y);
                    break;
                case MODE_SCALE_WIDTH:
                    scaleWidth(x, y);
                    break;
                case MODE_SCALE_HEIGHT:
                    scaleHeight(x, y);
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
     * 移动顶点
     *
     * @param vertex      顶点
     * @param x           x
     * @param y           y
     * @param touchIndex  顶点下标
     */
    protected void moveVertex(PointF vertex, float x, float y, int touchIndex) {
        // Touch points outside the boundary are ignored, so the vertex stays at its last inside
        // position.
        if (!boundary.contains(x, y)) {
            return;
        }
        vertex.x = x;
        vertex.y = y;
    }

    public void onTouchUp(MotionEvent event) {
        touchedIndex = -1;
        rotating = false;
        // After a vertex drag the box is rebuilt around the new bounds and rotation restarts at
        // zero, because the rebuilt box is axis-aligned.
        if (!idle) {
            updateCorners(getBounds());
            rotation = 0;
            accumulatedRotation = 0;
            idle = true;
        }
        // Delete fires only when the finger lifts while still over the delete handle, so sliding
        // off cancels it.
        if (activeMode == MODE_DELETE) {
            if (hitDeleteHandle(event.getX(), event.getY())) {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        }
    }

    /**
     * The bottom-right corner is the uniform scale handle.
     */
    private boolean hitScaleCorner(float x, float y) {
        return ShapeUtils.containsPoint(x, y, getBottomRight(), touchRadius);
    }

    /**
     * The right edge's midpoint is the width handle; it follows the corners when the box is
     * rotated.
     */
    boolean hitRightEdge(float x, float y) {
        return ShapeUtils.containsPoint(x, y,
                ShapeUtils.midpoint(getTopRight(), getBottomRight()),
                touchRadius);
    }

    private boolean hitBottomEdge(float x, float y) {
        return ShapeUtils.containsPoint(x, y,
                ShapeUtils.midpoint(getBottomLeft(), getBottomRight()),
                touchRadius);
    }

    /**
     * The top-right corner is the delete handle.
     */
    boolean hitDeleteHandle(float x, float y) {
        return ShapeUtils.containsPoint(x, y, getTopRight(), touchRadius);
    }

    /**
     * The bottom-left corner is the rotate handle.
     */
    boolean hitRotateHandle(float x, float y) {
        return ShapeUtils.containsPoint(x, y, getBottomLeft(), touchRadius);
    }

    /**
     * Tests the padded box rather than the polygon, so touches in the padding still count; the
     * region is clipped to the box bounds truncated to integers.
     */
    boolean hitBody(float x, float y) {
        final Path p = buildCornerPath();
        final RectF bounds = new RectF();
        p.computeBounds(bounds, true);
        final Region region = new Region();
        region.setPath(p, new Region(new Rect((int) bounds.left, (int) bounds
                .top, (int) bounds.right, (int) bounds.bottom)));
        return region.contains((int) x, (int) y);
    }

    /**
     * Both arrays are translated as copies and committed together, so a rejected move changes
     * neither; vertices are rejected only when every one lands outside boundary.
     */
    private void moveBy(float newX, float newY) {
        float dx = newX - lastX;
        float dy = newY - lastY;

        matrix.reset();
        matrix.postTranslate(dx, dy);

        PointF[] newVertices = copyPoints(vertices);
        PointF[] newCorners = copyPoints(corners);

        if (!applyMatrixValidated(matrix, newVertices, true)) {
            return;
        }
        if (!applyMatrix(matrix, newCorners)) {
            return;
        }

        copyInto(vertices, newVertices);
        copyInto(corners, newCorners);
    }

    private void scaleUniform(float newX, float newY) {
        // Anchor is the top-left corner; MODE_ROTATE falls to the default branch of
        // scaleFromAnchor, which scales both axes.
        scaleFromAnchor(newX, newY, MODE_ROTATE, getTopLeft());
    }

    private void scaleWidth(float newX, float newY) {
        // MODE_SCALE_CORNER selects x-only scaling, measured from the left edge's midpoint.
        scaleFromAnchor(newX, newY, MODE_SCALE_CORNER, ShapeUtils.midpoint(getTopLeft(),
                getBottomLeft()));
    }

    private void scaleHeight(float newX, float newY) {
        // MODE_DELETE selects y-only scaling, measured from the top edge's midpoint.
        scaleFromAnchor(newX, newY, MODE_DELETE,
                ShapeUtils.midpoint(getTopLeft(), getTopRight()));
    }

    /**
     * Scaling happens in the unrotated frame: vertices are turned back by -rotation around
     * startBounds' centre, scaled about an anchor on their axis-aligned bounds, then turned
     * forward again together with freshly padded corners.
     */
    protected void scaleFromAnchor(float newX, float newY, int type,
                                   PointF startAnchor) {
        PointF[] newVertices = copyPoints(vertices);

        matrix.reset();
        matrix.postRotate(-rotation, startBounds.centerX(), startBounds.centerY());

        if (!applyMatrix(matrix, newVertices)) {
            return;
        }

        final RectF bounds = computeBounds2(newVertices);

        // The anchor is the fixed side of the unrotated bounds: left-centre for width, top-centre
        // for height, top-left otherwise.
        PointF anchor;
        switch (type) {
            case MODE_SCALE_CORNER:
                anchor = new PointF(bounds.left, bounds.centerY());
                break;
            case MODE_DELETE:
                anchor = new PointF(bounds.centerX(), bounds.top);
                break;
            default:
                anchor = new PointF(bounds.left, bounds.top);
                break;
        }

        // The ratio compares distances from startAnchor, taken from the rotated corners, to the
        // last and the new touch; e.g. anchor (0,0), last (100,0), new (150,0) gives 1.5, growing
        // the shape by half on this step.
        final float previousDist = ShapeUtils.distance(new PointF(startAnchor.x,
                startAnchor.y), new PointF(lastX, lastY));
        final float newDist = ShapeUtils.distance(
                new PointF(startAnchor.x, startAnchor.y), new PointF(newX,
                        newY)
        );
        final float ratio = newDist / previousDist;

        matrix.reset();

        switch (type) {
            case MODE_SCALE_CORNER:
                matrix.postScale(ratio, 1, anchor.x, anchor.y);
                break;
            case MODE_DELETE:
                matrix.postScale(1, ratio, anchor.x, anchor.y);
                break;
            default:
                matrix.postScale(ratio, ratio, anchor.x, anchor.y);
        }

        // The step ends with no change if every scaled vertex falls outside boundary.
        if (!applyMatrixValidated(matrix, newVertices, true)) {
            return;
        }

        // Subclasses see the scaled points while still unrotated, before corners are derived from
        // them.
        onVerticesChanged(newVertices);

        final RectF bounds2 = computeBounds2(newVertices);
        // Corners are rebuilt from the scaled bounds instead of being scaled, so the padding stays
        // 50 pixels.
        PointF[] newCorners = buildPaddedCorners(bounds2, BOX_PADDING);

        matrix.reset();
        matrix.postRotate(rotation, startBounds.centerX(), startBounds.centerY());

        // Committing needs both the re-rotated vertices and corners to pass; otherwise the live
        // arrays stay as they were.
        if (applyMatrixValidated(matrix, newVertices, true)
                && applyMatrix(matrix, newCorners)) {
            copyInto(vertices, newVertices);
            copyInto(corners, newCorners);
        }
    }

    /**
     * Deep copy, so transforms can be tried without touching the live points.
     */
    private PointF[] copyPoints(PointF[] src) {
        int size = src.length;
        PointF[] dst = new PointF[size];
        for (int i = 0; i < size; i++) {
            dst[i] = new PointF(src[i].x, src[i].y);
        }
        return dst;
    }

    private void rotateBy(float newX, float newY) {
        rotating = true;

        // The pivot is the centre of the padded box, and the step angle is what computeAngle
        // returns for the last and new touch around it.
        final RectF bounds = new RectF();
        Path path = buildCornerPath();
        path.computeBounds(bounds, true);

        final float angle = (float) ShapeUtils
                .computeAngle(new PointF(bounds.centerX(), bounds.centerY()),
                        new PointF(lastX, lastY), new PointF(newX, newY)
                );

        // Steps under 0.01 degrees are skipped, as are NaN angles.
        if (!Double.isNaN(angle) && Math.abs(angle) >= 0.01f) {
            accumulatedRotation += angle;
            boolean snapped = snapRotation();
            float snappedRotation;
            // When snapped, the step becomes whatever brings rotation to the snapped total;
            // otherwise the raw angle is added to both, so rotation and accumulatedRotation stay
            // equal.
            if (snapped) {
                snappedRotation = accumulatedRotation - rotation;
                rotation = accumulatedRotation;
            } else {
                snappedRotation = angle;
                rotation += snappedRotation;
            }

            matrix.reset();
            matrix.postRotate(snappedRotation, bounds.centerX(), bounds.centerY());

            PointF[] newVertices = copyPoints(vertices);
            PointF[] newCorners = copyPoints(corners);

            if (!applyMatrixValidated(matrix, newVertices, true)) {
                return;
            }
            if (!applyMatrix(matrix, newCorners)) {
                return;
            }

            copyInto(vertices, newVertices);
            copyInto(corners, newCorners);
        }
    }

    /**
     * Rounds accumulatedRotation to a whole degree when it is within one degree of a multiple of
     * 45, and in some ranges also of 30, returning whether it snapped; e.g. 44.5 becomes 45, 90.3
     * becomes 90, 59.6 becomes 60 via mod2 = 29.6.
     */
    private boolean snapRotation() {
        float mod = Math.abs(accumulatedRotation % 360);
        // Positive angles under 140 degrees modulo 360 snap to multiples of 45 and 30, using ceil
        // when just below one and floor when just above.
        if (mod < 140 && accumulatedRotation > 0) {
            float mod1 = mod % 45;
            if (mod1 > 44) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
                return true;
            }

            // Because 120 is a multiple of 30, this is the offset past the last multiple of 30.
            float mod2 = mod % 120 % 30;
            if (mod2 > 29) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
                return true;
            }

            if (mod1 < 1 || mod2 < 1) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
                return true;
            }
            return false;
        } else if (accumulatedRotation > 0) {
            float mod1 = mod % 45;
            if (mod1 > 44) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
                return true;
            } else if (mod1 < 1) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
                return true;
            }
            return false;
        } else if (mod > 220 && accumulatedRotation < 0) {
            float mod1 = mod % 45;
            if (mod1 > 44) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
                return true;
            }

            float mod2 = mod % 120 % 30;
            if (mod2 > 29) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
                return true;
            }

            if (mod1 < 1 || mod2 < 1) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
                return true;
            }
            return false;
        } else if (accumulatedRotation < 0) {
            float mod1 = mod % 45;
            if (mod1 > 44) {
                accumulatedRotation = (float) Math.floor(accumulatedRotation);
                return true;
            } else if (mod1 < 1) {
                accumulatedRotation = (float) Math.ceil(accumulatedRotation);
                return true;
            }
            return false;
        }
        // Reached when accumulatedRotation is exactly zero, reporting a snap with no change.
        return true;
    }

    /**
     * Maps points through matrix into a scratch array and writes them back in place only if no
     * coordinate is NaN and, when validate is set, at least one point lies inside boundary; the
     * return value says whether the write happened.
     */
    protected boolean applyMatrixValidated(Matrix matrix, PointF[] points,
                                           boolean validate) {
        int size = points.length;
        float[] vertexArray = new float[size * 2];
        float[] out = new float[size * 2];

        int j = 0;
        for (PointF point : points) {
            vertexArray[j++] = point.x;
            vertexArray[j++] = point.y;
        }
        matrix.mapPoints(out, vertexArray);

        boolean allValid = isFinite(out)
                && !(validate && isOutsideBoundary(out, size * 2));

        if (allValid) {
            int k = 0;
            for (PointF corner : points) {
                corner.x = out[k++];
                corner.y = out[k++];
            }
        }
        return allValid;
    }

    protected boolean applyMatrix(Matrix matrix, PointF[] points) {
        return applyMatrixValidated(matrix, points, false);
    }

    /**
     * True only when no point is inside boundary, so a single inside point makes the set
     * acceptable; size counts floats, and j walks them in x, y pairs.
     */
    private boolean isOutsideBoundary(float[] vertexArray, int size) {
        int j = 0;
        for (int i = 0; i < size; i += 2) {
            if (boundary.contains(vertexArray[j++], vertexArray[j++])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only NaN values fail this check.
     */
    private boolean isFinite(float[] vertexArray) {
        for (float v : vertexArray) {
            if (Double.isNaN(v)) {
                return false;
            }
        }
        return true;
    }



    /**
     * Draws the outline first, then vertex squares over it when selected; the box and its icons
     * are drawn separately by the container.
     */
    public void drawShape(Canvas canvas, ShapePaint paint) {
        drawOutline(canvas, paint);
        drawSelectionHandles(canvas, paint);
    }

    /**
     * Shows rotation normalised into the range 0 to under 360 inside a rounded box built from the
     * top-right and bottom-left corners, to one decimal with a degree sign; e.g. -30 shows 330.0°
     * and 400 shows 40.0°.
     */
    public void drawAngleLabel(Canvas canvas, ShapePaint paint) {
        if (rotating) {
            final RectF bounds = ShapeUtils.createRectAt(getTopRight(),
                    getBottomLeft());

            float ang = 0;

            if (rotation > 0) {
                ang = rotation % 360;
            } else if (rotation < 0) {
                float v = rotation % 360;
                if (v==0) {
                    ang = 0;
                } else {
                    ang = 360 - Math.abs(rotation % 360);
                }
            } else {
                ang = Math.abs(rotation);
            }
            // Locale.CHINA gives a dot as the decimal separator.
            final String angle = String.format(Locale.CHINA, "%.1f", ang).concat(
                    "°");
            paint.applyAccentFill();
            canvas.drawRoundRect(bounds, ShapeUtils.getPadding(),
                    ShapeUtils.getPadding(), paint.getPaint());
            final Rect textBounds = new Rect();
            paint.getPaint().getTextBounds(angle, 0, angle.length(), textBounds);
            paint.applyText();
            // The baseline sits half the text height below the box's vertical centre, which
            // centres the glyphs vertically.
            canvas.drawText(angle, bounds.centerX(),
                    bounds.top + (bounds.height() + textBounds.height()) / 2,
                    paint.getPaint());
        }
    }

    protected void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.applyThickStroke();
        canvas.drawPath(buildPath(), paint.getPaint());
    }

    /**
     * Draws the thin padded box, then the five handle bitmaps; touchRadius here is the icon
     * offset, not the hit radius.
     */
    public void drawHandleIcons(Canvas canvas, int touchRadius, ShapePaint paint,
                                Bitmap scaleIcon, Bitmap deleteIcon, Bitmap rotateIcon,
                                Bitmap horizontalIcon, Bitmap verticalIcon) {
        paint.applyThinStroke();
        canvas.drawPath(buildCornerPath(), paint.getPaint());
        drawDeleteIcon(canvas, paint, touchRadius, deleteIcon);
        drawScaleIcon(canvas, paint, touchRadius, scaleIcon);
        drawRotateIcon(canvas, paint, touchRadius, rotateIcon);
        drawHorizontalScaleIcon(canvas, paint, touchRadius, horizontalIcon);
        drawVerticalScaleIcon(canvas, paint, touchRadius, verticalIcon);
    }

    protected void drawDeleteIcon(Canvas canvas, ShapePaint paint,
                                  int touchRadius, Bitmap deleteIcon) {
        matrix.reset();
        // Each icon is placed with its top-left touchRadius above and left of its handle point,
        // then turned by rotation around that point so it tilts with the box.
        matrix.postTranslate(getTopRight().x - touchRadius,
                getTopRight().y - touchRadius);
        matrix.postRotate(rotation, getTopRight().x, getTopRight().y);
        canvas.drawBitmap(deleteIcon, matrix, paint.getPaint());
    }

    protected void drawRotateIcon(Canvas canvas, ShapePaint paint,
                                  int touchRadius, Bitmap rotateIcon) {
        matrix.reset();
        matrix.postTranslate(getBottomLeft().x - touchRadius,
                getBottomLeft().y - touchRadius);
        matrix.postRotate(rotation, getBottomLeft().x, getBottomLeft().y);
        canvas.drawBitmap(rotateIcon, matrix, paint.getPaint());
    }

    protected void drawScaleIcon(Canvas canvas, ShapePaint paint,
                                 int touchRadius, Bitmap scaleIcon) {
        matrix.reset();
        matrix.postTranslate(getBottomRight().x - touchRadius,
                getBottomRight().y - touchRadius);
        matrix.postRotate(rotation, getBottomRight().x, getBottomRight().y);
        canvas.drawBitmap(scaleIcon, matrix, paint.getPaint());
    }

    protected void drawHorizontalScaleIcon(Canvas canvas, ShapePaint paint,
                                           int touchRadius, Bitmap horizontalIcon) {
        PointF centerRight = ShapeUtils.midpoint(getTopRight(),
                getBottomRight());
        matrix.reset();
        matrix.postTranslate(centerRight.x - touchRadius, centerRight.y
                - touchRadius);
        matrix.postRotate(rotation, centerRight.x, centerRight.y);
        canvas.drawBitmap(horizontalIcon, matrix, paint.getPaint());
    }

    protected void drawVerticalScaleIcon(Canvas canvas, ShapePaint paint,
                                         int touchRadius, Bitmap verticalIcon) {
        PointF centerBottom = ShapeUtils.midpoint(getBottomLeft(),
                getBottomRight());
        matrix.reset();
        matrix.postTranslate(centerBottom.x - touchRadius, centerBottom.y
                - touchRadius);
        matrix.postRotate(rotation, centerBottom.x, centerBottom.y);
        canvas.drawBitmap(verticalIcon, matrix, paint.getPaint());
    }

    protected void drawSelectionHandles(Canvas canvas, ShapePaint paint) {
        if (!selected)
            return;
        drawVertexHandles(canvas, paint);
    }

    protected void drawVertexHandles(Canvas canvas, ShapePaint paint) {
        for (PointF v : vertices) {
            drawVertexHandle(canvas, paint, v);
        }
    }

    /**
     * Fills a 10-pixel square, shortened at the bottom by the hairline width, then outlines the
     * full square with a hairline.
     */
    protected void drawVertexHandle(Canvas canvas, ShapePaint paint, PointF v) {
        paint.applyFill();
        float lineWidth = paint.getHairlineWidth();
        canvas.drawRect(v.x - HANDLE_HALF_SIZE, v.y - HANDLE_HALF_SIZE, v.x + HANDLE_HALF_SIZE,
                v.y + HANDLE_HALF_SIZE - lineWidth, paint.getPaint());
        paint.applyHairlineStroke();
        canvas.drawRect(v.x - HANDLE_HALF_SIZE, v.y - HANDLE_HALF_SIZE,
                v.x + HANDLE_HALF_SIZE, v.y + HANDLE_HALF_SIZE, paint.getPaint());
    }

    /**
     * Like drawVertexHandle, but with size as the half side instead of HANDLE_HALF_SIZE.
     */
    protected void drawSizedVertexHandle(Canvas canvas, ShapePaint paint,
                                         PointF v, int size) {
        paint.applyFill();
        float lineWidth = paint.getHairlineWidth();
        canvas.drawRect(v.x - size, v.y - size, v.x + size,
                v.y + size - lineWidth, paint.getPaint());
        paint.applyHairlineStroke();
        canvas.drawRect(v.x - size, v.y - size, v.x + size, v.y + size,
                paint.getPaint());
    }

    /**
     * Closed polygon through the vertices in array order; needs at least one vertex.
     */
    protected Path buildPath() {
        final Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        for (int i = 1; i < vertices.length; i++) {
            path.lineTo(vertices[i].x, vertices[i].y);
        }
        path.close();
        return path;
    }

    /**
     * Like getBounds, but for any point array, so it works on the working copies during scaling.
     */
    protected RectF computeBounds2(PointF[] verts) {
        final Path path = new Path();
        path.moveTo(verts[0].x, verts[0].y);
        for (int i = 1; i < verts.length; i++) {
            path.lineTo(verts[i].x, verts[i].y);
        }
        path.close();
        final RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    /**
     * Same layout as updateCorners but into a new array, so working copies can be transformed
     * before they are committed.
     */
    protected PointF[] buildPaddedCorners(RectF bounds, int padding) {
        PointF[] corners = new PointF[4];
        corners[0] = new PointF(bounds.left - padding, bounds.top - padding);
        corners[1] = new PointF(bounds.right + padding, bounds.top - padding);
        corners[2] = new PointF(bounds.right + padding, bounds.bottom
                + padding);
        corners[3] = new PointF(bounds.left - padding, bounds.bottom + padding);
        return corners;
    }

    /**
     * Writes coordinates into the existing PointF objects, keeping references held by getters and
     * callers valid; arrays of different length are left untouched.
     */
    protected void copyInto(PointF[] dst, PointF[] src) {
        if (dst.length != src.length) {
            return;
        }
        final int size = dst.length;
        for (int i = 0; i < size; i++) {
            dst[i].x = src[i].x;
            dst[i].y = src[i].y;
        }
    }

    /**
     * Exact bounds of the polygon, without padding.
     */
    public RectF getBounds() {
        final RectF bounds = new RectF();
        final Path path = buildPath();
        path.computeBounds(bounds, true);
        return bounds;
    }

    /**
     * Closed path around the padded corners, used for hit testing, the box outline and the
     * rotation pivot.
     */
    Path buildCornerPath() {
        final Path path = new Path();
        path.moveTo(getTopLeft().x, getTopLeft().y);
        path.lineTo(getTopRight().x, getTopRight().y);
        path.lineTo(getBottomRight().x, getBottomRight().y);
        path.lineTo(getBottomLeft().x, getBottomLeft().y);
        path.close();
        return path;
    }

    /**
     * 当顶点改变时调用
     */
    protected void onVerticesChanged(PointF[] newVertices) {
    }

    /**
     * Fired from onTouchUp when a delete tap completes; ShapeContainer's listener removes its
     * selected shape.
     */
    interface OnDeleteListener {
        void onDelete();
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
