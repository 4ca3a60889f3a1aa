// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): what a fill formatter may read of its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
