/*
 * Loads credit tickets keyed by VirtualGoodCode and shows the map on the FunctionView. The view's
 * RxManager backs the base presenter, and a PaymentsTask built from the payment, user-center and
 * credit-mall services supplies the request.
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
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.userCenter.UserCenterService;

import java.util.Map;

public class FunctionPresenter extends BasePresenter implements PaymentContract.FunctionPresenter {
    public PaymentContract.FunctionView view;
    public PaymentsTask task;

    public FunctionPresenter(PaymentContract.FunctionView view) {
        // Reads the RxManager from the view first, so a null view throws before anything else is
        // set up.
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void loadCreditTickets() {
        // This stream goes through checkResult() with no argument, where CoinRecordsPresenter
        // passes the flag true. The map from getData() reaches the view unchanged, and the
        // callback does not check view for null.
        addSubscription(task.getCreditTickets()
                .compose(YxResultChecker.checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>>() {
                    @Override
                    public void onValue(YxHttpResult<Map<VirtualGoodCode, CreditTickets>> result) {
                        view.showCreditTickets(result.getData());
                    }
                })
        );
    }
}
