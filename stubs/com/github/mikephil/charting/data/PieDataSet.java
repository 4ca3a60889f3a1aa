// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the slices of a pie with their colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> values;
    private final String label;
    private int[] colors = {0xFF5B8FF9};
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 17f;
    private float sliceSpace = 0f;
    private float selectionShift = 18f;
    private ValueFormatter valueFormatter;

    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<PieEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    public void setColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) {
            this.colors = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                this.colors[i] = colors.get(i);
            }
        }
    }

    /** Slice i takes colour i, wrapping round when there are fewer colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * Stored as given; the library converts the value text size from dp to pixels.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Stored as given; the library clamps the slice space to 0–20 dp and converts it to pixels.
     */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
