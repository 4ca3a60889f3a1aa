/*
 * Fetches up to a given number of recent member reviews and passes the response data to the member
 * center view, showing a progress indicator for the duration of the request.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.activities.ActivityService;
import com.allalix.yxrequest.activities.entity.MemberReview;

import io.reactivex.functions.Action;

public class RecentReviewPresenter extends BasePresenter implements ActivityContract.RecentReviewPresenter {
    public ActivityService activityService;
    public UserCenterContract.MemberCenterView memberCenterView;

    public RecentReviewPresenter(UserCenterContract.MemberCenterView memberCenterView) {
        super(memberCenterView.getRxManager());
        this.memberCenterView = memberCenterView;
        activityService = ServiceCreator.create(ActivityService.class);
    }

    @Override
    public void loadRecentReviews(int count) {
        memberCenterView.showProgress();
        // The progress hook is placed before the result check, so it fires when the request itself
        // completes or errors, whatever the checker then does with the result.
        addSubscription(activityService.getFunctionCommentsLimit(count)
                .compose(YxSchedulers.ioToMain())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        memberCenterView.hideProgress();
                    }
                })
                .compose(YxResultChecker.<YxHttpResult<MemberReview>>check(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<MemberReview>>() {
                    @Override
                    public void onValue(YxHttpResult<MemberReview> value) {
                        // Only the data is passed on; the code has already gone through
                        // YxResultChecker with check(true).
                        memberCenterView.showMemberReview(value.getData());
                    }
                }));
    }
}
