// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a width and height.
package com.github.mikephil.charting.utils;

public class FSize {
    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
