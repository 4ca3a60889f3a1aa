/*
 * Wraps a Range and judges whether it is usable.
 */
package com.allalix.fudao.palette.v4;

public class RangeData {
    private Range range;

    public RangeData(Range range) {
        this.range = range;
    }

    public boolean isValid() {
        if (range.getTopY() > range.getBottomY()) {
            return false;
        }
        // A range lying wholly at or above y = 0, such as top -20 and bottom 0, is invalid.
        if (range.getTopY() <= 0 && range.getBottomY() <= 0) {
            return false;
        }
        return true;
    }

    public Range getRange() {
        return range;
    }
}
