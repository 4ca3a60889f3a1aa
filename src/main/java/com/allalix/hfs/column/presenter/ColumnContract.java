/*
 * Pairs a presenter interface with a view interface for each column screen: tabs, column list,
 * subscribed feeds, column detail and subscribing. Each view extends BaseView, which the
 * presenters use for progress, disposables and context. Presenters deliver results by calling back
 * into the view instead of returning them.
 */
package com.allalix.hfs.column.presenter;

import android.app.Activity;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.column.entity.ColumnDetail;
import com.allalix.yxrequest.feed.entity.Feed;

import java.util.List;

public interface ColumnContract {

    interface ColumnTabsPresenter {
        void loadTabs();
    }

    interface ColumnTabsView extends BaseView {
        void showTabs(List<String> tabs, List<String> ids);
    }

    interface ColumnListPresenter {
        /**
         * page is passed through as given; ColumnListPresenter treats 0 as the first page.
         */
        void loadColumnList(String Id, int page, int pageSize);
    }

    interface ColumnListView extends BaseView {
        void showColumns(List<ColumnDetail> columns);
        void setRefreshing(boolean refresh);
    }

    interface MySubscribePresenter{
        void refreshSubscriptions(Activity mContext);

        void loadSubscriptions(Activity mContext);

    }
    interface MySubscribeView extends BaseView {
        void showFeeds(List<Feed> feedList);

        void appendFeeds(List<Feed> feedList);

        void setRefreshing(boolean refresh);

        void showLoadError();

        void showEmptyState();

        void showColumnDetailPage(ColumnDetail columnDetail, int position);
    }

    interface ColumnDetailPresenter {
        void loadColumnDetail(String columnId, int page, int pageSize);
    }

    interface ColumnDetailView extends BaseView {
        void showColumnDetail(ColumnDetail columnDetail);

        void showEmptyArticles();
        void showNoData();
    }
    interface ColumnSubscribePresenter{
        void setSubscribed(String columnId,boolean isSubscribe);
    }
    interface ColumnSubscribeView extends BaseView{
        /**
         * Receives the requested subscription state once the request succeeds, not a value read
         * back from the response.
         */
        void onSubscribeChanged(boolean changedSubscribed);
    }


}
