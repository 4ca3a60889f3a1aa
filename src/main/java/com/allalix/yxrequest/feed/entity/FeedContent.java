package com.allalix.yxrequest.feed.entity;

import java.io.Serializable;

public class FeedContent implements Serializable {
    private String feedId;

    public FeedContent() {
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
