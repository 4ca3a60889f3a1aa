/*
 * Handles VIP activation by code: verifyCode sends the code for checking, and payByCode submits
 * the redemption request. Each forwards the raw result to its own view callback. Both share one
 * CareerVipTask built in the constructor and register their subscriptions with the view's
 * disposables.
 */
package com.allalix.career.vip.presenter;

import com.allalix.career.vip.CareerVipTask;
import com.allalix.career.vip.contract.VipActivationPresent;
import com.allalix.career.vip.contract.VipActivationView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.vip.entity.CodeVerificationRole;
import com.allalix.yxrequest.career.vip.entity.VipEndTime;
import com.allalix.yxrequest.career.vip.request.PayCareerVipByCodeVerificationReq;

import org.jetbrains.annotations.NotNull;

public final class VipActivationPresenter implements VipActivationPresent {

    @NotNull
    public final VipActivationView view;
    @NotNull
    public final CareerVipTask careerVipTask;

    @NotNull
    public final VipActivationView getView() {
        return view;
    }

    @Override
    public void payByCode(@NotNull PayCareerVipByCodeVerificationReq payReq) {
        // No showProgress call precedes this request; onValue closes the view's progress indicator
        // and then delivers the end time.
        view.addDisposable(
                careerVipTask.payByCodeVerification(payReq).subscribeWith(new YxSubscriber<YxHttpResult<VipEndTime>>() {
                    @Override
                    public void onValue(YxHttpResult<VipEndTime> t) {
                        view.dismissProgress();
                        view.showVipEndTime(t);
                    }
                })
        );
    }

    @Override
    public void verifyCode(@NotNull String vipCode) {
        // Progress is shown before the request starts, and onValue passes the verification result
        // straight to the view.
        view.showProgress();
        view.addDisposable(
                careerVipTask.verifyVipCode(vipCode).subscribeWith(new YxSubscriber<YxHttpResult<CodeVerificationRole>>() {
                    @Override
                    public void onValue(YxHttpResult<CodeVerificationRole> t) {
                        view.showCodeVerification(t);
                    }
                })
        );
    }

    /**
     * The task is created here, so one instance serves every later verify and pay call from this
     * presenter.
     */
    public VipActivationPresenter(@NotNull VipActivationView view) {
        this.view = view;
        this.careerVipTask = new CareerVipTask();
    }
}
