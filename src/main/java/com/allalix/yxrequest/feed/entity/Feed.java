package com.allalix.yxrequest.feed.entity;

import com.allalix.yxrequest.feed.enums.FeedCustomType;

/**
 * An item of a feed list (content, banner, function entry or ad): what kind it is, for the list's
 * views and statistics, and its position in the list.
 */
public interface Feed {
    FeedCustomType getFeedType();

    int getPosition();
}
