/*
 * Turns touch events into a smoothed Path and shifts every y coordinate down by the stroke width.
 * Down, move and up actions start, extend and finish a stroke, and a change in width restarts the
 * stroke at the touch point. lastX and lastY carry the last point, in shifted coordinates, between
 * calls so that each move continues the curve.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public class LineDrawHelper {
    /**
     * Extra array slots for the previous end point and the current touch point, added to the
     * event's historical samples.
     */
    private static final int EXTRA_POINT_COUNT = 2;
    private float lastX;
    private float lastY;
    private float lastWidth;
    private Path path = new Path();
    private boolean drawing = false;
    private OnDrawLineListener listener;

    public LineDrawHelper(OnDrawLineListener lineListener) {
        this.listener = lineListener;
    }

    private void handleMove(MotionEvent event, float curX, float curY, float width) {
        appendSegments(event, curX, curY, width);
        lastX = curX;
        lastY = curY + width;
    }

    public Path getPath() {
        return path;
    }

    public void handleTouch(MotionEvent event, float drawWidth) {
        float curX = event.getX();
        float curY = event.getY();
        // On the first call lastWidth is still 0, so any nonzero width starts a stroke here, and
        // finishStroke returns early because nothing is being drawn yet.
        if (lastWidth != drawWidth) {
            finishStroke(lastWidth);
            startStroke(curX, curY, drawWidth);
        }
        lastWidth = drawWidth;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(curX, curY, lastWidth);
                break;
            case MotionEvent.ACTION_UP:
                finishStroke(lastWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event, curX, curY, lastWidth);
                break;
        }
    }

    public void startStroke(float curX, float curY, float width) {
        float y = curY + width;
        listener.onPoint(curX, y);
        path.moveTo(curX, y);
        lastX = curX;
        lastY = y;
        drawing = true;
    }

    /**
     * Gives the path to the listener only if it holds segments, then rewinds it so that the next
     * stroke begins empty.
     */
    private void finishStroke(float width) {
        if (!drawing) {
            return;
        }
        if (listener != null && !path.isEmpty()) {
            listener.onPathFinished(path);
        }
        path.rewind();
    }

    private void appendSegments(MotionEvent event, float curX, float curY, float lastHeight) {
        DrawLines lines = new DrawLines();
        int historySize = event.getHistorySize();
        // With two historical samples the array holds four points: the previous end, both samples
        // and the current point.
        PointF[] pointFs = new PointF[historySize + EXTRA_POINT_COUNT];
        pointFs[0] = new PointF(lastX, lastY);
        for (int i = 0; i < event.getHistorySize(); i++) {
            float historicalX = event.getHistoricalX(0, i);
            float historicalY = event.getHistoricalY(0, i) + lastHeight;
            pointFs[i + 1] = new PointF(historicalX, historicalY);
        }
        pointFs[event.getHistorySize() + 1] = new PointF(curX, curY + lastHeight);
        lines.setPoints(pointFs);
        // smooth the stroke by curving through the midpoints of consecutive points
        for (int i = 1; i < pointFs.length; i++) {
            // The previous point is the control point and the curve ends halfway to the next
            // point. From (0,0) toward (10,4) it ends at (5,2), so the path trails the finger by
            // half a segment.
            path.quadTo(lastX, lastY, (pointFs[i].x + lastX) / 2, (pointFs[i].y + lastY) / 2);
            lastX = pointFs[i].x;
            lastY = pointFs[i].y;
        }
        listener.onLinesDrawn(lines);
    }
    /**
     * Empty callbacks, so a subclass overrides only the ones it needs.
     */
    public static abstract class OnDrawLineListenerAdapter implements OnDrawLineListener {
        @Override
        public void onPoint(float x, float y) {
        }

        @Override
        public void onPathFinished(Path path) {

        }

        @Override
        public void onLinesDrawn(DrawLines list) {

        }
    }

    public interface OnDrawLineListener {
        void onPoint(float x, float y);

        void onPathFinished(Path path);

        void onLinesDrawn(DrawLines list);
    }
}
