/*
 * Submits a payment request through PaymentsTask and shows the result on its view. The
 * subscription is kept in the view's disposable collection, so its lifetime follows whatever the
 * view does with those disposables.
 */
package com.allalix.career.vip.presenter;

import com.allalix.career.vip.contract.CareerOpenVipOnlinePresent;
import com.allalix.career.vip.contract.CareerOpenVipOnlineView;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import org.jetbrains.annotations.NotNull;

public final class CareerOpenVipOnlinePresenter implements CareerOpenVipOnlinePresent {

    @NotNull
    public final CareerOpenVipOnlineView view;

    @NotNull
    public final CareerOpenVipOnlineView getView() {
        return view;
    }

    @Override
    public void sendPay(@NotNull VoSendPayReq req) {
        // Progress is shown before subscribing so that it covers the whole request; onValue
        // dismisses it before handing over the result.
        view.showProgress();
        view.addDisposable(
                new PaymentsTask().submitPayment(req).subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> t) {
                        view.dismissProgress();
                        view.showPaymentResult(t);
                    }
                })
        );
    }

    public CareerOpenVipOnlinePresenter(@NotNull CareerOpenVipOnlineView view) {
        this.view = view;
    }
}
