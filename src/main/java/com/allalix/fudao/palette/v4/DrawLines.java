/*
 * A stroke stored as an array of points with color, width, and closed and enabled flags, extending
 * RangeData with a fresh Range. offset, scale and unscale change the PointF objects in place, so
 * every holder of the same array sees the change. computeBounds derives an integer box from the
 * points, and toPath turns them into a polyline.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines extends RangeData {
    private PointF[] points;

    private Rect bounds;

    private int color;

    private float width;

    private boolean closed;

    private boolean enabled = true;

    public void setColor(int color) {
        this.color = color;

    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns null with no points. Otherwise each edge is cast to int, which truncates toward
     * zero; points (1.7,2.2) and (5.9,0.5) give Rect(1,0,5,2).
     */
    public Rect computeBounds() {
        if (getPointCount() == 0) {
            return null;
        }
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
        return new Rect((int)left, (int)top, (int)right, (int)bottom);
    }

    public int getColor() {
        return color;
    }

    public int getPointCount() {
        if (points == null) {
            return 0;
        }
        return points.length;
    }

    public PointF[] getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DrawLines() {
        super(new Range());
    }


    /**
     * Returns only what setBounds stored; computeBounds does not update this field.
     */
    public Rect getBounds() {
        return bounds;
    }

    /**
     * Afterwards getPointCount is 0 and computeBounds returns null.
     */
    public void clearPoints() {
        if (points != null) {
            points = null;
        }
    }

    public String toString() {
        return "DrawLines{" +
                ", color=" + color +
                ", points=" + Arrays.toString(points) +
                '}';
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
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

    /**
     * Carries over only color and points; the points become new PointF objects, so moving the copy
     * leaves this stroke untouched. points must be non-null here.
     */
    public DrawLines copy() {
        DrawLines drawLines = new DrawLines();
        drawLines.setColor(color);
        PointF[] pointFs = new PointF[points.length];
        for (int i = 0; i < pointFs.length; i++) {
            pointFs[i] = new PointF(points[i].x, points[i].y);
        }
        drawLines.setPoints(pointFs);
        return drawLines;
    }

    public void setPoints(PointF[] points) {
        this.points = points;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void offset(int offsetX, int offsetY) {
        for (int i = 0; i < getPointCount(); i++) {
            points[i].offset(offsetX, offsetY);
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
     * Divides by the same factor that scale multiplies by, so x=10 scaled by 2 becomes 20 and
     * unscaled becomes 10 again.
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
     * Adds nothing for fewer than two points. Otherwise it does a moveTo to the first point and a
     * lineTo to each later one, adding the offsets to every coordinate. The closed flag is not
     * applied.
     */
    public void toPath(Path path, int offLeft, int offsetTop) {
        if (points.length < 2) {
            return;
        }
        path.moveTo(points[0].x + offLeft, points[0].y + offsetTop);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x + offLeft, points[i].y + offsetTop);
        }
    }
}
