/*
 * Fetches the Xuebi balance as a Float through a PaymentsTask and passes it to the XuebiView. The
 * base presenter is bound to the view's RxManager, and the request is kept through
 * addSubscription.
 */
package com.allalix.hfs.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.userCenter.UserCenterService;

public class XuebiPresenter extends BasePresenter implements PaymentContract.XuebiPresenter {

    public PaymentContract.XuebiView view;
    public PaymentsTask task;

    public XuebiPresenter(PaymentContract.XuebiView view) {
        // Requires a non-null view.
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void getXuebi() {
        // No YxResultChecker is applied here, and the whole YxHttpResult reaches showXuebi, so the
        // view receives the envelope as returned and must read its data itself.
        addSubscription(task.getBalance()
                .subscribeWith(new YxSubscriber<YxHttpResult<Float>>() {
                    @Override
                    public void onValue(YxHttpResult<Float> result) {
                        view.showXuebi(result);
                    }
                })
        );
    }
}
