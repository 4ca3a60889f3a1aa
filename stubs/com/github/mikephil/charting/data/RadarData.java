// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the series a radar chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadarData {
    private final List<RadarDataSet> dataSets = new ArrayList<>();
    private float valueTextSize = 10f;

    public RadarData(RadarDataSet... dataSets) {
        this.dataSets.addAll(Arrays.asList(dataSets));
    }

    /**
     * Unlike the library, which keeps any IRadarDataSet, this casts each one and fails on other
     * implementations.
     */
    public RadarData(List<IRadarDataSet> dataSets) {
        for (IRadarDataSet dataSet : dataSets) {
            this.dataSets.add((RadarDataSet) dataSet);
        }
    }

    public List<RadarDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public RadarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void addDataSet(RadarDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public boolean removeDataSet(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return false;
        }
        dataSets.remove(index);
        return true;
    }

    /**
     * Only stored here; the library passes the size on to every data set.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
