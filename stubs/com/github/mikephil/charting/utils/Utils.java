// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the chart utilities' SDK level.
package com.github.mikephil.charting.utils;

public final class Utils {
    private Utils() {
    }

    public static int getSDKInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
