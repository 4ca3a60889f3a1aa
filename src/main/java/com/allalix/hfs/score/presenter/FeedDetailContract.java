/*
 * Pairs a detail view that receives like and unlike outcomes with a presenter that sends those
 * requests for a feed id.
 */
package com.allalix.hfs.score.presenter;

import com.allalix.hfs.base.BaseView;

public interface FeedDetailContract {
    interface View extends BaseView {
        void onLikeResult(boolean like);

        void onUnlikeResult(boolean like);
    }
    interface Presenter {

        void likeFeed(final String feedId, final boolean like);


        void unlikeFeed(final String feedId, final boolean like);
    }

}
