/*
 * Sorts a feed item into a display category from its content type and subtype codes, and builds a
 * string id for the same item. Both paths resolve the content type through FeedContentType first,
 * then check the subtype against FeedFunctionType or FeedDiversionType.
 */
package com.allalix.hfs.score.enums;

import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.feed.entity.Feed;

import java.io.Serializable;

public enum  FeedCustomType implements Serializable {
    NONE(0),

    BANNER(1),

    CREDIT(2),

    FEATURE(3),

    FEED_FUNCTION(4),
    FEED_LIVE(5),
    FEED_FUDAO(6),
    FEED_CONTENT(7),
    ;

    private int code;

    FeedCustomType(int code) {
        this.code = code;
    }



    public int getCode() {
        return code;
    }

    /**
     * E.g. (2, 1) gives FEED_LIVE, (1, 3) gives FEED_FUNCTION, and (1, 7) gives NONE because 7 is
     * no FeedFunctionType code. A CONTENT type gives FEED_CONTENT whatever the subtype.
     */
    public static FeedCustomType getEnum(int type, int subType) {
        FeedContentType contentType = FeedContentType.getEnum(type);
        switch (contentType) {
            case NONE:
                return NONE;
            case FUNCTION:
                FeedFunctionType functionType = FeedFunctionType.getEnum(subType);
                if (functionType == FeedFunctionType.NONE) {
                    return NONE;
                }
                return FEED_FUNCTION;
            case DIVERSION:
                FeedDiversionType diversionType = FeedDiversionType.getEnum(subType);
                if (diversionType == FeedDiversionType.LIVE) {
                    return FEED_LIVE;
                } else if (diversionType == FeedDiversionType.FUDAO) {
                    return FEED_FUDAO;
                } else {
                    return NONE;
                }
            case CONTENT:
                return FEED_CONTENT;
            default:
                return NONE;
        }
    }

    /**
     * Reads both codes from the feed, so feed must not be null.
     */
    public static FeedCustomType getType(Feed feed) {
        return getEnum(feed.getType(), feed.getSubType());
    }

    /**
     * Function items give type_subType_examId, e.g. type 1, subType 2, exam id 123 gives
     * "1_2_123", or "1_2_" when the feed has no data. Diversion items give ids like "2_1", content
     * items reuse the feed's own id, and anything unrecognised gives "".
     */
    public static String getFeedId(Feed feed) {
        int contentType = feed.getType();
        int subType = feed.getSubType();
        FeedContentType feedContentType = FeedContentType.getEnum(contentType);
        switch (feedContentType) {
            case NONE:
                return "";
            case FUNCTION:
                FeedFunctionType functionType = FeedFunctionType.getEnum(subType);
                if (functionType == FeedFunctionType.NONE) {
                    return "";
                }
                AdData.Data data = feed.getData();
                return contentType + "_" + subType + "_" + (data != null ? data.getExamId() : "");
            case DIVERSION:
                FeedDiversionType diversionType = FeedDiversionType.getEnum(subType);
                return diversionType == FeedDiversionType.NONE ? "" : contentType + "_" + subType;
            case CONTENT:
                return feed.getFeedId();
            default:
                return "";
        }
    }
}
