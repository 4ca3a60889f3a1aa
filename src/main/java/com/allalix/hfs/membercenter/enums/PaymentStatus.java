package com.allalix.hfs.membercenter.enums;

/**
 * An order's status in the charge records (also the status filter of "my orders"; ALL filters none).
 * The values are this build's own: the tree holds none.
 */
public enum PaymentStatus {
    ALL(1),
    WAIT(2),
    COMPLETE(3),
    CLOSE(4);

    private final int value;

    PaymentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
