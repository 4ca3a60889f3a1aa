/*
 * A feed item whose getFeedType always returns FEED_CONTENT, whatever its feedId. position has a
 * getter but no setter, so nothing in this class moves it from its default of 0.
 */
package com.allalix.yxrequest.feed.entity;

import com.allalix.yxrequest.feed.enums.FeedCustomType;

import java.io.Serializable;

public class FeedContent implements Feed, Serializable {
    private String feedId;
    private int position;

    public FeedContent() {
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public FeedCustomType getFeedType() {
        return FeedCustomType.FEED_CONTENT;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
