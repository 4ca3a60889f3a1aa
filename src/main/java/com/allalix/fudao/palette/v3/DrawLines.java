/*
 * Models one stroke as an array of points with color, width, eraser and visibility flags, on top
 * of a RangeData built with a fresh Range. Scaling, dividing and offsetting change the stored
 * PointF objects in place, and those are the same objects whose array was passed to setPoints.
 * computeBounds measures the points, while getBounds returns whatever setBounds stored.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class DrawLines extends RangeData {

    private PointF[] points;
    private Rect bounds;

    private int color;
    private float width;

    private boolean eraser;

    /**
     * Strokes start visible; the other flags start false, and color and width start at zero.
     */
    private boolean visible = true;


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
     * Truncates each extreme to int: points (1.7, 2.2) and (5.9, 0.4) give Rect(1, 0, 5, 2). It
     * returns null with no points, including after clearPoints.
     */
    public Rect computeBounds() {
        if (getPointCount() == 0) {
            return null;
        } else {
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
        return points == null ? 0 : points.length;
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

    public void clearPoints() {
        if (points != null) points = null;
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

    /**
     * Same in-place multiplication as scale; a null array is skipped.
     */
    public void multiplyPoints(float ratio) {
        if (this.points != null) {
            for (PointF p : points) {
                p.x *= ratio;
                p.y *= ratio;
            }
        }
    }

    // copies color and points only
    public DrawLines copy() {
        // Points are copied into new PointF objects, so transforming the copy leaves this stroke
        // unchanged. The points array must not be null.
        DrawLines copy = new DrawLines();
        copy.setColor(color);
        PointF[] points = new PointF[this.points.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(this.points[i].x, this.points[i].y);
        }
        copy.setPoints(points);
        return copy;
    }

    public void setPoints(PointF[] points) {
        this.points = points;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * The int offsets are added to the float coordinates of every point in place.
     */
    public void offsetPoints(int a, int b) {
        for (int i = 0; i < getPointCount(); i++) {
            points[i].offset(a, b);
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
     * This is float division, so a ratio of zero gives infinite or NaN coordinates rather than an
     * exception.
     */
    public void divide(float ratio) {
        if (this.points != null) {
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
     * The points array must be set. With fewer than two points nothing is added; otherwise one
     * subpath runs through the points in order, shifted by the offsets.
     */
    public void appendTo(Path path, int xOffset, int yOffset) {
        if (points.length < 2) {
            return;
        }
        path.moveTo(points[0].x + xOffset, points[0].y + yOffset);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x + xOffset, points[i].y + yOffset);
        }
    }
}
