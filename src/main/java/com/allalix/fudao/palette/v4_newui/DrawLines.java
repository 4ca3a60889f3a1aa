/*
 * Records one stroke as an array of points with color, width, eraser and visible flags, plus a
 * stored bounds rectangle; it extends RangeData, starting with a new Range. offset, scale and
 * shrink change the points in place, and addToPathAt turns them into a polyline on a Path.
 * computeBounds derives a box from the points but does not store it; bounds changes only through
 * setBounds.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * Draw Lines Data, that is stroke path data records
 */
public class DrawLines extends RangeData {
    private int color;
    private float width;
    private boolean eraser;
    private PointF[] points;    // 存储每个点
    private boolean visible = true;
    private Rect bounds;

    public DrawLines() {
        super(new Range());
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns null with no points. Coordinates are truncated by the int cast, so points (1.7, 2.2)
     * and (5.9, 0.4) give Rect(1, 0, 5, 2).
     */
    public Rect computeBounds() {
        Rect dirty;
        if (getPointCount() == 0) {
            return null;
        } else {
            float left = points[0].x, right = points[0].x, top = points[0].y, bottom = points[0].y;

            for (int i = 1; i < getPointCount(); i++) {
                left = Math.min(left, points[i].x);
                right = Math.max(right, points[i].x);
                top = Math.min(top, points[i].y);
                bottom = Math.max(bottom, points[i].y);
            }

            dirty = new Rect((int) left, (int) top, (int) right, (int) bottom);
        }

        return dirty;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public Rect getBounds() {
        return bounds;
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

    public float getWidth() {
        return width;
    }

    public boolean isEraser() {
        return eraser;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only the points are dropped; color, width, flags and stored bounds stay as they were.
     */
    public void clearPoints() {
        if (points != null) {
            points = null;
        }
    }

    @Override
    public String toString() {
        return "DrawLines{" +
                ", color=" + color +
                ", points=" + Arrays.toString(points) +
                '}';
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void scale2(float scale) {
        if(points != null) {
            for(PointF point : points) {
                point.x = point.x*scale;
                point.y = point.y*scale;
            }
        }
    }

    /**
     * Requires points to be set. Only color and points carry over, each point as a new PointF;
     * width, eraser, visibility and bounds take their defaults of 0, false, true and null.
     */
    public DrawLines copy() {
        DrawLines dl = new DrawLines();
        dl.setColor(color);
        PointF[] points = new PointF[this.points.length];
        for(int i=0; i<points.length; i++) {
            points[i] = new PointF(this.points[i].x, this.points[i].y);
        }
        dl.setPoints(points);
        return dl;
    }

    /**
     * The array is stored as given, so moving its points elsewhere also moves this stroke.
     */
    public void setPoints(PointF[] points) {
        this.points = points;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void offset(int dx, int dy) {
        for(int i=0; i<getPointCount(); i++) {
            points[i].offset(dx, dy);
        }
    }

    public void scale(float scale) {
        if(points != null) {
            for(PointF point : points) {
                point.x = point.x*scale;
                point.y = point.y*scale;
            }
        }
    }

    /**
     * Divides where scale multiplies, so scale(2) takes (3, 4) to (6, 8) and shrink(2) brings it
     * back, up to float rounding.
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
     * Points must be non-null. With fewer than two points nothing is added; otherwise one moveTo
     * and then one lineTo per remaining point, each shifted by dx and dy.
     */
    public void addToPathAt(Path path, int dx, int dy) {
        if (points.length < 2) return;
        path.moveTo(points[0].x + dx, points[0].y + dy);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x + dx, points[i].y + dy);
        }
    }
}
