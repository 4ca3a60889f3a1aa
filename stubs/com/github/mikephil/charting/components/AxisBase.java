// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): an axis's settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    protected boolean enabled = true;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected float granularity = 1f;
    protected int axisLineColor = Color.GRAY;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;
    protected ValueFormatter valueFormatter;
    protected boolean customAxisMin = false;
    protected boolean customAxisMax = false;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean mDrawLabels = true;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Kept as given; the library clamps the size to 6..24 and converts it from dp to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Returns null until a formatter is set, while the library's getter falls back to a default
     * number formatter.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void removeAllLimitLines() {
        // no limit lines are kept
    }

    public void resetAxisMinimum() {
        customAxisMin = false;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        mAxisMaximum = max;
    }

    public boolean isAxisMaxCustom() {
        return customAxisMax;
    }

    public float mGridLineWidth = 1f;
    public float mAxisLineWidth = 1f;
    public int mGridColor = 0xFFDDDDDD;
    public int mLabelCount = 6;
    public boolean mCenterAxisLabels = false;

    public void setGridColor(int color) {
        mGridColor = color;
    }

    /**
     * Grid and axis line widths are kept as given, where the library converts them from dp.
     */
    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    /**
     * Stored without the library's clamp to 2..25 labels.
     */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /**
     * force is ignored here; the library keeps it to draw exactly that many labels.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
    }

    public float mXOffset = 5f;
    public float mYOffset = 5f;
    public java.util.List<Integer> mTextColors;

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    /** Per-label text colours (label i takes colour i), as the app's chart build offers. */
    public void setTextColors(java.util.List<Integer> colors) {
        mTextColors = colors;
    }

    public void setTextColors(int[] colors) {
        java.util.List<Integer> list = new java.util.ArrayList<>();
        for (int color : colors) {
            list.add(color);
        }
        mTextColors = list;
    }

    public android.graphics.DashPathEffect mGridDashPathEffect;

    public void setGridDashedLine(android.graphics.DashPathEffect effect) {
        mGridDashPathEffect = effect;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getGranularity() {
        return granularity;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
