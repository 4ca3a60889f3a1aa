package com.allalix.yxrequest.feed.enums;

import java.io.Serializable;

/**
 * The kinds of feed list items.
 */
public enum FeedCustomType implements Serializable {
    NONE(0),
    BANNER(1),
    CREDIT(2),
    FEATURE(3),
    FEED_FUNCTION(4),
    FEED_LIVE(5),
    FEED_FUDAO(6),
    FEED_CONTENT(7),
    /** An ad from the app's own ad backend. */
    FEED_AD(8),
    /** An ad of another ad type. */
    FEED_OTHER_AD(9),
    /** A third-party (Pangle) feed ad view. */
    FEED_TTAD_INFO(10),
    /** A voice article. */
    FEED_VOICE(11),
    /** A video article. */
    FEED_VIDEO(12),
    /** An article of a column's homepage (ColumnDetail.ArticleListBean). */
    FEED_COLUMN_HOME(13);

    private final int code;

    FeedCustomType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
