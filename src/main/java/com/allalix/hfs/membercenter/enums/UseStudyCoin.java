package com.allalix.hfs.membercenter.enums;

/**
 * Whether a payment uses the student's study coins: not at all, some of them, or as many as it can.
 */
public enum UseStudyCoin {
    None(0),
    Some(1),
    All(2);

    private final int value;

    UseStudyCoin(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
