/*
 * Turns chart values into percent labels with one decimal place for both axes and pie slices,
 * using one shared pattern.
 */
package com.allalix.hfs.utils.AxisValueFormatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class PercentValuePointFormatter extends ValueFormatter {

    public DecimalFormat decimalFormat;

    public PercentValuePointFormatter() {
        // The pattern needs exactly one fraction digit and no integer digit, so 12.34 gives
        // "12.3%" and 0.5 gives ".5%". The decimal separator follows the default locale.
        decimalFormat = new DecimalFormat("###.0");
    }


    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return decimalFormat.format(value) + "%";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        return decimalFormat.format(value) + "%";
    }

}
