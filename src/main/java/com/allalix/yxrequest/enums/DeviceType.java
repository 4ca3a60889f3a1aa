package com.allalix.yxrequest.enums;

import java.io.Serializable;

/**
 * The kind of device the app runs on, as the backend counts them (sent as the devicetype query).
 */
public enum DeviceType implements Serializable {
    ANDROIDPHONE("1"),
    ANDROIDPAD("2");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
