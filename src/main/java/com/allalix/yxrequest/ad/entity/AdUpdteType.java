package com.allalix.yxrequest.ad.entity;

/**
 * The kind of ad event written into AdsLog.type.
 */
public enum AdUpdteType {
    SHOW(1),
    CLICK(2);

    private final int value;

    AdUpdteType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
