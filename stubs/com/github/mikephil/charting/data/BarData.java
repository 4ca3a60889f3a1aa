// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the series of a bar chart, grouped side by
// side per x when groupBars is called.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float groupStart = Float.NaN;
    private float groupSpace;
    private float barSpace;
    private boolean drawValues = true;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public BarData(IBarDataSet... dataSets) {
        this(new ArrayList<>(java.util.Arrays.asList(dataSets)));
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        this.groupStart = fromX;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** The left edge (in x units) of the bar of series set for the entry at index i. */
    public float getBarLeft(int set, int i, float x) {
        if (Float.isNaN(groupStart)) {
            return x - barWidth / 2f;
        }
        float groupWidth = dataSets.size() * (barWidth + barSpace) + groupSpace;
        return groupStart + i * groupWidth + groupSpace / 2f + set * (barWidth + barSpace) + barSpace / 2f;
    }

    /** Sets the formatter of every data set. */
    public void setValueFormatter(ValueFormatter formatter) {
        for (IBarDataSet dataSet : dataSets) {
            ((BarDataSet) dataSet).setValueFormatter(formatter);
        }
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Nothing is cached from the values, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }
}
