/*
 * Implements the point-payment presenter. Each call builds a request chain on a PaymentsTask,
 * passes it through YxResultChecker, and forwards the data of successful results to the view.
 * Subscriptions are registered through addDisposable from BasePresenter, which is built from the
 * view's RxManager. loadPointGoods feeds showPointGoods, while sendPayment feeds showPaymentResult
 * and also hides the view's progress when the request ends.
 */
package com.allalix.user.exchange.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.PointMails;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.UserCenterService;

public class ConsumePaymentPresenter extends BasePresenter implements ConsumePaymentContract.Presenter {

    public ConsumePaymentContract.View view;
    public PaymentsTask task;

    public ConsumePaymentPresenter(ConsumePaymentContract.View view){
        // The view must already return its RxManager, because the base class is built from it
        // before the view is stored.
        super(view.getRxManager());
        this.view = view;
        // One task holds the payments, user-center and credit-mall services created by
        // ServiceCreator, and both public methods send their requests through it.
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),ServiceCreator.create(UserCenterService.class),ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void loadPointGoods() {
        addDisposable(task.getPointMails()
                .compose(YxResultChecker.transformer(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<PointMails>>() {
                    @Override
                    public void onValue(YxHttpResult<PointMails> pointMailsYxHttpResult) {
                        // A result that fails isSuccess reaches no view method in this handler.
                        if (pointMailsYxHttpResult.isSuccess()){
                            view.showPointGoods(pointMailsYxHttpResult.getData().getPointGoods());
                        }
                    }
                }));
    }

    @Override
    public void sendPayment(VoSendPayReq req) {
        addDisposable(task.submitPayment(req)
                .compose(YxSchedulers.applySchedulers())
                .compose(YxResultChecker.transformer(true))
                .doAfterTerminate(()-> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> paymentsResultYxHttpResult) {
                        // Only a successful result's data reaches showPaymentResult, so the view
                        // sees no call here for a failed payment.
                        if (paymentsResultYxHttpResult.isSuccess()){
                            view.showPaymentResult(paymentsResultYxHttpResult.getData());
                        }
                    }
                }));
    }
}
