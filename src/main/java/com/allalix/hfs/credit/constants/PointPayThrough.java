/*
 * Lists three point payment channels, each holding a fixed integer code from 1 to 3.
 */
package com.allalix.hfs.credit.constants;

public enum PointPayThrough {
    CREDIT(1), XUEBI(2), BONUSBOX(3);

    private int value;

    public int getValue() {
        return value;
    }

    PointPayThrough(int value) {
        this.value = value;
    }
}
