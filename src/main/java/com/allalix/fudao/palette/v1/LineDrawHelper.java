/*
 * Turns a stream of touch events into both a smoothed Path and batches of raw points. DOWN starts
 * a stroke; each MOVE emits a DrawLines holding the previous point, the historical samples and the
 * current point, while extending the path with quadratic curves through their midpoints. UP hands
 * the finished path to the listener and rewinds it. Every y is stored in content coordinates by
 * adding the scroll offset, and a change of offset mid-stroke splits the stroke in two.
 */
package com.allalix.fudao.palette.v1;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 主要用来接收笔画，构造转成drawline
 */

public class LineDrawHelper {

    /**
     * The two extra slots hold the previous end point and the current point, so 3 historical
     * samples give an array of 5.
     */
    private static final int EXTRA_POINTS = 2;
    private Path path = new Path();
    /**
     * Set by the first startStroke and never cleared, so finishStroke is skipped only before any
     * stroke has begun.
     */
    private boolean hasStarted = false;
    // 用于保持之前滚动距离，位置变化
    private float lastOffset;
    // cache last x and we can fetch it in history at next move
    // 缓存最后一个点（从move事件中最后一个），可以在下一次move事件中取到
    // 作用是绘制当前move中第一个点与上一个move中最后一个点的线
    private float lastX;
    private float lastY;
    private OnDrawLineListener listener;

    public LineDrawHelper(OnDrawLineListener listener) {
        this.listener = listener;
    }

    public Path getPath() {
        return path;
    }

    public void handleEvent(MotionEvent ev, float offset) {
        final float x = ev.getX();
        final float y = ev.getY();
        // A scroll mid-stroke ends the path at the old offset and restarts at this event's earliest
        // sample, so the stroke does not jump by the scroll delta.
        if (lastOffset != offset) {
            finishStroke(lastOffset);
            boolean hasHistory = ev.getHistorySize() > 0;
            startStroke(hasHistory ? ev.getHistoricalX(0, 0) : x, hasHistory ? ev.getHistoricalY(0, 0) : y, offset);
        }
        // lastOffset starts at 0, so a first event at a non-zero offset also takes the split
        // branch; on a DOWN, startStroke then runs again at the same point.
        lastOffset = offset;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 首次点下，记录home(x,y)
                startStroke(x, y, lastOffset);
                break;
            case MotionEvent.ACTION_UP:
                // 收笔，一次笔画操作结束
                finishStroke(lastOffset);
                break;
            case MotionEvent.ACTION_MOVE:
                // 开始画线 emit, 需要加上历史点
                processMove(ev, x, y, lastOffset);
                break;
            default:
                break;
        }
    }

    public void startStroke(float x, float y, float offset) {
        // The offset is added so the point, and what onPoint receives, are in content coordinates.
        y += offset;
        listener.onPoint(x, y);
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        hasStarted = true;
    }

    private void processMove(MotionEvent event, float x, float y, float offset) {
        // 开始画线 emit, 需要加上历史点
        emitLines(event, x, y, offset);

        // These are the same values emitLines ends with.
        lastX = x;
        lastY = y + offset;
    }

    // 收笔，一次笔画操作结束
    private void finishStroke(float offset) {
        if (!hasStarted) {
            return;
        }
        // A path with only a moveTo, as from a tap, is not reported; rewind clears the path but
        // keeps its storage for the next stroke.
        if (listener != null && !path.isEmpty()) {
            listener.onPathFinished(path);
        }
        path.rewind();
    }

    /**
     * 滑动时输出path
     *
     * @param ev
     * @param x
     * @param y
     * @param offset
     */
    private void emitLines(MotionEvent ev, float x, float y, float offset) {
        // Each MOVE builds a new DrawLines that holds only points; colour and width are added by
        // the listener.
        DrawLines drawLines = new DrawLines();
        // 上一个点、历史点和当前点一起组成本次的点位
        PointF[] pointfs = new PointF[ev.getHistorySize() + EXTRA_POINTS];
        pointfs[0] = new PointF(this.lastX, this.lastY);
        for (int i = 0; i < ev.getHistorySize(); i++) {
            // Only pointer 0's history is used.
            pointfs[i + 1] = new PointF(ev.getHistoricalX(0, i), ev.getHistoricalY(0, i) + offset);
        }
        // Index length - 2 + 1 is the last slot, which holds the current point.
        pointfs[pointfs.length - EXTRA_POINTS + 1] = new PointF(x, y + offset);
        drawLines.setPoints(pointfs);

        // 以上一个点为控制点，相邻两点的中点为终点，连成二次贝塞尔曲线：
        /***
         *  A - B - C - D - E   点位
         *   \ / \ / \ / \ /    控制点位
         *  quadraticBezier曲线
         */
        // 0 为上一个滑动事件的末尾点位
        for (int i = 1; i < pointfs.length; i++) {
            // Each sample is a control point and the midpoint to the next is the end point. From
            // A(0,0), B(10,0) adds a curve ending at (5,0), then C(20,10) adds one with control B
            // ending at (15,5), so the path trails half a segment behind the last sample.
            path.quadTo(lastX, this.lastY, (pointfs[i].x + lastX) / 2, (pointfs[i].y + lastY) / 2);
            this.lastX = pointfs[i].x;
            this.lastY = pointfs[i].y;
        }

        // The listener is called after the path has been extended.
        listener.onLinesReady(drawLines);
    }

    /**
     * onPoint fires at each stroke start, onPathFinished at UP or an offset change, and
     * onLinesReady once per MOVE.
     */
    public interface OnDrawLineListener {
        void onPoint(float x, float y);

        void onPathFinished(Path path);

        void onLinesReady(DrawLines drawLines);
    }

    /**
     * All callbacks do nothing by default, so implementers override only the ones they need.
     */
    public static abstract class OnDrawLineListenerAdapter implements OnDrawLineListener {

        @Override
        public void onPoint(float x, float y) {
        }

        @Override
        public void onPathFinished(Path path) {
        }

        @Override
        public void onLinesReady(DrawLines drawLines) {
        }
    }
}
