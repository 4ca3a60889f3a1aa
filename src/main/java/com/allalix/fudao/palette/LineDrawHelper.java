/*
 * Turns one pointer's motion events into a smoothed Path and point batches in content coordinates,
 * where content y is screen y plus the scroll offset. A down starts a stroke, each move sends the
 * listener a DrawLines batch running from the previous point through the historical samples to the
 * current one while extending the path with quadratic curves, and an up reports the finished path
 * and rewinds it. lastX and lastY carry the last point, already in content coordinates, from one
 * event to the next.
 */
package com.allalix.fudao.palette;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public class LineDrawHelper {

    public interface OnDrawLineListener {

        void onPointAdded(float x, float y);

        void onPathCompleted(Path path);

        void onLinesReady(DrawLines drawLines);
    }

    public abstract static class OnDrawLineListenerAdapter implements OnDrawLineListener {

        @Override
        public void onPointAdded(float x, float y) {

        }

        @Override
        public void onPathCompleted(Path path) {

        }

        @Override
        public void onLinesReady(DrawLines drawLines) {

        }
    }

    private Path mPath = new Path();

    private float lastX;
    private float lastY;

    /**
     * Scroll offset of the previous event, 0 until the first call; handleEvent compares the new
     * offset against it.
     */
    private float offsetY;

    private OnDrawLineListener listener;

    private boolean isStarted = false;
    /**
     * Two slots beyond the history, one for the previous point and one for the current sample; 3
     * historical samples give an array of 5.
     */
    private static final int POINT_HISTORY_OFFSET = 2; //多添加两个point

    public LineDrawHelper(OnDrawLineListener listener) {
        this.listener = listener;
    }

    public Path getPath() {
        return mPath;
    }

    public void handleEvent(MotionEvent event, float offsetY) {
        // If the scroll offset changed since the last event, the open path is finished under the
        // old offset and a stroke restarts at this event's earliest sample. This keeps any segment
        // from spanning two scroll positions.
        float x = event.getX();
        float y = event.getY();
        if (this.offsetY != offsetY) {
            flushPath(this.offsetY);
            boolean hasHistory = event.getHistorySize() > 0;
            startStroke(hasHistory ? event.getHistoricalX(0, 0) : x, hasHistory ? event.getHistoricalY(0, 0) : y, offsetY);
        }
        this.offsetY = offsetY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startStroke(x, y, this.offsetY);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                appendMoveEvent(event, x, y, this.offsetY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                flushPath(this.offsetY);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Example: y 300 at offset 1200 starts the stroke at content y 1500.
     */
    public void startStroke(float x, float y, float offsetY) {
        float newOffsetY = y + offsetY;
        listener.onPointAdded(x, newOffsetY);
        mPath.moveTo(x, newOffsetY);
        lastX = x;
        lastY = newOffsetY;
        isStarted = true;
    }

    private void appendMoveEvent(MotionEvent event, float x, float y, float offsetY) {
        emitHistoryLines(event, x, y, offsetY);
        lastX = x;
        lastY = y + offsetY;
    }

    /**
     * Does nothing before the first stroke start; only a path with content is reported, and rewind
     * empties it for reuse.
     */
    private void flushPath(float offsetY) {
        if (!isStarted) {
            return;
        }
        if (listener != null && !mPath.isEmpty()) {
            listener.onPathCompleted(mPath);
        }
        mPath.rewind();
    }

    private void emitHistoryLines(MotionEvent event, float x, float y, float offsetY) {
        DrawLines lines = new DrawLines();
        PointF[] pointFs = new PointF[event.getHistorySize() + POINT_HISTORY_OFFSET];
        pointFs[0] = new PointF(lastX, lastY);
        for (int i = 0; i < event.getHistorySize(); i++) {
            float historicalX = event.getHistoricalX(0, i);
            float historicalY = event.getHistoricalY(0, i);
            pointFs[i + 1] = new PointF(historicalX, historicalY + offsetY);
        }
        pointFs[event.getHistorySize() + 1] = new PointF(x, y + offsetY);
        lines.setPoints(pointFs);
        for (int i = 1; i < pointFs.length; i++) {
            // Each curve uses the previous point as control and ends at the midpoint to the next,
            // so from (0, 0) to (10, 10) it adds quadTo(0, 0, 5, 5); the path always stops half a
            // segment short of the latest sample.
            mPath.quadTo(lastX, lastY, (pointFs[i].x + lastX) / 2.0f, (pointFs[i].y + lastY) / 2.0f);
            lastX = pointFs[i].x;
            lastY = pointFs[i].y;
        }
        listener.onLinesReady(lines);
    }



}
