/*
 * Maps integer feed content codes 0 to 3 to constants, with NONE as the fallback for any code that
 * matches none of them.
 */
package com.allalix.hfs.score.enums;

import java.io.Serializable;

public enum FeedContentType implements Serializable {

    /**未知类型*/
    NONE(0),
    /**功能*/
    FUNCTION(1),
    /**引流*/
    DIVERSION(2),

    CONTENT(3),
    ;

    private int code;

    FeedContentType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in order; e.g. code 5 matches nothing and returns NONE.
     */
    public static FeedContentType getEnum(int code) {
        FeedContentType[] memberType = FeedContentType.values();
        for (FeedContentType type : memberType) {
            if (code == type.getCode()) {
                return type;
            }
        }
        return NONE;
    }

}
