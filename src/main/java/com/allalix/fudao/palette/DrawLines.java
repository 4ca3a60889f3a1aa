/*
 * Describes one stroke as a point array with width, color, eraser flag, visibility and stored
 * bounds, and extends RangeData with a fresh Range. The transform methods change the PointF
 * objects in place, so anything sharing the array sees the change, and addToPath turns the points
 * into a polyline on an Android Path. The stored bounds are only what setBounds was given, while
 * computeBounds derives bounds anew from the points.
 */
package com.allalix.fudao.palette;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines extends RangeData {
    private boolean visible = true;
    private float width;
    private int color;
    private Rect bounds;
    private PointF[] points;
    private boolean eraser;

    public DrawLines() {
        super(new Range());
    }

    public void clearPoints() {
        if (this.points != null) {
            this.points = null;
        }
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public boolean getEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setPoints(PointF[] points) {
        this.points = points;
    }

    public PointF[] getPoints() {
        return points;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public int pointCount() {
        if (this.points == null) {
            return 0;
        }
        return this.points.length;
    }

    /**
     * Takes the min and max over all points, truncated to int: points (3.7, 2) and (1.2, 5.9) give
     * Rect(1, 2, 3, 5). Returns null when there are no points.
     */
    public Rect computeBounds() {
        if (pointCount() == 0) {
            return null;
        }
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

    /**
     * Shifts each point in place, and the int offsets are widened to float.
     */
    public void offset(int dx, int dy) {
        for (int i = 0; i < pointCount(); i++) {
            this.points[i].offset(dx, dy);
        }
    }

    /**
     * Divides every coordinate, so scaleDown(2) maps (10, 6) to (5, 3). scaleUp and scaleBy
     * multiply the same way and reverse it for a nonzero scale, up to float rounding.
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
     * With fewer than two points nothing is added, since a lone moveTo leaves no segment to
     * stroke. A null point array throws here.
     */
    public void addToPath(Path path, int offsetX, int offsetY) {
        if (this.points.length < 2) {
            return;
        }
        path.moveTo(this.points[0].x + offsetX, this.points[0].y + offsetY);
        for (int i = 1; i < this.points.length; i++) {
            path.lineTo(this.points[i].x + offsetX, this.points[i].y + offsetY);
        }
    }

    /**
     * The copy gets new PointF objects, so offsetting or scaling it leaves this stroke untouched.
     * Only color and points are set on the copy, and a null point array throws.
     */
    public DrawLines copy() {
        DrawLines lines = new DrawLines();
        lines.setColor(this.color);
        PointF[] newPoints = new PointF[this.points.length];
        for (int i = 0; i < newPoints.length; i++) {
            newPoints[i] = new PointF(this.points[i].x, this.points[i].y);
        }
        lines.setPoints(newPoints);
        return lines;
    }

    @Override
    public String toString() {
        return "DrawLines{" +
                ", color=" + color +
                ", points=" + Arrays.toString(points) +
                '}';
    }
}
