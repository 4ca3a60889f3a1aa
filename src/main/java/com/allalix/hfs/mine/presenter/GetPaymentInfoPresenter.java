/*
 * Requests the user's repayment info and shows it on the GetPaymentInfoView. Construction ties the
 * presenter to the view's RxManager and builds a PaymentsTask. getPaymentInfo subscribes to the
 * task's request, filters it through YxResultChecker with the flag true, and registers the
 * subscription with the base presenter.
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
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

public class GetPaymentInfoPresenter extends BasePresenter implements
        PaymentContract.GetPaymentInfoPresenter {


    public PaymentContract.GetPaymentInfoView view;
    public PaymentsTask task;

    public GetPaymentInfoPresenter(PaymentContract.GetPaymentInfoView view) {
        // A null view fails here, because getRxManager() is called on it before the assignment.
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void getPaymentInfo() {
        addSubscription(task.getUserRePaymentInfo()
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<RePaymentInfo> result) {
                        // The public view field can be reassigned after construction, so a value
                        // that arrives while it is null is dropped instead of throwing.
                        if (view != null) {
                            view.showPaymentInfo(result.getData());
                        }
                    }
                }));
    }
}
