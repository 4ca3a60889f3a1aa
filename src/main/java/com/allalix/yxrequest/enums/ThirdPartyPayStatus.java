package com.allalix.yxrequest.enums;

/**
 * The third-party payment state that PayMentsStatus.getStatus() reports.
 */
public enum ThirdPartyPayStatus {
    NOT_PAYED(0),
    PAYED(1);

    private final int value;

    ThirdPartyPayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
