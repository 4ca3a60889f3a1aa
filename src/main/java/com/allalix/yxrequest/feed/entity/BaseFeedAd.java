/*
 * Base for feed ad entries that hold an ad payload in adDate. Each subclass supplies the ad-type
 * code that picks the feed type.
 */
package com.allalix.yxrequest.feed.entity;

import com.allalix.yxrequest.feed.enums.FeedCustomType;

public abstract class BaseFeedAd<T> implements Feed {

    public T adDate;

    @Override
    public FeedCustomType getFeedType() {
        // Only code 108 gives FEED_AD; any other code, such as 109, gives FEED_OTHER_AD.
        if (getAdType() == 108) {
            return FeedCustomType.FEED_AD;
        }

        return FeedCustomType.FEED_OTHER_AD;
    }

    public abstract int getAdType();

    @Override
    public int getPosition() {
        return -1;
    }
}
