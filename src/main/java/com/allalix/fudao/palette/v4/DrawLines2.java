/*
 * A stroke built with a nested Builder: builder() returns one, its setters fill the fields, and
 * build copies them into a new instance through the private constructor. Besides points, width and
 * color it carries eraser and local flags and a topY/bottomY vertical range. Only the point
 * coordinates can change after building, through offset, scale and unscale, which modify the
 * shared PointF objects in place.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines2 {

    public static class Builder {

        private PointF[] points;


        private float width;

        private int color;

        private boolean eraser;

        private boolean local;

        private int topY;

        private int bottomY;

        public DrawLines2.Builder setPoints(PointF[] points) {
            this.points = points;
            return this;
        }


        public DrawLines2.Builder setLocal(boolean local) {
            this.local = local;
            return this;
        }


        public DrawLines2.Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public DrawLines2.Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public DrawLines2.Builder setEraser(boolean eraser) {
            this.eraser = eraser;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained and must be called as
         * its own statement before build.
         */
        public void setVerticalRange(int topY, int bottomY) {
            this.topY = topY;
            this.bottomY = bottomY;
        }

        public DrawLines2 build() {
            return new DrawLines2(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }


    private PointF[] points;


    private float width;

    private int color;

    private boolean isEraser;

    private boolean isLocal;

    private int topY;

    private int bottomY;

    public int getBottomY() {
        return bottomY;
    }

    public int getColor() {
        return color;
    }

    /**
     * Reads points[0] with no check, so it needs at least one point. Edges are truncated by the
     * int cast, so x values 2.9 and 7.1 give left 2 and right 7.
     */
    public Rect computeBounds() {
        float left = points[0].x;
        float right = points[0].x;
        float top = points[0].y;
        float bottom = points[0].y;
        for (int i = 1; i < getPointCount(); i++) {
            left = Math.min(left, points[i].x);
            right = Math.max(right, points[i].x);
            top = Math.min(top, points[i].y);
            bottom = Math.max(bottom, points[i].y);
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    public float getWidth() {
        return width;
    }


    public boolean isEraser() {
        return isEraser;
    }

    public boolean isLocal() {
        return isLocal;
    }


    /**
     * Treats a null array as zero points.
     */
    public int getPointCount() {
        if (points == null) {
            return 0;
        }
        return points.length;
    }

    public PointF[] getPoints() {
        return points;
    }

    public int getTopY() {
        return topY;
    }

    public String toString() {
        return "DrawLines{" +
                "points=" + Arrays.toString(points) +
                ", width=" + width +
                ", color=" + color +
                ", isEraser=" + isEraser +
                ", isLocal=" + isLocal +
                ", topY=" + topY +
                ", bottomY=" + bottomY +
                '}';
    }


    /**
     * The points array reference is taken from the builder, not copied, so later edits to that
     * array show up in this stroke.
     */
    private DrawLines2(Builder builder) {
        points = builder.points;
        width = builder.width;
        color = builder.color;
        isEraser = builder.eraser;
        isLocal = builder.local;
        topY = builder.topY;
        bottomY = builder.bottomY;
    }

    /**
     * PointF.offset adds the deltas to each point in place; with no points the loop does nothing.
     */
    public void offset(int offsetX, int offsetY) {
        for (int i = 0; i < getPointCount(); i++) {
            points[i].offset(offsetX, offsetY);
        }
    }

    /**
     * Does the same in-place multiply as scale.
     */
    public void scalePoints(float scale) {
        if (null != points) {
            for (PointF point : points) {
                point.x *= scale;
                point.y *= scale;
            }
        }
    }

    public void scale(float scale) {
        if (null != points) {
            for (PointF point : points) {
                point.x *= scale;
                point.y *= scale;
            }
        }
    }

    /**
     * Reverses scale with the same factor, e.g. y=30 scaled by 1.5 is 45 and unscaled is 30 again.
     */
    public void unscale(float scale) {
        if (null != points) {
            for (PointF point : points) {
                point.x /= scale;
                point.y /= scale;
            }
        }
    }

    public void toPath(Path path) {
        toPath(path, 0, 0);
    }

    /**
     * Needs at least one point. A single point gives only a moveTo, and each later point adds a
     * lineTo shifted by the offsets.
     */
    public void toPath(Path path, int offLeft, int offsetTop) {
        path.moveTo(points[0].x + offLeft, points[0].y + offsetTop);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x + offLeft, points[i].y + offsetTop);
        }
    }
}
