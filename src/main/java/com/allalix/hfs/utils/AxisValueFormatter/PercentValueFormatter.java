/*
 * Turns chart values into whole-number percent labels for both axes and pie slices, using one
 * shared pattern.
 */
package com.allalix.hfs.utils.AxisValueFormatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Formats a value as a whole-number percentage, e.g. 10.0 as "10%".
 */
public class PercentValueFormatter extends ValueFormatter {

    public DecimalFormat decimalFormat;

    public PercentValueFormatter() {
        // The pattern has no fraction part, so values round half-even to a whole number: 10.5
        // gives "10%" and 11.5 gives "12%". The pattern has no grouping separator.
        decimalFormat = new DecimalFormat("###");
    }


    /**
     * Axis and pie labels go through the same public formatter, so replacing or reconfiguring
     * decimalFormat changes both.
     */
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return decimalFormat.format(value) + "%";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        return decimalFormat.format(value) + "%";
    }
}
