/*
 * Wraps a Range and tells whether it is usable.
 */
package com.allalix.fudao.palette.v4_newui;

public class RangeData {
    private Range range;

    public RangeData(Range range) {
        this.range = range;
    }

    public boolean isValid() {
        if (range.getTopY() > range.getBottomY()) {
            return false;
        }
        // For example, top -20 and bottom 0 fails, while top -20 and bottom 5 passes.
        if (range.getTopY() <= 0 && range.getBottomY() <= 0) {
            return false;
        }
        return true;
    }

    public Range getRange() {
        return range;
    }

}
