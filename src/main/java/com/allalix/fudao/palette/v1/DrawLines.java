/*
 * Mutable stroke record: a point array plus color, width, eraser and local flags, and an optional
 * stored bounds rectangle. offset and the scale methods change the points in place, computeBounds
 * measures them, and drawTo turns them into a polyline. copy builds an independent point array.
 */
package com.allalix.fudao.palette.v1;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines extends RangeData {

    private int color;
    private float width;

    // 是否是橡皮擦
    private boolean eraser;

    // 是否本地
    private boolean local = true;

    /**
     * Only set through setBounds. computeBounds neither reads nor updates it.
     */
    private Rect bounds;

    private PointF[] points;

    public DrawLines() {
        super(new Range());
    }

    /**
     * After this, pointCount is 0 and computeBounds returns null, but drawTo and copy dereference
     * the array, so they need points set again.
     */
    public void clearPoints() {
        if (points != null) {
            points = null;
        }
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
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

    public boolean isEraser() {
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
        if (points == null) {
            return 0;
        }
        return points.length;
    }

    public Rect computeBounds() {
        if (this.pointCount() == 0) {
            return null;
        }
        float left = this.points[0].x;
        float right = this.points[0].x;
        float top = this.points[0].y;
        float bottom = this.points[0].y;
        for (int i = 1; i < this.pointCount(); i++) {
            left = Math.min(left, this.points[i].x);
            right = Math.max(right, this.points[i].x);
            top = Math.min(top, this.points[i].y);
            bottom = Math.max(bottom, this.points[i].y);
        }
        // Float coordinates are truncated toward zero: points (1.7, 2.2) and (5.9, -0.5) give
        // Rect(1, 0, 5, 2).
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    public void offset(int x, int y) {
        for (int i = 0; i < this.pointCount(); i++) {
            this.points[i].offset(x, y);
        }
    }

    /**
     * Divides each point in place, so (10, 6) with scale 2 becomes (5, 3). A scale of 0 yields
     * infinite or NaN coordinates.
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

    public void drawTo(Path path, int ox, int oy) {
        // A single point draws nothing. The first point starts the path with moveTo and each later
        // one adds a straight segment, all shifted by (ox, oy).
        if (points.length < 2) {
            return;
        }
        path.moveTo(points[0].x + ox, points[0].y + oy);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x + ox, points[i].y + oy);
        }
    }

    @Override public String toString() {
        return "DrawLines{" +
                "" +
                ", color=" + color +
                ", points=" + Arrays.toString(points) +
                '}';
    }

    /**
     * Only color and points are carried over; width, eraser, local and bounds take the new
     * instance's defaults. Each PointF is recreated, so later offset or scaling of either copy
     * leaves the other alone.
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
}
