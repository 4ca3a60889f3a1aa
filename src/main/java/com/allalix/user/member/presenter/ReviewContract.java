/*
 * Pairs each presenter request with its view callback: refreshReviews answers through
 * onRefreshReviews, and loadMoreReviews answers through onLoadMoreReviews.
 */
package com.allalix.user.member.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.activities.entity.MemberReview;

public interface ReviewContract {

   interface UseReviewView extends BaseView {

      void onLoadMoreReviews(MemberReview review);

      void onRefreshReviews(MemberReview review);
   }

   interface Presenter {

      void refreshReviews(int functionPoint, int size);

      void loadMoreReviews(int functionPoint, int size, String anchor);

   }
}
