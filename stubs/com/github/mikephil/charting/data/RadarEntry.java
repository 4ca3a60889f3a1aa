// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): one value of a radar chart (its axis is
// its position in the data set).
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public RadarEntry(float value, Object data) {
        super(0f, value, data);
    }

    public float getValue() {
        return getY();
    }
}
