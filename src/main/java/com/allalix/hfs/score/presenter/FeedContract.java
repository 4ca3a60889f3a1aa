/*
 * Declares the contract between a feed list screen and its presenter: the presenter loads cached,
 * refreshed or additional feeds, and the view receives each list through its own callback and is
 * told when loading starts and stops.
 */
package com.allalix.hfs.score.presenter;

import android.app.Activity;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.feed.entity.Feed;

import java.util.List;

public interface FeedContract{
    interface View extends BaseView {
        void showRefreshedFeeds(List<Feed> feeds);//刷新后展示拉回来的数据

        void showMoreFeeds(boolean hasMore, List<Feed> feeds);//显示更多后拉取下来的feed数据

        void showFeeds(List<Feed> feeds);

        void setLoadingState(boolean isLoading);//列表是否正在加载
    }
    interface Presenter {
         void loadCachedFeeds(Activity context);//从本地取feed

         void refresh(Activity context);//刷新

         void loadMore(Activity context);//加载更多FEED

         void loadFeedDetail(Activity context);

         void dispatchFeeds(Activity context, List<Feed> list, boolean isRefresh);
    }

}
