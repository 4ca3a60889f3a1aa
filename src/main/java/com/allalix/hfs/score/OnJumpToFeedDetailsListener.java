/*
 * Callback a list uses to ask its host to open the details of a given Feed.
 */
package com.allalix.hfs.score;

import com.allalix.yxrequest.feed.entity.Feed;

public interface OnJumpToFeedDetailsListener {
  /**
   * 跳转至信息流详情
   */
  void onFeedDetailsRequested(Feed feed);
}
