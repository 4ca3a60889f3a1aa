/*
 * Gives each ranking scope (class, school, country) an integer code from 1 to 3 for presenter
 * calls.
 */
package com.allalix.hfs.credit.rangkings.eumes;

public enum RangeDimension {
    CLASS(1),
    SCHOOL(2),
    COUNTRY(3);
    private int dimemsion;
    RangeDimension(int dimension) {
        this.dimemsion=dimension;
    }
    public int getDimension() {
        return dimemsion;
    }

}
