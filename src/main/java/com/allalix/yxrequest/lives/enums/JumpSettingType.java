/*
 * Ties each jump mode to its int code, 1 or 2, which getValue returns; the code is ordinal() plus
 * one.
 */
package com.allalix.yxrequest.lives.enums;

import java.io.Serializable;

/**
 * 1  不分学科跳转，2 分学科跳转
 */
public enum JumpSettingType implements Serializable {
    NOT_SEPARATED(1), SEPARATED(2);
    private int value;

    JumpSettingType(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

}
