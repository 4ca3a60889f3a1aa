/*
 * Holds one stroke, set up through Builder: points, width, color, eraser and local flags, and a
 * vertical range from topY to bottomY. No setters exist on the stroke itself, so those values are
 * fixed once built, but the points array is shared with the builder and offset, scale and shrink
 * change its points in place. build can run more than once, and every stroke it returns holds the
 * same array. computeBounds and addToPathAt read the first point directly, so they need at least
 * one point.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines2 {

    private PointF[] points;    // 存储每个点
    private float width;
    private int color;
    private boolean eraser;
    private boolean local;
    private int topY;
    private int bottomY;

    /**
     * Each call returns a fresh Builder whose fields start at 0, false and null.
     */
    public static Builder builder() {
        return new Builder();
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getColor() {
        return color;
    }

    /**
     * Reads points[0] with no check, so points must be non-null and non-empty. Values are
     * truncated as in the int cast, so the single point (2.5, 3.5) gives the zero-size Rect(2, 3,
     * 2, 3).
     */
    public Rect computeBounds() {
        Rect dirty;
        float left = points[0].x, right = points[0].x, top = points[0].y, bottom = points[0].y;

        for (int i = 1; i < getPointCount(); i++) {
            left = Math.min(left, points[i].x);
            right = Math.max(right, points[i].x);
            top = Math.min(top, points[i].y);
            bottom = Math.max(bottom, points[i].y);
        }

        dirty = new Rect((int) left, (int) top, (int) right, (int) bottom);

        return dirty;
    }

    public float getWidth() {
        return width;
    }

    public boolean isEraser() {
        return eraser;
    }

    public boolean isLocal() {
        return local;
    }

    public int getPointCount() {
        if (points == null) {
            return 0;
        } else {
            return points.length;
        }
    }

    public PointF[] getPoints() {
        return points;
    }

    public int getTopY() {
        return topY;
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

    /**
     * Copies each builder field; the points array is taken by reference, not duplicated.
     */
    private DrawLines2(Builder builder) {
        points = builder.points;
        width = builder.width;
        color = builder.color;
        eraser = builder.eraser;
        local = builder.local;
        topY = builder.topY;
        bottomY = builder.bottomY;
    }

    /**
     * Moves each point in place; strokes built from the same builder share the array and move
     * together.
     */
    public void offset(int dx, int dy) {
        for (int i = 0; i < getPointCount(); i++) {
            points[i].offset(dx, dy);
        }
    }

    public void scale2(float scale) {
        if (points != null) {
            for (PointF point : points) {
                point.x = point.x * scale;
                point.y = point.y * scale;
            }
        }
    }

    public void scale(float scale) {
        if (points != null) {
            for (PointF point : points) {
                point.x = point.x * scale;
                point.y = point.y * scale;
            }
        }
    }

    /**
     * Divides each coordinate by scale, undoing scale(scale) up to float rounding, e.g. (6, 8)
     * with 2 becomes (3, 4).
     */
    public void shrink(float scale) {
        if (points != null) {
            for (PointF point : points) {
                point.x = point.x / scale;
                point.y = point.y / scale;
            }
        }
    }

    public void addToPath(Path path) {
        addToPathAt(path, 0, 0);
    }

    /**
     * With one point only a moveTo is added; every further point adds a lineTo, each shifted by dx
     * and dy.
     */
    public void addToPathAt(Path path, int dx, int dy) {
        path.moveTo(points[0].x + dx, points[0].y + dy);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x + dx, points[i].y + dy);
        }
    }

    /**
     * Any field left unset keeps its default; with no points the built stroke reports a point
     * count of 0.
     */
    public static class Builder {
        private PointF[] points;
        private float width;
        private int color;
        private boolean eraser;
        private boolean local;
        private int topY;
        private int bottomY;

        public Builder() {
        }

        public Builder setPoints(PointF[] points) {
            this.points = points;
            return this;
        }

        public Builder setLocal(boolean local) {
            this.local = local;
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setEraser(boolean eraser) {
            this.eraser = eraser;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained and must be called as
         * its own statement before build; topY and bottomY are stored without checking their
         * order.
         */
        public void setYRange(int topY, int bottomY) {
            this.topY = topY;
            this.bottomY = bottomY;
        }

        public DrawLines2 build() {
            return new DrawLines2(this);
        }
    }
}
