package com.allalix.yxrequest.enums;

import java.io.Serializable;

/**
 * How an account logged in: with a password, by the school (B) port or with WeChat.
 */
public enum LoginType implements Serializable {
    HFS(1),
    B_PORT(2),
    WECHAT(3);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
