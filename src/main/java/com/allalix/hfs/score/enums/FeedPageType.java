package com.allalix.hfs.score.enums;

import java.io.Serializable;

/**
 * The feed screen an event happened on: the lists (home, favorites, praised, shared, history, my subscriptions,
 * recommended, H5, column homepage, daily) and the detail page opened from each. The code travels in the "type"
 * extra of FeedDetailActivity.
 */
public enum FeedPageType implements Serializable {

    PAGE_HOME(0),
    PAGE_FAVORITE(1),
    PAGE_PRAISE(2),
    PAGE_SHARE(3),
    PAGE_HISTORY(4),
    PAGE_WDDY(5),
    PAGE_TJ(6),
    PAGE_H5(7),
    PAGE_LMZY(8),
    PAGE_RB(9),
    PAGE_HOME_DETAIL(10),
    PAGE_FAVORITE_DETAIL(11),
    PAGE_PRAISE_DETAIL(12),
    PAGE_SHARE_DETAIL(13),
    PAGE_HISTORY_DETAIL(14),
    PAGE_WDDY_DETAIL(15),
    PAGE_TJ_DETAIL(16),
    PAGE_H5_DETAIL(17),
    PAGE_LMZY_DETAIL(18),
    PAGE_RB_DETAIL(19)
    ;

    private int code;

    FeedPageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes fall back to PAGE_HOME, the page FeedDetailActivity assumes when no type is given.
     */
    public static FeedPageType getEnum(int code) {
        for (FeedPageType type : FeedPageType.values()) {
            if (code == type.getCode()) {
                return type;
            }
        }
        return PAGE_HOME;
    }
}
