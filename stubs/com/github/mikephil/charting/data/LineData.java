// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the data sets of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public LineData(ILineDataSet... dataSets) {
        this(new ArrayList<>(java.util.Arrays.asList(dataSets)));
    }

    /** Every data set draws its values in this colour. */
    public void setValueTextColor(int color) {
        for (ILineDataSet set : dataSets) {
            if (set instanceof LineDataSet) {
                ((LineDataSet) set).setValueTextColor(color);
            }
        }
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Nothing is cached from the data sets here: the chart reads them when it draws. */
    public void notifyDataChanged() {
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }
}
