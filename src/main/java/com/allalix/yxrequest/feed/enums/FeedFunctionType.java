/*
 * Maps numeric function codes to feed function types.
 */
package com.allalix.yxrequest.feed.enums;

import java.io.Serializable;

public enum FeedFunctionType implements Serializable {
    NONE(0),
    EXAM(1),
    ERROR(2),
    CROSS(3),
    PK(4),
    STUDYTIMELINE(101),//学习时光轴
    HOMEWORKMASTER(102),//作业大师
    MY_WALLET(103);//我的钱包

    private int code;

    FeedFunctionType(int code) {
        this.code = code;
    }

    /**
     * Scans values() in order, and an unmatched code falls back to NONE. For example, getEnum(102)
     * gives HOMEWORKMASTER, while getEnum(5) gives NONE.
     */
    public static FeedFunctionType getEnum(int code) {
        for (FeedFunctionType type : values()) {
            if (code == type.getCode()) {
                return type;
            }
        }

        return NONE;
    }

    public int getCode() {
        return code;
    }
}
