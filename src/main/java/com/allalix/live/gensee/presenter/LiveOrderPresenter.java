/*
 * Drives the live order screen: it loads the user's debit cards, a course outline and coupons, and
 * submits a payment. Each call builds a LiveTask stream, applies the shared schedulers, dismisses
 * the progress indicator when the stream ends, and registers the subscription with the view.
 * Debit-card loading and payment also compose the result checker; outline and coupon loading do
 * not. Only success paths reach the view, and failure codes get no handling in these callbacks.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;

import java.util.List;

public class LiveOrderPresenter implements LiveContract.LiveOrderPresenter {

    private LiveContract.LiveOrderView view;

    private LiveTask task;

    public LiveOrderPresenter(LiveContract.LiveOrderView view) {
        this.view = view;
        task = new LiveTask();
    }

    @Override
    public void loadDebitCards() {
        view.addDisposable(task.getDebitCards()
                .compose(YxSchedulers.applySchedulers())
                .compose(YxResultChecker.checkResult(true))
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<LiveCourseDebitCard>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<LiveCourseDebitCard>> listYxHttpResult) {
                        // Success is tested by code 0 here, while the other methods in this class
                        // use isSuccess.
                        if (listYxHttpResult.getCode() == 0) {
                            view.showDebitCards(listYxHttpResult.getData());
                        }
                    }
                }));
    }

    @Override
    public void loadCourseOutline(String courseId) {
        // Same request and handling as the outline presenter, reusing getCourseOutline by course
        // id.
        view.addDisposable(task.getCourseOutline(courseId)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<CourseOutline>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<CourseOutline>> result) {
                        if (result.isSuccess()) {
                            view.showCourseOutline(result.getData());
                        }
                    }
                }));
    }

    @Override
    public void loadCoupons() {
        // Coupons are loaded with no arguments, unlike the intro screen's lookup by action and
        // object id.
        view.addDisposable(task.getCoupons()
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<Coupons>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<Coupons>> listYxHttpResult) {
                        if (listYxHttpResult.isSuccess()) {
                            view.showCoupons(listYxHttpResult.getData());
                        }
                    }
                }));
    }

    @Override
    public void submitPayment(VoSendPayReq req) {
        // Unlike the intro screen's submitPayment, this one posts no EventBus event and shows no
        // toast on failure.
        view.addDisposable(task.sendPay(req)
                .compose(YxSchedulers.applySchedulers())
                .compose(YxResultChecker.checkResult(true))
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> result) {
                        if (result.isSuccess()) {
                            view.showPaymentsResult(result.getData());
                        }
                    }
                }));
    }
}
