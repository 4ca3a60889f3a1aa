/*
 * Turns touch events into a smoothed stroke path, with the pressure value added to every y
 * coordinate, and reports progress to a listener. onTouchEvent sends DOWN to startLine, MOVE to
 * onMove and UP to finishLine; a pressure change first closes the current stroke and opens a new
 * one. lastX and lastY hold the previous offset point, which each new curve segment starts from.
 * finishLine passes the path to onPathReady and then rewinds it for the next stroke.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public class LineDrawHelper {
    private static final int DEFAULT_SAMPLE_RATE = 2;
    private Path path = new Path();
    private float lastX;
    private float lastY;
    private float lastPressure;
    private OnDrawLineListener listener;
    private boolean drawing = false;

    public LineDrawHelper(OnDrawLineListener listener) {
        this.listener = listener;
    }

    private void onMove(MotionEvent e, float x, float y, float pressure) {
        appendHistory(e, x, y, pressure);
        lastX = x;
        // Stores the offset y, the same form that startLine and appendHistory store, so the next
        // segment continues from where this one ended.
        lastY = y + pressure;
    }

    public Path getPath() {
        return path;
    }

    public void onTouchEvent(MotionEvent e, float pressure) {
        float x = e.getX();
        float y = e.getY();
        // Exact float compare: any pressure change ends the current stroke and starts a new one at
        // this event's earliest sample.
        if (lastPressure != pressure) {
            finishLine(lastPressure);
            boolean hasHistory = e.getHistorySize() > 0;
            startLine(hasHistory ? e.getHistoricalX(0, 0) : x, hasHistory ? e.getHistoricalY(0, 0) : y, pressure);
        }
        lastPressure = pressure;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startLine(x, y, lastPressure);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(e, x, y, lastPressure);
                break;
            case MotionEvent.ACTION_UP:
                finishLine(lastPressure);
                break;
        }
    }


    public void startLine(float x, float y, float pressure) {
        float dy = y + pressure;
        listener.onStrokeStart(x, dy);
        path.moveTo(x, dy);
        lastX = x;
        lastY = dy;
        drawing = true;
    }

    private void finishLine(float pressure) {
        if (!drawing) {
            return;
        }
        if (listener != null) {
            if (!path.isEmpty()) {
                listener.onPathReady(path);
            }
        }
        // The listener gets this same Path object, so it must use or copy the contents inside
        // onPathReady, because rewind empties the path right after.
        path.rewind();
    }

    private void appendHistory(MotionEvent e, float x, float y, float pressure) {
        DrawLines lines = new DrawLines();
        // With a history size of 2, this holds 4 points: the previous end, two historical samples,
        // and the current sample.
        PointF[] points = new PointF[e.getHistorySize() + 2];
        points[0] = new PointF(lastX,lastY);
        for (int i = 0; i < e.getHistorySize(); i++) {
            float historyX = e.getHistoricalX(0, i);
            float historyY = e.getHistoricalY(0, i);
            points[i + 1] = new PointF(historyX, historyY + pressure);
        }
        points[e.getHistorySize() + 1] = new PointF(x, y + pressure);
        lines.setPoints(points);

        // smooth the stroke with quadratic curves ending at the midpoints between samples
        for (int i = 1; i < points.length; i++) {
            // For a previous point (0,0) and a next point (4,2), the control point is (0,0) and
            // the curve ends at (2,1). The path stops at that midpoint, and the rest is drawn by
            // the next segment.
            path.quadTo(lastX, lastY, (points[i].x + lastX) / 2, (points[i].y + lastY) / 2);
            lastX = points[i].x;
            lastY = points[i].y;
        }
        listener.onLinesReady(lines);
    }

    /**
     * Empty callbacks, so a subclass overrides only the ones it needs.
     */
    public static abstract class OnDrawLineListenerAdapter implements OnDrawLineListener {
        @Override
        public void onStrokeStart(float x, float y) {

        }

        @Override
        public void onPathReady(Path path) {

        }

        @Override
        public void onLinesReady(DrawLines lines) {

        }
    }

    public interface OnDrawLineListener {
        void onStrokeStart(float x, float y);

        void onPathReady(Path path);

        void onLinesReady(DrawLines lines);
    }
}
