/*
 * Fetches pages of function comments from ActivityService and passes each payload to the review
 * view. Every request is composed with YxSchedulers and YxResultChecker. Its subscription goes to
 * addDisposable on the base presenter, which was built from the view's Rx manager. Only a
 * non-null, successful result reaches the view. Any other result produces no callback at all, so
 * the view's refresh or load-more state is not updated from here.
 */
package com.allalix.user.member.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.activities.ActivityService;
import com.allalix.yxrequest.activities.entity.MemberReview;

public class ReviewPresenter extends BasePresenter implements ReviewContract.Presenter {

   public ReviewContract.UseReviewView view;

   public ActivityService service;

   public ReviewPresenter(ReviewContract.UseReviewView view) {
      super(view.getRxManager());
      this.view = view;
      service = ServiceCreator.create(ActivityService.class);
   }

   @Override
   public void refreshReviews(int functionPoint, int size) {
      // The first page is requested by point and size only.
      addDisposable(service.getFunctionComments(functionPoint, size)
            .compose(YxSchedulers.applySchedulers())
            .compose(YxResultChecker.checkResult(true))
            .subscribeWith(new YxSubscriber<YxHttpResult<MemberReview>>() {
               @Override
               public void onValue(YxHttpResult<MemberReview> result) {
                  if (result != null && result.isSuccess()) {
                     view.onRefreshReviews(result.getData());
                  }
               }
            }));
   }

   @Override
   public void loadMoreReviews(int functionPoint, int size, String anchor) {
      // Later pages pass the anchor the view took from the adapter, so the server continues from
      // there.
      addDisposable(service.getFunctionCommentsAnchor(functionPoint, size, anchor)
            .compose(YxSchedulers.applySchedulers())
            .compose(YxResultChecker.checkResult(true))
            .subscribeWith(new YxSubscriber<YxHttpResult<MemberReview>>() {
               @Override
               public void onValue(YxHttpResult<MemberReview> result) {
                  if (result != null && result.isSuccess()) {
                     view.onLoadMoreReviews(result.getData());
                  }
               }
            }));
   }
}
