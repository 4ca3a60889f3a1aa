/*
 * Wraps a Range and reports whether its vertical span is usable.
 */
package com.allalix.fudao.palette.v3;

public class RangeData {
    private Range range;

    public RangeData(Range range) {
        this.range = range;
    }

    /**
     * Valid means top is at or above bottom and bottom is above 0. For example, -10 to 5 is valid,
     * but -10 to 0 is not.
     */
    public boolean isValid() {
        if (range.getTopY() > range.getBottomY()) return false;
        if (range.getTopY() <= 0 && range.getBottomY() <= 0) return false;
        return true;
    }

    public Range getRange() {
        return range;
    }
}
