/*
 * Ties each session status to its int code 1 to 4, returned by getValue; ordinal() gives 0 to 3,
 * so use getValue for the code.
 */
package com.allalix.yxrequest.lives.enums;

import java.io.Serializable;

/**
 * 1-未开始 2-进行中 3-已结束 4-已回放
 */
public enum LiveCourseSessionStatus implements Serializable {
    NOSTART(1), DOING(2), END_NO_PLAY(3), END_HAS_PALY(4);
    private int value;

    LiveCourseSessionStatus(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }
}
