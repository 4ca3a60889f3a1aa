/*
 * Contract for recording feed analytics per FeedPageType: item views and clicks, page views,
 * custom event keys, shares by Umeng platform, durations, and favorite and follow toggles.
 */
package com.allalix.hfs.score;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.score.enums.FeedPageType;
import com.allalix.yxrequest.feed.entity.Feed;
import com.allalix.yxrequest.feed.enums.FeedCustomType;

public interface FeedStatisticsListener {
    void recordFeedView(FeedPageType type, Feed item, FeedCustomType feedCustomType);

    void recordEvent(FeedPageType type, String key);

    void recordShare(FeedPageType type, String which, SHARE_MEDIA platform);

    void recordDuration(FeedPageType typeStr, String which, long duration);

    void recordFeedClick(FeedPageType typeStr, Feed item, FeedCustomType customType);

    void recordPageView(FeedPageType typeStr);

    void recordFavorite(FeedPageType typeStr, String which, boolean isFavorite);

    void recordFollow(FeedPageType typeStr, String which, boolean isFollow);
}
