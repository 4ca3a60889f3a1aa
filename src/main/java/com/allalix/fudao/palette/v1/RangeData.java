/*
 * Wraps a Range; validate throws IllegalStateException when x exceeds y or when both are zero or
 * negative, so x=0 with y=5 passes while x=0 with y=0 fails.
 */
package com.allalix.fudao.palette.v1;

public class RangeData {

    private Range range;

    public RangeData(Range range) {
        this.range = range;
    }

    public void validate() {
        if (range.getX() > range.getY()) {
            throw new IllegalStateException("error:range.topY > range.bottomY");
        }
        if (range.getX() <= 0 && range.getY() <= 0) {
            throw new IllegalStateException("error:range.topY <= 0 && range.bottomY");
        }
    }

    public Range getRange() {
        return range;
    }
}
