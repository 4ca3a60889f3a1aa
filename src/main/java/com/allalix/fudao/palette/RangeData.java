/*
 * Holds a single Range so callers can check its ordering and position before using it.
 */
package com.allalix.fudao.palette;

/**
 * range数据
 */

public class RangeData {
    private Range range;

    public RangeData(Range range) {
        this.range = range;
    }

    /**
     * Throws when start exceeds end or when both ends are at or below zero. For example, start -5
     * with end 10 passes, while start -5 with end 0 fails.
     */
    public void validate() {
        if (range.getStart() > range.getEnd()) {
            throw new IllegalStateException("error:range.topY > range.bottomY");
        }
        if (range.getStart() <= 0 && range.getEnd() <= 0) {
            throw new IllegalStateException("error:range.topY <= 0 && range.bottomY");
        }
    }

    public Range getRange() {
        return range;
    }

}
