// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a radar chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet {
}
