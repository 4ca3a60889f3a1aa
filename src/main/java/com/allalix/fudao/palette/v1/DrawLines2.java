/*
 * Stroke record built once through Builder: points, width, color, eraser and local flags, plus a
 * vertical range given as topY and bottomY. After building, only the point coordinates change,
 * through offset and the scale methods; computeBounds and drawTo read them. The builder's array is
 * stored without copying, so the caller, the builder and the stroke share the same PointF objects.
 */
package com.allalix.fudao.palette.v1;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * 新版画笔数据结构
 */
public class DrawLines2 {
  private PointF[] points;
  private float width;
  private int color;
  private boolean eraser;
  // 是否本地
  private boolean local;

  private int topY;
  private int bottomY;

  private DrawLines2(Builder builder) {
    this.points = builder.points;
    this.width = builder.width;
    this.color = builder.color;
    this.eraser = builder.eraser;
    this.local = builder.local;

    this.topY = builder.topY;
    this.bottomY = builder.bottomY;
  }

  public PointF[] getPoints() {
    return points;
  }

  public float getWidth() {
    return width;
  }

  public int getColor() {
    return color;
  }

  public boolean isLocal() {
    return local;
  }

  public boolean isEraser() {
    return eraser;
  }

  public int getTopY() {
    return topY;
  }

  public int getBottomY() {
    return bottomY;
  }

  public int pointCount() {
    if (points == null) {
      return 0;
    }
    return points.length;
  }

  /**
   * Needs at least one point, since with null or empty points the first index access throws.
   * Coordinates truncate toward zero when cast to the Rect.
   */
  public Rect computeBounds() {
    float left = points[0].x;
    float right = points[0].x;
    float top = points[0].y;
    float bottom = points[0].y;
    for (int i = 1; i < pointCount(); i++) {
      left = Math.min(left, points[i].x);
      right = Math.max(right, points[i].x);
      top = Math.min(top, points[i].y);
      bottom = Math.max(bottom, points[i].y);
    }
    return new Rect((int) left, (int) top, (int) right, (int) bottom);
  }

  public void offset(int x, int y) {
    for (int i = 0; i < pointCount(); i++) {
      points[i].offset(x, y);
    }
  }

  /**
   * Divides in place: (10, 6) with scale 2 becomes (5, 3).
   */
  public void scaleDown(float scale) {
    if (points != null) {
      for (PointF point : points) {
        point.x /= scale;
        point.y /= scale;
      }
    }

  }

  public void scaleUp(float scale) {
    if (points != null) {
      for (PointF point : points) {
        point.x *= scale;
        point.y *= scale;
      }
    }
  }

  /**
   * Same in-place multiply as scaleUp.
   */
  public void scaleBy(float scale) {
    if (points != null) {
      for (PointF point : points) {
        point.x *= scale;
        point.y *= scale;
      }
    }
  }

  public void drawTo(Path path) {
    drawTo(path, 0, 0);
  }

  /**
   * Unlike DrawLines.drawTo, there is no minimum-length check: one point yields just a moveTo, and
   * a null or empty array throws.
   */
  public void drawTo(Path path, int ox, int oy) {
    path.moveTo(points[0].x + ox, points[0].y + oy);
    for (int i = 1; i < points.length; i++) {
      path.lineTo(points[i].x + ox, points[i].y + oy);
    }
  }

  @Override
  public String toString() {
    return "DrawLines{" +
        "points=" + Arrays.toString(points) +
        ", width=" + width +
        ", color=" + color +
        ", isEraser=" + eraser +
        ", isLocal=" + local +
        ", topY=" + topY +
        ", bottomY=" + bottomY +
        '}';
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private PointF[] points;
    private float width;
    private int color;
    private boolean eraser;
    // 是否本地
    private boolean local;

    private int topY;
    private int bottomY;

    public Builder withPoints(PointF[] points) {
      this.points = points;
      return this;
    }

    public Builder withWidth(float width) {
      this.width = width;
      return this;
    }

    public Builder withColor(int color) {
      this.color = color;
      return this;
    }

    public Builder withEraser(boolean eraser) {
      this.eraser = eraser;
      return this;
    }

    public Builder withLocal(boolean local) {
      this.local = local;
      return this;
    }

    /**
     * Returns void, so it cannot be chained and must be called as its own statement before build.
     * Unset values stay 0.
     */
    public void withVerticalRange(int topY, int bottomY) {
      this.topY = topY;
      this.bottomY = bottomY;
    }

    /**
     * Each call makes a new DrawLines2 holding the same points array, so strokes built from one
     * builder also share PointF objects.
     */
    public DrawLines2 build() {
      return new DrawLines2(this);
    }
  }
}
