/*
 * Describes one stroke like DrawLines but is assembled through Builder, with a local flag and a
 * vertical range topY to bottomY in place of visibility and stored bounds. There are no setters,
 * yet the point array is taken from the builder by reference. The offset and scale methods change
 * its PointF objects in place, so every holder of that array sees the changes. Fields never set on
 * the builder keep the Java defaults of 0, 0f or false.
 */
package com.allalix.fudao.palette;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines2 {
    private PointF[] points;
    private float width;
    private int color;
    private boolean eraser;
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

    public boolean getLocal() {
        return local;
    }

    public boolean getEraser() {
        return eraser;
    }

    public int getTopY() {
        return topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int pointCount() {
        if (this.points == null) {
            return 0;
        }
        return this.points.length;
    }

    /**
     * Uses the same min-max as DrawLines, so (3.7, 2) and (1.2, 5.9) give Rect(1, 2, 3, 5), but
     * there is no empty check: a null or empty point array throws.
     */
    public Rect computeBounds() {

        float left = this.points[0].x;
        float right = this.points[0].x;
        float top = this.points[0].y;
        float bottom = this.points[0].y;
        for (int i = 1; i < pointCount(); i++) {
            left = Math.min(left, this.points[i].x);
            right = Math.max(right, this.points[i].x);
            top = Math.min(top, this.points[i].y);
            bottom = Math.max(bottom, this.points[i].y);
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    public void offset(int dx, int dy) {
        for (int i = 0; i < pointCount(); i++) {
            this.points[i].offset(dx, dy);
        }
    }

    /**
     * Divides each coordinate in place, so scaleDown(4) maps (8, 2) to (2, 0.5). A scale of 0
     * yields infinities or NaN.
     */
    public void scaleDown(float scale) {
        if (this.points != null) {
            for (PointF point : this.points) {
                point.x = point.x / scale;
                point.y = point.y / scale;
            }
        }
    }

    public void scaleUp(float scale) {
        if (this.points != null) {
            for (PointF point : this.points) {
                point.x = point.x * scale;
                point.y = point.y * scale;
            }
        }
    }

    /**
     * Multiplies exactly like scaleUp.
     */
    public void scaleBy(float scale) {
        if (this.points != null) {
            for (PointF point : this.points) {
                point.x = point.x * scale;
                point.y = point.y * scale;
            }
        }
    }

    public void addToPath(Path path) {
        addToPath(path, 0, 0);
    }

    /**
     * With a single point this only moves the pen, so nothing is drawn. With no points it throws.
     */
    public void addToPath(Path path, int offsetX, int offsetY) {
        path.moveTo(this.points[0].x + offsetX, this.points[0].y + offsetY);
        for (int i = 1; i < this.points.length; i++) {
            path.lineTo(this.points[i].x + offsetX, this.points[i].y + offsetY);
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

    /**
     * Each call returns a fresh Builder, so strokes never share builder state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the values for one DrawLines2. build passes the builder itself to the private
     * constructor, which copies each field.
     */
    public static class Builder {
        private PointF[] points;
        private float width;
        private int color;
        private boolean eraser;
        private boolean local;
        private int topY;
        private int bottomY;

        public Builder setPoints(PointF[] points) {
            this.points = points;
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

        public Builder setLocal(boolean local) {
            this.local = local;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot sit in a call chain and must be its
         * own statement before build.
         */
        public void setVerticalRange(int topY, int bottomY) {
            this.topY = topY;
            this.bottomY = bottomY;
        }


        public DrawLines2 build() {
            return new DrawLines2(this);
        }
    }
}
