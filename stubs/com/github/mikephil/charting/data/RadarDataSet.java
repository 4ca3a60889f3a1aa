// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a radar chart's series (one value per axis)
// with its line and fill.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet implements IRadarDataSet {
    private final List<RadarEntry> values;
    private final String label;
    private int color = 0xFF2F7BF6;
    private int fillColor = 0xFF2F7BF6;
    private int fillAlpha = 85;
    private boolean drawFilled;
    /**
     * The library's default line width is 2.5 rather than 1.
     */
    private float lineWidth = 1f;
    private boolean drawHighlightIndicators = true;
    private boolean drawValues = true;

    public RadarDataSet(List<RadarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<RadarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /**
     * Stored as given; the library clamps the width to 0–10 dp and converts it to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    private int valueTextColor = 0xFF000000;
    private ValueFormatter valueFormatter;

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
