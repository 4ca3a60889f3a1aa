/*
 * Turns touch events into a smoothed drawing. onTouchEvent sends down, move and up actions to
 * startPath, handleMove and finishPath, which share the Path and the last point. A move builds a
 * DrawLines from the event's batched samples and extends the Path with quadratic curves. An up
 * hands the Path to the listener and empties it for reuse.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Description: 画线帮助类，将motionEvent转化成Line和Path
 *
 */
public class LineDrawHelper {

    /**
     * No-op implementations, so a listener can override only the callbacks it needs.
     */
    public abstract static class OnDrawLineListenerAdapter implements OnDrawLineListener {

        @Override
        public void onPath(Path path) {
        }

        @Override
        public void onPoint(float x, float y) {
        }

        @Override
        public void onLines(DrawLines line) {

        }
    }

    public interface OnDrawLineListener {

        void onPath(Path path);

        void onPoint(float x, float y);

        void onLines(DrawLines line);
    }

    /**
     * The previous point and the current point that bracket the event's historical samples.
     */
    private static final int EXTRA_POINTS = 2;

    private Path path = new Path();

    /**
     * Last recorded point, with its y already offset; it is the control point of the next curve
     * segment.
     */
    private float lastX;

    private float lastY;

    private float strokeWidth;

    //是否开始path
    private boolean started = false;

    private OnDrawLineListener listener;

    public LineDrawHelper(OnDrawLineListener listener) {
        this.listener = listener;
    }

    /**
     * 触摸移动时 将motionEvent 转化成 DrawLines
     *
     * @param event
     */
    private void handleMove(MotionEvent event, float newLastX, float newLastY, float toolBarHeight) {
        drawHistory(event, newLastX, newLastY, toolBarHeight);
        lastX = newLastX;
        lastY = newLastY + toolBarHeight;
    }

    public Path getPath() {
        return path;
    }

    public void onTouchEvent(MotionEvent event, float newStrokeWidth) {
        float newLastX = event.getX();
        float newLastY = event.getY();
        // A width change flushes the path so far and restarts at this event's point, so each
        // emitted Path belongs to a single width.
        if (strokeWidth != newStrokeWidth) {
            finishPath(strokeWidth);
            startPath(newLastX, newLastY, newStrokeWidth);
        }
        strokeWidth = newStrokeWidth;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startPath(newLastX, newLastY, strokeWidth);
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event, newLastX, newLastY, strokeWidth);
                break;
            case MotionEvent.ACTION_UP:
                finishPath(strokeWidth);
                break;
            default:

        }
    }

    /**
     * The third argument is added to y before the point is reported, moved to and stored as the
     * last point.
     */
    public void startPath(float newLastX, float newLastY, float toolBarHeight) {
        newLastY = newLastY + toolBarHeight;
        listener.onPoint(newLastX, newLastY);
        path.moveTo(newLastX, newLastY);
        lastX = newLastX;
        lastY = newLastY;
        started = true;
    }

    /**
     * Does nothing before the first startPath. Otherwise it reports a non-empty path, then rewinds
     * it so the next gesture starts from an empty Path.
     */
    private void finishPath(float maxStrokeWidth) {
        if (!started) {
            return;
        }
        if (listener != null) {
            if (!path.isEmpty()) {
                listener.onPath(path);
            }
        }
        path.rewind();
    }

    private void drawHistory(MotionEvent event, float newLastX, float newLastY, float toolBarHeight) {
        DrawLines line = new DrawLines();
        // Example: with 3 historical samples the array holds 5 points, with the previous point
        // first and the current point last, which gives 4 curve segments.
        PointF[] historyPoints = new PointF[event.getHistorySize() + EXTRA_POINTS];
        historyPoints[0] = new PointF(lastX, lastY);
        for (int i = 0; i < event.getHistorySize(); i++) {
            historyPoints[i + 1] = new PointF(
                    event.getHistoricalX(0, i),
                    event.getHistoricalY(0, i) + toolBarHeight
            );
        }
        historyPoints[historyPoints.length - 1] = new PointF(newLastX, newLastY + toolBarHeight);
        line.setPoints(historyPoints);
        // Each segment uses the previous point as control and ends at the midpoint to the next
        // point, so the curves join smoothly. The path therefore stops halfway to the latest point
        // until more input arrives.
        for (int i = 1; i < historyPoints.length; i++) {
            // 用贝塞尔曲线画线
            path.quadTo(lastX, lastY, (historyPoints[i].x + lastX) / 2, (historyPoints[i].y + lastY) / 2);
            // 一定要更新lastX与lastY
            lastX = historyPoints[i].x;
            lastY = historyPoints[i].y;
        }
        // The listener gets the raw points, while the Path holds the smoothed curve.
        listener.onLines(line);
    }

}
