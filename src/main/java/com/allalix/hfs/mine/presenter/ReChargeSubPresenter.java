/*
 * Submits single or combined payments and loads coupons for a chosen Good for the ReChargeSubView.
 * Both payment methods send the request object to PaymentsTask and apply YxResultChecker with the
 * flag true. They hand the whole YxHttpResult, not only its data, to showPaymentResult, so the
 * view reads the envelope itself. selectGood fetches a plain coupon list for the good without the
 * checker.
 */
package com.allalix.hfs.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendCombinationPayReq;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.UserCenterService;

import java.util.List;

public class ReChargeSubPresenter extends BasePresenter implements PaymentContract.ReChargeSubPresenter {

    public PaymentContract.ReChargeSubView view;
    public PaymentsTask task;

    public ReChargeSubPresenter(PaymentContract.ReChargeSubView view) {
        // Reads the view's RxManager first, so the view must be non-null.
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    /**
     * 组合支付
     * @param paymentReq
     */
    @Override
    public void payCombination(VoSendCombinationPayReq paymentReq) {
        // The combined request is forwarded unchanged, and the callback has no view null check,
        // unlike selectGood.
        addSubscription(task.submitCombinationPayment(paymentReq)
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> result) {
                        // Passing the full YxHttpResult keeps the envelope available to the view,
                        // not just getData().
                        view.showPaymentResult(result);
                    }
                })
        );
    }

    /**
     * 支付
     * @param paymentReq
     */
    @Override
    public void pay(VoSendPayReq paymentReq) {
        // Same flow as payCombination, but through submitPayment with a single-payment request.
        addSubscription(task.submitPayment(paymentReq)
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> result) {
                        view.showPaymentResult(result);
                    }
                })
        );
    }

    /**
     * 获取优惠券
     * @param good
     */
    @Override
    public void selectGood(Good good) {
        // The Good decides which coupons the task returns, and the list is shown only while view
        // is non-null.
        addSubscription(task.getCouponsForGood(good)
                .subscribeWith(new YxSubscriber<List<Coupons>>() {
                    @Override
                    public void onValue(List<Coupons> couponsList) {
                        if (view != null) {
                            view.showCoupons(couponsList);
                        }
                    }
                })
        );
    }
}
