/*
 * Fetches the user's coin record list through a PaymentsTask and hands the list to the
 * CoinRecordsView. The constructor binds the base presenter to the view's RxManager and builds the
 * task from three services made by ServiceCreator. loadCoinRecords runs the request, passes it
 * through YxResultChecker with the flag true, and forwards each emitted result's data to the view.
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
import com.allalix.yxrequest.payments.entity.CoinRecords;
import com.allalix.yxrequest.userCenter.UserCenterService;

import java.util.List;

public class CoinRecordsPresenter extends BasePresenter implements
        PaymentContract.CoinRecordsPresenter {

    public PaymentContract.CoinRecordsView view;
    public PaymentsTask task;

    public CoinRecordsPresenter(PaymentContract.CoinRecordsView view) {
        // The view must be non-null here, because its RxManager is read before the field is
        // assigned.
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void loadCoinRecords() {
        // Registering through addSubscription ties the request's disposable to the base presenter
        // built on the view's RxManager.
        addSubscription(task.getCoinRecords()
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<CoinRecords>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<CoinRecords>> result) {
                        view.showCoinRecords(result.getData());
                    }
                })
        );
    }
}
