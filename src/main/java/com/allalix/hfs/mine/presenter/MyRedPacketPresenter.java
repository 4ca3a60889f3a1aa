/*
 * Backs the red-packet screen with three requests: member-code verification, the coupon list and
 * the user's repayment info. Each request is routed from a PaymentsTask to a matching
 * MyRedPacketView method. The constructor binds the base presenter to the view's RxManager, and
 * every request is registered through addSubscription. The verification and payment-info streams
 * pass through YxResultChecker, the latter with the flag true, while the coupon stream emits a
 * plain list and skips the checker.
 */
package com.allalix.hfs.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.MemberCodeVerification;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.List;

public class MyRedPacketPresenter extends BasePresenter implements PaymentContract.MyRedPacketPresenter {

    public PaymentContract.MyRedPacketView view;
    public PaymentsTask task;

    public MyRedPacketPresenter(PaymentContract.MyRedPacketView view) {
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void verifyMemberCode(String memberCode) {
        // The member code is sent to the task as given, and a null view drops the verification
        // result.
        addSubscription(task.verifyMemberCode(memberCode)
                .compose(YxResultChecker.checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult<MemberCodeVerification>>() {
                    @Override
                    public void onValue(YxHttpResult<MemberCodeVerification> result) {
                        if (view != null) {
                            view.showMemberCodeVerification(result.getData());
                        }
                    }
                })
        );
    }

    /**
     * 优惠券
     */
    @Override
    public void loadCoupons() {
        // showLoading is called on view without the null check that the callbacks use, so the view
        // must be set when this method runs.
        view.showLoading();
        addSubscription(task.getCoupons()
                .doAfterTerminate(() -> view.hideLoading())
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

    @Override
    public void loadPaymentInfo() {
        // Same request and checker as GetPaymentInfoPresenter, with the data delivered to
        // showPaymentInfo on this view.
        addSubscription(task.getUserRePaymentInfo()
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<RePaymentInfo> result) {
                        if (view != null) {
                            view.showPaymentInfo(result.getData());
                        }
                    }
                }));
    }
}
