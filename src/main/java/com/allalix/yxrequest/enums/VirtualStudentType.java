package com.allalix.yxrequest.enums;

import java.io.Serializable;

/**
 * Where a virtual student comes from (0 when none is stored).
 */
public enum VirtualStudentType implements Serializable {
    FROMPASS(1);

    private final int value;

    VirtualStudentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
