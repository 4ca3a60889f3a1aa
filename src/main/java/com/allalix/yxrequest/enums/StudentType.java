package com.allalix.yxrequest.enums;

import java.io.Serializable;

/**
 * Whether a bound student is a real one from a school or a virtual one (the isVirtual flag).
 */
public enum StudentType implements Serializable {
    REALSTUDENT(0),
    VIRTUALSTUDENT(1);

    private final int value;

    StudentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
