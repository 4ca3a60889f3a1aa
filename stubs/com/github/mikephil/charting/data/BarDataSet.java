// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the bars of one series.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;
    /**
     * Differs from the library's default colour, a light blue of 140, 234, 255.
     */
    private int color = 0xFF5B8FF9;
    private List<Integer> colors;
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    @Override
    public List<BarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** One colour a bar, in the order of the entries (the first one colours the series). */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public int getColor() {
        return colors == null || colors.isEmpty() ? color : colors.get(0);
    }

    public int valueTextColor = 0xFF000000;
    public float valueTextSize = 17f;

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Ignored here; the library stores it and skips highlighting this series when false.
     */
    public void setHighlightEnabled(boolean enabled) {
    }

    /**
     * Ignored here; the library stores the alpha for drawing highlighted bars.
     */
    public void setHighLightAlpha(int alpha) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }
}
