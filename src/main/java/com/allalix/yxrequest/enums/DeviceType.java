package com.allalix.yxrequest.enums;

import java.io.Serializable;

/**
 * The kind of device the app runs on, as the backend counts them (the devicetype query).
 */
public enum DeviceType implements Serializable {
    ANDROIDPHONE(1),
    ANDROIDPAD(2);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
