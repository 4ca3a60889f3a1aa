/*
 * Drives the live course introduction screen. It loads the single or combined course detail,
 * checks a subject for course conflicts, loads coupons for an object, and submits a payment. Each
 * call builds a LiveTask request stream, applies the shared schedulers, and registers the
 * subscription with the view so it can be disposed. The three detail-style loads clear both the
 * progress dialog and the loading view when they end, while the payment and coupon calls dismiss
 * only the progress dialog. Most failures are silent; a failed payment shows a toast and a failed
 * coupon load hides the coupon tip.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 名    称：直播课简介数据控制类
 */
public class LiveCourseIntroPresenter implements LiveContract.LiveCourseIntroPresenter {

    private LiveContract.LiveCourseIntroView view;
    private LiveTask task;

    public LiveCourseIntroPresenter(LiveContract.LiveCourseIntroView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    /**
     * This callback calls dismissProgress and also showProgress(false), so the loading view is
     * cleared alongside the progress indicator. Code -1 shows the network-error view; other
     * failures are ignored.
     */
    @Override
    public void loadCombinationCourseDetail(String courseId) {
        view.addDisposable(task.getCombinationCourseDetail(courseId)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> {
                    view.dismissProgress();
                    view.showProgress(false);
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<CombinationCourseDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<CombinationCourseDetail> result) {
                        if (result.isSuccess()) {
                            view.showCombinationDetail(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView(view).showNetworkError();
                        }
                    }
                }));
    }

    /**
     * Mirrors loadCombinationCourseDetail for a single course. Success goes to showCourseDetail,
     * code -1 shows the network-error view, other codes are ignored, and both progress indicators
     * are cleared when the stream ends.
     */
    @Override
    public void loadCourseDetail(String courseId) {
        view.addDisposable(task.getCourseDetail(courseId)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> {
                    view.dismissProgress();
                    view.showProgress(false);
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<CourseDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<CourseDetail> result) {
                        if (result.isSuccess()) {
                            view.showCourseDetail(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView(view).showNetworkError();
                        }
                    }
                }));
    }

    @Override
    public void loadCourseConflict(String subjectId) {
        // Conflicts are looked up by subject id rather than by course id.
        view.addDisposable(task.getCourseConflict(subjectId)
                .compose(YxSchedulers.applySchedulers())
                .compose(YxResultChecker.checkResult(true))
                .doFinally(() -> {
                    view.dismissProgress();
                    view.showProgress(false);
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<CourseConflict>>() {
                    @Override
                    public void onValue(YxHttpResult<CourseConflict> result) {
                        // Only a successful result reaches showCourseConflict; other codes get no
                        // handling in this callback.
                        if (result.isSuccess()) {
                            view.showCourseConflict(result.getData());
                        }
                    }
                }));
    }

    /**
     * Sends the payment request built by the caller. Unlike the order screen's submitPayment, no
     * result checker is composed here, and failures are reported by a toast.
     */
    @Override
    public void submitPayment(VoSendPayReq req) {
        view.addDisposable(task.sendPay(req)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> result) {
                        if (result.isSuccess()) {
                            // The event posted is a newly constructed PaymentsResult, not the
                            // returned data, and it is posted before the view is updated.
                            EventBus.getDefault().post(new PaymentsResult());
                            view.showPaymentsResult(result.getData());
                        } else {
                            // Any code other than success lands here and shows a short toast
                            // through the view's context.
                            ToastUtils.showShortText(view.getContext(), "领取失败");
                        }
                    }
                }));
    }

    @Override
    public void loadCourseCoupons(int action, String objectId) {
        // A failed result and a list that ListUtils.isEmpty accepts both end in hideCouponTip. As
        // a result, showCoupons only ever receives a list that passed that check.
        view.addDisposable(task.getCourseCoupons(action, objectId)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<CourseCoupons>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<CourseCoupons>> result) {
                        if (result.isSuccess()) {
                            List<CourseCoupons> data = result.getData();
                            if (ListUtils.isEmpty(data)) {
                                view.hideCouponTip();
                            } else {
                                view.showCoupons(data);
                            }
                        } else {
                            view.hideCouponTip();
                        }
                    }
                }));
    }
}
