/*
 * Models one editable polygon and a square handle frame around it. The subclass supplies the
 * vertices, and the four frame corners sit PADDING pixels outside the vertex bounds. The corners
 * carry the scale, delete and rotate controls, and the right and bottom edge midpoints carry
 * one-axis scaling. A touch down picks a mode from what it hits, and each move changes copies of
 * the vertices and corners, with most moves going through a Matrix. The copies are written back
 * only when the mapped points pass the checks. Touch up either rebuilds the frame or fires the
 * delete callback, and drawing paints the outline and the vertex handles.
 */
package com.allalix.fudao.palette.v1.shape;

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
   * Hit radius in pixels for grabbing a vertex; the frame handles use tolerance instead.
   */
  protected static final int TOUCH_RADIUS = 30;
  /**
   * Gap between the vertex bounds and the frame on every side; vertex bounds (0, 0, 100, 100) give
   * corners from (-50, -50) to (150, 150).
   */
  protected static final int PADDING = 50;

  /**
   * Modes chosen in onTouchDown; 0 marks a vertex drag. MODE_SCALE_CORNER_A and
   * MODE_SCALE_CORNER_B are also passed to scaleBy as axis selectors, where they mean x-only and
   * y-only scaling.
   */
  protected static final int MODE_SCALE_CORNER_A = 1,
      MODE_SCALE_CORNER_B = 2,
      MODE_ROTATE = 3,
      MODE_SCALE_X = 4,
      MODE_SCALE_Y = 5,
      MODE_TRANSLATE = 6;

  /**
   * Side length of the square built by the centre-point constructor.
   */
  private static final int DEFAULT_SIZE = 300;
  private static final int HANDLE_HALF_SIZE = 5;

  interface OnDeleteListener {
    void onDelete();
  }

  /**
   * corners holds the frame in the order top-left, top-right, bottom-right, bottom-left, and the
   * getters and hit tests rely on that order; vertices is the polygon from createVertices.
   */
  protected PointF corners[], vertices[];
  protected int vertexCount;
  Matrix matrix;
  protected boolean enabled;
  /**
   * rotation is the angle already applied to the points; totalRotation accumulates the raw gesture
   * deltas before snapping. Both reset to 0 after a vertex drag.
   */
  float rotation;
  protected float totalRotation;
  protected boolean rotating;
  /**
   * False during a vertex drag, which makes isInteractive false so the container hides the frame
   * until touch up.
   */
  protected boolean ready;
  /**
   * Index of the vertex being dragged, or -1 when none.
   */
  protected int selectedIndex;
  /**
   * Hit tolerance for the frame corners and edge midpoints, set by the container.
   */
  private int tolerance;
  private OnDeleteListener deleteListener;

  int touchMode;

  /**
   * Previous touch point; translate, rotate and scale work from the delta between it and the
   * current point.
   */
  float lastX, lastY;
  private RectF clipRect;
  /**
   * Vertex bounds captured at touch down in the scale modes; its centre is the pivot scaleBy uses
   * to undo and redo the rotation.
   */
  protected RectF startBounds;

  /**
   * Vertices come first because the frame corners are derived from their bounds; createVertices
   * runs from this constructor, before any subclass constructor body.
   */
  public Shape(Rect bounds) {
    corners = new PointF[4];
    matrix = new Matrix();
    enabled = true;
    rotation = 0;
    totalRotation = 0;
    rotating = false;
    ready = true;
    selectedIndex = -1;
    vertices = createVertices(bounds);
    setCorners(getBounds());
    vertexCount = vertices.length;
  }

  /**
   * Builds a DEFAULT_SIZE square centred on the point; (500, 400) gives Rect(350, 250, 650, 550).
   */
  public Shape(int cx, int cy) {
    this(new Rect(cx - DEFAULT_SIZE / 2, cy - DEFAULT_SIZE / 2,
        cx + DEFAULT_SIZE / 2, cy + DEFAULT_SIZE / 2));
  }

  abstract PointF[] createVertices(Rect bounds);

  /**
   * Replaces all four corners with new axis-aligned points, so any rotation of the frame is
   * dropped.
   */
  public void setCorners(RectF bounds) {
    corners[0] = new PointF(bounds.left - PADDING, bounds.top - PADDING);
    corners[1] = new PointF(bounds.right + PADDING, bounds.top - PADDING);
    corners[2] = new PointF(bounds.right + PADDING, bounds.bottom + PADDING);
    corners[3] = new PointF(bounds.left - PADDING, bounds.bottom + PADDING);
  }

  public void setTolerance(int tolerance) {
    this.tolerance = tolerance;
  }

  public void setClipRect(RectF clipRect) {
    this.clipRect = clipRect;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isInteractive() {
    return ready && enabled;
  }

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

  /**
   * Tests targets in a fixed priority: vertices first and whether or not the shape is enabled,
   * then the bottom-right, top-right and bottom-left corners, then the right and bottom edge
   * midpoints, and finally the inside of the frame. Returns true on any hit, and the container
   * also uses this as its hit test.
   */
  public boolean onTouchDown(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    lastX = x;
    lastY = y;

    boolean onEvent = true;
    // A vertex hit returns at once and clears ready, so onTouchUp rebuilds the frame.
    if (hitVertex(x, y)) {
      touchMode = 0;
      ready = false;
      return onEvent;
    } else if (enabled && hitBottomRight(x, y)) {
      touchMode = MODE_SCALE_CORNER_A;
      startBounds = getBounds();
    } else if (enabled && hitTopRight(x, y)) {
      // Top-right has no move handling; onTouchUp deletes the shape if the finger lifts over it.
      touchMode = MODE_SCALE_CORNER_B;
    } else if (enabled && hitBottomLeft(x, y)) {
      touchMode = MODE_ROTATE;
    } else if (enabled && hitRightEdge(x, y)) {
      touchMode = MODE_SCALE_X;
      startBounds = getBounds();
    } else if (enabled && hitBottomEdge(x, y)) {
      touchMode = MODE_SCALE_Y;
      startBounds = getBounds();
    } else if (hitInside(x, y)) {
      touchMode = MODE_TRANSLATE;
    } else {
      onEvent = false;
    }

    if (onEvent) {
      ready = true;
    }

    return onEvent;
  }

  /**
   * Stores in selectedIndex the first vertex, in array order, for which ShapeUtils.a accepts the
   * point with TOUCH_RADIUS.
   */
  protected boolean hitVertex(float x, float y) {
    boolean hit = false;
    for (int i = 0; i < vertexCount; i++) {
      if (ShapeUtils.a(x, y, vertices[i], TOUCH_RADIUS)) {
        selectedIndex = i;
        hit = true;
        break;
      }
    }

    return hit;
  }

  public void onTouchMove(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    // A vertex drag returns before lastX and lastY are updated; moveVertex uses absolute
    // positions.
    if (selectedIndex >= 0 && selectedIndex < vertexCount) {
      moveVertex(vertices[selectedIndex], x, y, selectedIndex);
      return;
    } else {
      // MODE_SCALE_CORNER_B and mode 0 have no case, so such moves change nothing.
      switch (touchMode) {
        case MODE_ROTATE:
          rotateShape(x, y);
          break;
        case MODE_SCALE_CORNER_A:
          scaleFromCorner(x, y);
          break;
        case MODE_SCALE_X:
          scaleHorizontal(x, y);
          break;
        case MODE_SCALE_Y:
          scaleVertical(x, y);
          break;
        case MODE_TRANSLATE:
          translateShape(x, y);
          break;
      }
    }

    lastX = x;
    lastY = y;
  }

  /**
   * Points outside clipRect are ignored, so the vertex stays at its last accepted position.
   */
  protected void moveVertex(PointF p, float x, float y, int index) {
    if (!clipRect.contains(x, y)) return;

    p.x = x;
    p.y = y;
  }

  public void onTouchUp(MotionEvent event) {
    selectedIndex = -1;
    rotating = false;

    // After a vertex drag the frame is rebuilt axis-aligned around the new vertex bounds and both
    // angles reset, because the old rotated frame no longer matches the vertices.
    if (!ready) {
      setCorners(getBounds());
      rotation = totalRotation = 0;
      ready = true;
    }

    // Deletion needs both the touch down and the lift to land on the top-right corner.
    if (touchMode == MODE_SCALE_CORNER_B) {
      if (hitTopRight(event.getX(), event.getY()) && deleteListener != null) {
        deleteListener.onDelete();
      }
    }
  }

  private boolean hitBottomRight(float x, float y) {
    return ShapeUtils.a(x, y, getBottomRight(), tolerance);
  }

  boolean hitRightEdge(float x, float y) {
    return ShapeUtils.a(x, y, ShapeUtils.a(getTopRight(), getBottomRight()), tolerance);
  }

  private boolean hitBottomEdge(float x, float y) {
    return ShapeUtils.a(x, y, ShapeUtils.a(getBottomLeft(), getBottomRight()), tolerance);
  }

  boolean hitTopRight(float x, float y) {
    return ShapeUtils.a(x, y, getTopRight(), tolerance);
  }

  boolean hitBottomLeft(float x, float y) {
    return ShapeUtils.a(x, y, getBottomLeft(), tolerance);
  }

  /**
   * Builds a Region from the frame path, clipped to its bounds truncated to whole pixels, and
   * tests the truncated touch point; for example, x 10.9 is tested as 10.
   */
  boolean hitInside(float x, float y) {
    Path p = getOutlinePath();
    RectF bounds = new RectF();
    p.computeBounds(bounds, true);
    Region region = new Region();
    region.setPath(
        p,
        new Region(
            new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom)));
    return region.contains((int) x, (int) y);
  }

  /**
   * Moves vertices and corners by the finger delta. Neither array changes unless both mapped sets
   * pass, and only the vertices are checked against the clip.
   */
  private void translateShape(float x, float y) {
    float dx = x - lastX, dy = y - lastY;
    matrix.reset();
    matrix.postTranslate(dx, dy);

    PointF v[], c[];
    v = copyPoints(vertices);
    c = copyPoints(corners);

    if (applyMatrix(matrix, v, true) && applyMatrix(matrix, c)) {
      assignPoints(vertices, v);
      assignPoints(corners, c);
    }
  }

  private void scaleFromCorner(float x, float y) {
    // 3: scale both axes from the top-left of the bounds
    scaleBy(x, y, 3, getTopLeft());
  }

  private void scaleHorizontal(float x, float y) {
    scaleBy(x, y, MODE_SCALE_CORNER_A, ShapeUtils.a(getTopLeft(), getBottomLeft()));
  }

  private void scaleVertical(float x, float y) {
    scaleBy(x, y, MODE_SCALE_CORNER_B, ShapeUtils.a(getTopLeft(), getTopRight()));
  }

  /**
   * Undoes the rotation about the centre of startBounds, scales in that unrotated space, rebuilds
   * padded corners from the scaled bounds, then reapplies the rotation to both sets. The factor is
   * ShapeUtils.b from the anchor to the current touch divided by ShapeUtils.b from the anchor to
   * the previous touch. For example, values 100 and 120 give 1.2, so in x-only mode a shape 200
   * wide becomes 240 wide, growing away from its left edge.
   */
  protected void scaleBy(float x, float y, int mode, PointF anchor) {
    PointF[] r = copyPoints(vertices);

    matrix.reset();
    matrix.postRotate(-rotation, startBounds.centerX(), startBounds.centerY());
    if (!applyMatrix(matrix, r)) return;

    RectF bounds2 = computeBounds3(r);
    PointF scaleCenter;
    // The scale centre in the unrotated bounds is left-middle for x-only, top-middle for y-only
    // and top-left otherwise, so the opposite side stays fixed.
    switch (mode) {
      case MODE_SCALE_CORNER_A:
        scaleCenter = new PointF(bounds2.left, bounds2.centerY());
        break;
      case MODE_SCALE_CORNER_B:
        scaleCenter = new PointF(bounds2.centerX(), bounds2.top);
        break;
      default:
        scaleCenter = new PointF(bounds2.left, bounds2.top);
        break;
    }

    float source = ShapeUtils.b(new PointF(anchor.x, anchor.y), new PointF(lastX, lastY));
    float target = ShapeUtils.b(new PointF(anchor.x, anchor.y), new PointF(x, y));
    float sx = target / source, sy = target / source;
    matrix.reset();
    switch (mode) {
      case MODE_SCALE_CORNER_A:
        sy = 1;
        matrix.postScale(sx, sy, scaleCenter.x, scaleCenter.y);
        break;
      case MODE_SCALE_CORNER_B:
        sx = 1;
        matrix.postScale(sx, sy, scaleCenter.x, scaleCenter.y);
        break;
      default:
        matrix.postScale(sx, sy, scaleCenter.x, scaleCenter.y);
        break;
    }

    if (!applyMatrix(matrix, r, true)) {
      return;
    }

    // Subclass hook that sees the scaled, still unrotated vertices before the frame is rebuilt
    // from them.
    onPointsChanged(r);
    // Corners are built from the unrotated bounds so the frame keeps its PADDING once it is
    // rotated back.
    PointF[] c = inflatePoints(computeBounds3(r), PADDING);
    matrix.reset();
    matrix.postRotate(rotation, startBounds.centerX(), startBounds.centerY());

    if (applyMatrix(matrix, r, true) && applyMatrix(matrix, c)) {
      assignPoints(vertices, r);
      assignPoints(corners, c);
    }
  }

  protected void onPointsChanged(PointF[] points) {}

  /**
   * Deep copy, so a rejected transform leaves the live points untouched.
   */
  private PointF[] copyPoints(PointF[] source) {
    int n = source.length;
    PointF[] copy = new PointF[n];
    for (int i = 0; i < n; i++) {
      copy[i] = new PointF(source[i].x, source[i].y);
    }
    return copy;
  }

  /**
   * Rotates about the centre of the frame's axis-aligned bounds by the angle ShapeUtils.a gives
   * for that centre and the previous and current touches. A NaN angle, or one under 0.01 in
   * magnitude, is ignored.
   */
  private void rotateShape(float x, float y) {
    rotating = true;
    RectF bounds = new RectF();
    getOutlinePath().computeBounds(bounds, true);
    PointF m = new PointF(bounds.centerX(), bounds.centerY());
    float sa = (float) ShapeUtils.a(m, new PointF(lastX, lastY), new PointF(x, y));
    if (Double.isNaN(sa) || Math.abs(sa) < 0.01f) return;

    totalRotation += sa;
    // When snapping, sa becomes the step that brings the applied angle to the snapped total;
    // rotation 89.3 with a total snapped to 90 applies 0.7.
    if (snapRotation()) {
      sa = totalRotation - rotation;
      rotation = totalRotation;
    } else {
      rotation += sa;
    }

    matrix.reset();
    matrix.postRotate(sa, bounds.centerX(), bounds.centerY());

    PointF r[], c[];
    r = copyPoints(vertices);
    c = copyPoints(corners);

    if (applyMatrix(matrix, r, true) && applyMatrix(matrix, c)) {
      assignPoints(vertices, r);
      assignPoints(corners, c);
    }
  }

  // Rounds the accumulated rotation to a whole degree when it is close to a snap angle;
  // returns false when no snapping applies.
  private boolean snapRotation() {
    // When the total is positive with a remainder mod 360 under 140, or negative with a remainder
    // magnitude over 220, totals within 1 of a multiple of 45 or of 30 snap. Elsewhere only
    // multiples of 45 snap. absT % 120 % 30 equals absT % 30. For example, 89.6 has remainder 44.6
    // mod 45 and becomes ceil 90, 30.4 has remainder 0.4 mod 30 and becomes floor 30, and -269.5
    // becomes floor -270. A total of exactly 0 matches no branch and returns true.
    float absT = Math.abs(totalRotation % 360f);
    if (absT < 140 && totalRotation > 0f) {
      if (absT % 45 > 44) {
        totalRotation = (float) Math.ceil(totalRotation);
        return true;
      } else if (absT % 45 < 1) {
        totalRotation = (float) Math.floor(totalRotation);
        return true;
      }

      float sixty = absT % 120 % 30;
      if (sixty > 29) {
        totalRotation = (float) Math.ceil(totalRotation);
        return true;
      } else if (sixty < 1) {
        totalRotation = (float) Math.floor(totalRotation);
        return true;
      }
      return false;
    } else if (totalRotation > 0f) {
      float forty5 = absT % 45;
      if (forty5 > 44) {
        totalRotation = (float) Math.ceil(totalRotation);
      } else if (forty5 < 1) {
        totalRotation = (float) Math.floor(totalRotation);
      } else {
        return false;
      }
    } else if (absT > 220f && totalRotation < 0f) {
      if (absT % 45 > 44) {
        totalRotation = (float) Math.floor(totalRotation);
        return true;
      } else if (absT % 45 < 1) {
        totalRotation = (float) Math.ceil(totalRotation);
        return true;
      }

      float sixty = absT % 120 % 30;
      if (sixty > 29) {
        totalRotation = (float) Math.floor(totalRotation);
        return true;
      } else if (sixty < 1) {
        totalRotation = (float) Math.ceil(totalRotation);
        return true;
      }
      return false;
    } else if (totalRotation < 0f) {
      float ft = absT % 45;
      if (ft > 44) {
        totalRotation = (float) Math.floor(totalRotation);
      } else if (ft < 1) {
        totalRotation = (float) Math.ceil(totalRotation);
      } else {
        return false;
      }
    }

    return true;
  }

  /**
   * Maps the points into a scratch array and writes them back only if no coordinate is NaN and,
   * when checkBounds is set, at least one mapped point lies inside clipRect. It returns whether it
   * wrote, so a shape can move partly out of the clip but not wholly.
   */
  protected boolean applyMatrix(Matrix m, PointF[] points, boolean checkBounds) {
    float[] vertices = new float[points.length * 2];
    float[] vertices0 = new float[points.length * 2];
    int i = 0;
    for (PointF p : points) {
      vertices[i++] = p.x;
      vertices[i++] = p.y;
    }

    m.mapPoints(vertices0, vertices);

    if (isFinite(vertices0) && (!checkBounds || !isOutsideClip(vertices0, vertices0.length))) {
      i = 0;
      for (PointF p : points) {
        p.x = vertices0[i++];
        p.y = vertices0[i++];
      }
      return true;
    } else {
      return false;
    }
  }

  protected boolean applyMatrix(Matrix m, PointF[] points) {
    return applyMatrix(m, points, false);
  }

  /**
   * True only when every point is outside clipRect; a single point inside makes it false.
   */
  private boolean isOutsideClip(float[] vertices, int length) {
    for (int i = 0; i < length; i += 2) {
      if (clipRect.contains(vertices[i], vertices[i + 1])) {
        return false;
      }
    }
    return true;
  }

  private boolean isFinite(float[] vertices) {
    boolean finite = true;
    for (float v : vertices) {
      if (Double.isNaN(v)) {
        finite = false;
      }
    }
    return finite;
  }

  public void draw(Canvas canvas, ShapePaint sp) {
    drawOutline(canvas, sp);
    drawControls(canvas, sp);
  }

  /**
   * Shows rotation as an angle from 0 up to 360: -30 shows 330.0, and -360 shows 0.0 rather than
   * 360.0. A zero rotation goes through Math.abs, so -0.0 prints as 0.0.
   */
  public void drawRotationAngle(Canvas canvas, ShapePaint shapePaint) {
    if (rotating) {
      RectF textRect = ShapeUtils.c(getTopRight(), getBottomLeft());
      float rotatingAngle = rotation;
      if (rotation > 0f) {
        rotatingAngle %= 360;
      } else if (rotation < 0f) {
        rotatingAngle %= 360;
        if (rotatingAngle == 0F) {
          rotatingAngle = 0;
        } else {
          rotatingAngle = 360 - Math.abs(rotatingAngle);
        }
      } else {
        rotatingAngle = Math.abs(rotatingAngle);
      }
      String text = String.format(Locale.CHINA, "%.1f", rotatingAngle) + "°";
      shapePaint.h();
      canvas.drawRoundRect(textRect, ShapeUtils.a(), ShapeUtils.a(), shapePaint.j());
      Rect rect = new Rect();
      shapePaint.j().getTextBounds(text, 0, text.length(), rect);
      shapePaint.g();
      // The baseline sits at the box top plus half the sum of box height and text height, which
      // centres the text vertically in the box.
      canvas.drawText(text, textRect.centerX(), textRect.top + (textRect.height() + rect.height()) / 2, shapePaint.j());
    }
  }

  protected void drawOutline(Canvas canvas, ShapePaint sp) {
    sp.b();
    canvas.drawPath(toPath(), sp.j());
  }

  /**
   * Draws the frame outline, then one icon at each of the five grab points that onTouchDown tests.
   */
  public void drawHandles(Canvas canvas, int iconHalfWidth, ShapePaint mPaint, Bitmap dbIcon,
      Bitmap deleteIcon, Bitmap rotateIcon, Bitmap flipIcon, Bitmap zoomIcon) {
    mPaint.a();
    canvas.drawPath(getOutlinePath(), mPaint.j());
    drawIconAtTopRight(canvas, mPaint, iconHalfWidth, deleteIcon);
    drawIconAtBottomRight(canvas, mPaint, iconHalfWidth, dbIcon);
    drawIconAtBottomLeft(canvas, mPaint, iconHalfWidth, rotateIcon);
    drawIconAtRightEdge(canvas, mPaint, iconHalfWidth, flipIcon);
    drawIconAtBottomEdge(canvas, mPaint, iconHalfWidth, zoomIcon);
  }

  /**
   * Each icon is shifted so its centre lies on the point, using iconHalfWidth for both axes, then
   * turned about that point by rotation so it tilts with the frame.
   */
  protected void drawIconAtTopRight(Canvas canvas, ShapePaint mPaint, int iconHalfWidth, Bitmap deleteIcon) {
    matrix.reset();
    matrix.postTranslate(getTopRight().x - iconHalfWidth, getTopRight().y - iconHalfWidth);
    matrix.postRotate(rotation, getTopRight().x, getTopRight().y);
    canvas.drawBitmap(deleteIcon, matrix, mPaint.j());
  }

  protected void drawIconAtBottomLeft(Canvas canvas, ShapePaint mPaint, int iconHalfWidth, Bitmap rotateIcon) {
    matrix.reset();
    matrix.postTranslate(getBottomLeft().x - iconHalfWidth, getBottomLeft().y - iconHalfWidth);
    matrix.postRotate(rotation, getBottomLeft().x, getBottomLeft().y);
    canvas.drawBitmap(rotateIcon, matrix, mPaint.j());
  }

  protected void drawIconAtBottomRight(Canvas canvas, ShapePaint mPaint, int iconHalfWidth, Bitmap dbIcon) {
    matrix.reset();
    matrix.postTranslate(getBottomRight().x - iconHalfWidth, getBottomRight().y - iconHalfWidth);
    matrix.postRotate(rotation, getBottomRight().x, getBottomRight().y);
    canvas.drawBitmap(dbIcon, matrix, mPaint.j());
  }

  protected void drawIconAtRightEdge(Canvas canvas, ShapePaint mPaint, int iconHalfWidth, Bitmap flipIcon) {
    PointF start = ShapeUtils.a(getTopRight(), getBottomRight());
    matrix.reset();
    matrix.postTranslate(start.x - iconHalfWidth, start.y - iconHalfWidth);
    matrix.postRotate(rotation, start.x, start.y);
    canvas.drawBitmap(flipIcon, matrix, mPaint.j());
  }

  protected void drawIconAtBottomEdge(Canvas canvas, ShapePaint mPaint, int iconHalfWidth, Bitmap dbIcon) {
    PointF start = ShapeUtils.a(getBottomLeft(), getBottomRight());
    matrix.reset();
    matrix.postTranslate(start.x - iconHalfWidth, start.y - iconHalfWidth);
    matrix.postRotate(rotation, start.x, start.y);
    canvas.drawBitmap(dbIcon, matrix, mPaint.j());
  }

  protected void drawControls(Canvas canvas, ShapePaint sp) {
    if (!enabled) return;
    drawPointHandles(canvas, sp);
  }

  protected void drawPointHandles(Canvas canvas, ShapePaint sp) {
    for (PointF p : vertices) {
      drawHandle(canvas, sp, p);
    }
  }

  /**
   * Draws a box shortened at the bottom by sp.i() after sp.e(), then the full 10x10 box over it
   * after sp.d().
   */
  protected void drawHandle(Canvas canvas, ShapePaint sp, PointF point) {
    sp.e();
    float shadowX = sp.i();
    canvas.drawRect(
        point.x - HANDLE_HALF_SIZE,
        point.y - HANDLE_HALF_SIZE,
        point.x + HANDLE_HALF_SIZE,
        point.y + HANDLE_HALF_SIZE - shadowX,
        sp.j());

    sp.d();
    canvas.drawRect(
        point.x - HANDLE_HALF_SIZE,
        point.y - HANDLE_HALF_SIZE,
        point.x + HANDLE_HALF_SIZE,
        point.y + HANDLE_HALF_SIZE,
        sp.j());
  }

  /**
   * Same as drawHandle, with a half size given by the caller.
   */
  protected void drawSizedHandle(Canvas canvas, ShapePaint sp, PointF point, int halfSize) {
    sp.e();
    float shadowX = sp.i();
    canvas.drawRect(
        point.x - halfSize,
        point.y - halfSize,
        point.x + halfSize,
        point.y + halfSize - shadowX,
        sp.j());

    sp.d();
    canvas.drawRect(
        point.x - halfSize,
        point.y - halfSize,
        point.x + halfSize,
        point.y + halfSize,
        sp.j());
  }

  /**
   * Closed polygon through the vertices in array order; needs at least one vertex.
   */
  protected Path toPath() {
    Path p = new Path();
    p.moveTo(vertices[0].x, vertices[0].y);
    for (int i = 1; i < vertices.length; i++) {
      p.lineTo(vertices[i].x, vertices[i].y);
    }
    p.close();
    return p;
  }

  /**
   * Exact bounds of the closed polygon through v; scaleBy uses it on unrotated copies.
   */
  protected RectF computeBounds3(PointF[] v) {
    Path p = new Path();
    p.moveTo(v[0].x, v[0].y);
    for (int i = 1; i < v.length; i++) {
      p.lineTo(v[i].x, v[i].y);
    }
    p.close();
    RectF r = new RectF();
    p.computeBounds(r, true);
    return r;
  }

  /**
   * Returns four new points in the corners order, grown by inflation on every side.
   */
  protected PointF[] inflatePoints(RectF bounds, int inflation) {
    PointF[] corners = new PointF[4];
    corners[0] = new PointF(bounds.left - inflation, bounds.top - inflation);
    corners[1] = new PointF(bounds.right + inflation, bounds.top - inflation);
    corners[2] = new PointF(bounds.right + inflation, bounds.bottom + inflation);
    corners[3] = new PointF(bounds.left - inflation, bounds.bottom + inflation);
    return corners;
  }

  /**
   * Copies coordinates into the existing objects, so references from the corner getters stay
   * current; a length mismatch does nothing.
   */
  protected void assignPoints(PointF[] arr0, PointF[] arr1) {
    if (arr0.length != arr1.length) {
      return;
    }

    for (int i = 0, length = arr0.length; i < length; i++) {
      arr0[i].x = arr1[i].x;
      arr0[i].y = arr1[i].y;
    }
  }

  /**
   * Bounds of the vertices only; the frame is PADDING larger on each side.
   */
  public RectF getBounds() {
    RectF rect = new RectF();
    toPath().computeBounds(rect, true);
    return rect;
  }

  /**
   * Frame outline through the four corners, so it turns along with them.
   */
  Path getOutlinePath() {
    Path p = new Path();
    p.moveTo(getTopLeft().x, getTopLeft().y);
    p.lineTo(getTopRight().x, getTopRight().y);
    p.lineTo(getBottomRight().x, getBottomRight().y);
    p.lineTo(getBottomLeft().x, getBottomLeft().y);
    p.close();

    return p;
  }

  public void setOnDeleteListener(OnDeleteListener deleteListener) {
    this.deleteListener = deleteListener;
  }
}
