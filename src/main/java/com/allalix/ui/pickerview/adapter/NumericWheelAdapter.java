package com.allalix.ui.pickerview.adapter;

/**
 * The numeric wheel adapter
 */
public class NumericWheelAdapter implements WheelAdapter {

    /** The min value */
    public int minValue;

    /** The max value */
    public int maxValue;

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemCount() {
        // Inclusive range: min 1 and max 12 give 12 items. If max is below min, the count is zero
        // or negative.
        return maxValue - minValue + 1;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            // For example, min 1990 with index 5 gives 1995. Out-of-range indexes give 0.
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // A null or non-Integer argument gives -1. An Integer outside the range still returns
            // an out-of-range index: min 1 and value 20 give 19.
            return (Integer) o - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
