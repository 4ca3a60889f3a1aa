// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a bar chart that draws each series' bars
// (grouped side by side when the data says so) between the axis minimum and maximum; no animation, no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.GRAY;
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * This setter and the others down to setMinOffset do nothing, where MPAndroidChart applies
     * each one; in particular, the marker is drawn whenever one is set and a bar is highlighted.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawMarkers(boolean enabled) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setMinOffset(float minOffset) {
    }

    /** The stand-in always shows every bar, so the visible range and the centring change nothing. */
    public void setVisibleXRangeMaximum(float maxXRange) {
    }

    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(28f);
            canvas.drawText(noDataText, 8f, getHeight() / 2f, paint);
            return;
        }
        float xMin = xAxis.mAxisMinimum;
        // With no custom maximum, the x range is one unit from the minimum and y tops out at 1,
        // where MPAndroidChart fits both axes to the data; no axes, legend or description are
        // drawn.
        float xMax = xAxis.isAxisMaxCustom() ? xAxis.mAxisMaximum : xMin + 1f;
        float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.mAxisMaximum : 1f;
        if (xMax <= xMin || yMax <= 0f) {
            return;
        }
        float scaleX = getWidth() / (xMax - xMin);
        float scaleY = getHeight() / yMax;
        for (int set = 0; set < data.getDataSets().size(); set++) {
            IBarDataSet dataSet = data.getDataSets().get(set);
            paint.setColor(dataSet.getColor());
            for (int i = 0; i < dataSet.getValues().size(); i++) {
                BarEntry entry = dataSet.getValues().get(i);
                float left = (data.getBarLeft(set, i, entry.getX()) - xMin) * scaleX;
                float top = getHeight() - Math.min(entry.getY(), yMax) * scaleY;
                canvas.drawRect(left, top, left + data.getBarWidth() * scaleX, getHeight(), paint);
            }
        }
        if (marker != null && highlight != null) {
            BarEntry entry = data.getDataSets().get(highlight.getDataSetIndex()).getValues().get((int) highlight.getX());
            marker.refreshContent(entry, highlight);
            marker.draw(canvas, (data.getBarLeft(highlight.getDataSetIndex(), (int) highlight.getX(), entry.getX()) - xMin
                    + data.getBarWidth() / 2) * scaleX, getHeight() - Math.min(entry.getY(), yMax) * scaleY);
        }
    }

    private IMarker marker;
    private Highlight highlight;

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /** Highlights the bar at index x of the data set (or clears the highlight when there is none). */
    public void highlightValue(float x, int dataSetIndex) {
        // MPAndroidChart matches x against the entries' x values and tells a selection listener;
        // this stub uses x as a list index and has no listener.
        highlight = null;
        if (data != null && dataSetIndex < data.getDataSets().size()
                && x >= 0 && x < data.getDataSets().get(dataSetIndex).getValues().size()) {
            BarEntry entry = data.getDataSets().get(dataSetIndex).getValues().get((int) x);
            highlight = new Highlight(x, entry.getY(), dataSetIndex);
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlight == null ? null : new Highlight[]{highlight};
    }

    public void setExtraTopOffset(float offset) {
    }

    public void setExtraBottomOffset(float offset) {
    }

    public void setExtraLeftOffset(float offset) {
    }

    public void setExtraRightOffset(float offset) {
    }

    public void notifyDataSetChanged() {
        invalidate();
    }
}
