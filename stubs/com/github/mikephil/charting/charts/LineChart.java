// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a line chart that draws its data sets over a
// window of the x range, highlights a value (telling the listener) and selects the nearest value on a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private LineData data;
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private Entry highlightedEntry;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean drawGridBackground = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /**
     * The window starts at x 0, and setData does not move it, so data that starts elsewhere is
     * shifted until centerViewTo or moveViewToX runs; MPAndroidChart starts at the data's lowest
     * x.
     */
    private float lowestVisibleX = 0f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public Description getDescription() {
        return description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    /** Drops the data and the highlight. */
    public void clear() {
        data = null;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Draws the data again after its values changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public float getLowestVisibleX() {
        return lowestVisibleX;
    }

    /**
     * Gives the single highlight or null, not the array of highlights that MPAndroidChart returns.
     */
    public Highlight getHighlighted() {
        return highlight;
    }

    /** Highlights the value at x in the data set and tells the listener, as the library does. */
    public void highlightValue(float x, int dataSetIndex) {
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        highlightedEntry = null;
        highlight = null;
        if (set != null) {
            // Only an entry whose x equals the argument exactly is taken, where MPAndroidChart
            // takes the closest entry.
            for (Entry entry : set.getValues()) {
                if (entry.getX() == x) {
                    highlightedEntry = entry;
                    highlight = new Highlight(entry.getX(), entry.getY(), dataSetIndex);
                    break;
                }
            }
        }
        if (listener != null) {
            if (highlight == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(highlightedEntry, highlight);
            }
        }
        invalidate();
    }

    /** Moves the visible window so that xValue is in its middle. */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        float range = visibleRange();
        lowestVisibleX = Math.max(minX(), Math.min(xValue - range / 2f, maxX() - range));
        invalidate();
    }

    private float minX() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries()) {
            min = Math.min(min, e.getX());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    private float maxX() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries()) {
            max = Math.max(max, e.getX());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    private float maxY() {
        if (axisLeft.isAxisMaxCustom()) {
            return axisLeft.mAxisMaximum;
        }
        // Without a custom maximum, the top is the largest y, or 1 when none is above zero, and
        // the bottom is always 0; MPAndroidChart fits the minimum to the data as well.
        float max = 0f;
        for (Entry e : entries()) {
            max = Math.max(max, e.getY());
        }
        return max == 0f ? 1f : max;
    }

    private float visibleRange() {
        return Math.max(1f, Math.min(visibleXRangeMaximum, maxX() - minX()));
    }

    private List<Entry> entries() {
        // Ranges and taps use only the first data set.
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        return set == null ? java.util.Collections.emptyList() : set.getValues();
    }

    private float toPixelX(float x) {
        return getPaddingLeft() + (x - lowestVisibleX) / visibleRange() * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float toPixelY(float y) {
        float bottom = getHeight() - getPaddingBottom();
        return bottom - y / maxY() * (bottom - getPaddingTop());
    }

    /**
     * Only lines, circles and the marker are drawn, with no axes, grid, legend or description, and
     * the marker shows even after setDrawMarkers(false).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            if (noDataText != null && !noDataText.isEmpty()) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            Entry previous = null;
            for (Entry e : set.getValues()) {
                if (previous != null) {
                    canvas.drawLine(toPixelX(previous.getX()), toPixelY(previous.getY()),
                            toPixelX(e.getX()), toPixelY(e.getY()), paint);
                }
                if (set instanceof LineDataSet) {
                    paint.setColor(((LineDataSet) set).getCircleColor());
                    canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()),
                            ((LineDataSet) set).getCircleRadius(), paint);
                    paint.setColor(set.getColor());
                }
                previous = e;
            }
        }
        if (marker != null && highlightedEntry != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, toPixelX(highlightedEntry.getX()), toPixelY(highlightedEntry.getY()));
        }
    }

    /** A tap selects the value nearest to it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || entries().isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Any finger lift selects the nearest value; dragging and scaling never move the view,
        // whatever their flags say, unlike MPAndroidChart.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry nearest = null;
            for (Entry e : entries()) {
                if (nearest == null || Math.abs(toPixelX(e.getX()) - event.getX())
                        < Math.abs(toPixelX(nearest.getX()) - event.getX())) {
                    nearest = e;
                }
            }
            highlightValue(nearest.getX(), 0);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int noDataTextColor = 0xFF999999;
    private float noDataTextSize = 12f;
    private boolean drawMarkers = true;

    /**
     * The colour is kept but never applied to the no-data text.
     */
    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /** Size of the no-data text (the app's chart build). */
    public void setNoDataTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setNoDataTextSize(int size) {
        noDataTextSize = size;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    /** The stand-in draws edge to edge: the offsets are not used. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
    }

    /** Centres at once: the stand-in does not animate. */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        centerViewTo(xValue, yValue, axis);
    }

    /** Moves the visible window so that it starts at xValue. */
    public void moveViewToX(float xValue) {
        lowestVisibleX = Math.max(minX(), Math.min(xValue, maxX() - visibleRange()));
        invalidate();
    }

    private float extraLeftOffset = 0f;
    private float extraRightOffset = 0f;

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * The extra offsets are stored but never read.
     */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        invalidate();
    }
}
