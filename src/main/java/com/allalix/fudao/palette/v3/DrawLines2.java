/*
 * Describes a stroke whose points, color, width, eraser and local flags and vertical range are set
 * once through Builder and copied by the private constructor. Only the points change later: the
 * scaling, dividing and offsetting methods alter the PointF objects in place, and those objects
 * belong to the array given to withPoints. Every DrawLines2 built from the same Builder shares
 * that array, so transforming one stroke moves the others. computeBounds and appendTo read the
 * first point without a check and need at least one point.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines2 {

    private PointF[] points;
    private int color;
    private float width;
    private boolean eraser;
    private boolean local;
    /**
     * topY and bottomY stay 0 unless withYRange is called on the builder.
     */
    private int topY;
    private int bottomY;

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
     * Holds values until build. Fields that are never set keep their Java defaults: zero, false or
     * null.
     */
    public static class Builder {
        private PointF[] points;
        private int color;
        private float width;
        private boolean eraser;
        private boolean local;
        private int topY;
        private int bottomY;

        public Builder withPoints(PointF[] points) {
            this.points = points;
            return this;
        }

        public Builder withLocal(boolean local) {
            this.local = local;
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

        /**
         * Returns nothing, so it cannot be chained and must be called as a separate statement
         * before build.
         */
        public void withYRange(int topY, int bottomY) {
            this.topY = topY;
            this.bottomY = bottomY;
        }

        /**
         * Can be called more than once; each result shares the builder's points array.
         */
        public DrawLines2 build() {
            return new DrawLines2(this);
        }
    }

    /**
     * Needs a non-null array with at least one point. Coordinates are truncated to int, so points
     * (2.9, 4.1) and (8.5, 1.6) give Rect(2, 1, 8, 4).
     */
    public Rect computeBounds() {
        float minX = points[0].x;
        float maxX = points[0].x;
        float minY = points[0].y;
        float maxY = points[0].y;
        for (int i = 1; i < getPointCount(); i++) {
            minX = Math.min(minX, points[i].x);
            maxX = Math.max(maxX, points[i].x);
            minY = Math.min(minY, points[i].y);
            maxY = Math.max(maxY, points[i].y);
        }
        return new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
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
        return points == null ? 0 : points.length;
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
     * Copies the array reference, not the points, so later changes through either side affect
     * both.
     */
    private DrawLines2(Builder builder) {
        this.points = builder.points;
        this.width = builder.width;
        this.color = builder.color;
        this.eraser = builder.eraser;
        this.local = builder.local;
        this.topY = builder.topY;
        this.bottomY = builder.bottomY;
    }

    /**
     * The int offsets are added to every point's float coordinates in place; with no points
     * nothing happens.
     */
    public void offsetPoints(int a, int b) {
        for (int i = 0; i < getPointCount(); i++) {
            points[i].offset(a, b);
        }
    }

    /**
     * Has the same in-place effect as scale; a null array is skipped.
     */
    public void scaleInPlace(float ratio) {
        if (this.points != null) {
            for (PointF p : points) {
                p.x *= ratio;
                p.y *= ratio;
            }
        }
    }

    public void scale(float ratio) {
        if (this.points != null) {
            for (PointF p : points) {
                p.x *= ratio;
                p.y *= ratio;
            }
        }
    }

    /**
     * Float division, so a ratio of zero gives infinite or NaN coordinates without throwing. A
     * ratio of 2 halves (10, 6) to (5, 3).
     */
    public void divide(float ratio) {
        if (points != null) {
            for (PointF p : points) {
                p.x /= ratio;
                p.y /= ratio;
            }
        }
    }

    public void appendTo(Path path) {
        appendTo(path, 0, 0);
    }

    /**
     * Needs at least one point. With exactly one point, only moveTo runs and no segment is added;
     * with more, lineTo runs through the rest in order, each shifted by the offsets.
     */
    public void appendTo(Path path, int xOffset, int yOffset) {
        path.moveTo(points[0].x + xOffset, points[0].y + yOffset);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x + xOffset, points[i].y + yOffset);
        }
    }
}
