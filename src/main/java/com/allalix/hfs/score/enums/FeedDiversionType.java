/*
 * Maps diversion subtype codes 0 to 2 to constants; getEnum scans values() and returns NONE for
 * any other code, e.g. 9.
 */
package com.allalix.hfs.score.enums;

import java.io.Serializable;

public enum FeedDiversionType implements Serializable {

    NONE(0),
    LIVE(1),
    FUDAO(2)
    ;

    private int code;

    FeedDiversionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static FeedDiversionType getEnum(int code) {
        FeedDiversionType[] memberType = FeedDiversionType.values();
        for (FeedDiversionType type : memberType) {
            if (code == type.getCode()) {
                return type;
            }
        }
        return NONE;
    }
}
