/*
 * Loads the records for one live card number and shows them on the LiveCardRecordView. A
 * PaymentsTask built from three ServiceCreator services performs the request. The base presenter,
 * created from the view's RxManager, keeps the subscription.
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
import com.allalix.yxrequest.payments.entity.LiveCardRecords;
import com.allalix.yxrequest.userCenter.UserCenterService;

import java.util.List;

public class LiveCardRecordPresenter extends BasePresenter implements
        PaymentContract.LiveCardRecordPresenter {

    public PaymentContract.LiveCardRecordView view;
    public PaymentsTask task;

    public LiveCardRecordPresenter(PaymentContract.LiveCardRecordView view) {
        // Needs a non-null view, whose RxManager is read first.
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void loadLiveCardRecords(String cardNo) {
        addSubscription(task.getLiveCardRecords(cardNo)
                .compose(YxResultChecker.checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<LiveCardRecords>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<LiveCardRecords>> result) {
                        view.showLiveCardRecords(result.getData());
                    }
                })
        );
    }
}
