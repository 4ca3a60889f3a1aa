/*
 * Gives the weekly and all-time ranking periods the integer codes 1 and 2 for presenter calls.
 */
package com.allalix.hfs.credit.rangkings.eumes;

public enum TimeDimension {
    WEEK(1),
    ALL(2);
    private int dimemsion;

    TimeDimension(int dimension) {
        this.dimemsion = dimension;
    }

    public int getDimension() {
        return dimemsion;
    }
}
