// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): one slice value of a pie.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private Object data;

    public PieEntry(float value) {
        this(value, null);
    }

    public PieEntry(float value, Object data) {
        super(0f, value);
        this.data = data;
    }

    public float getValue() {
        return getY();
    }

    public Object getData() {
        return data;
    }
}
