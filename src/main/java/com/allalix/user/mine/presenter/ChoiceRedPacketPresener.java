/*
 * Loads the user's coupons through PaymentsTask and hands them to a ChoiceRedPacketView. The
 * constructor passes the view's RxManager to BasePresenter and builds the task from the payments,
 * user-center and credit-mall service clients. loadCoupons registers its subscription through
 * addDisposable.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.userCenter.UserCenterService;

import java.util.List;

public class ChoiceRedPacketPresener extends BasePresenter implements PaymentContract.ChoiceRedPacketPresener {

    public PaymentContract.ChoiceRedPacketView view;
    public PaymentsTask task;

    public ChoiceRedPacketPresener(PaymentContract.ChoiceRedPacketView view) {
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class), ServiceCreator.create(UserCenterService.class), ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void loadCoupons() {
        addDisposable(task.getCoupons().subscribeWith(new YxSubscriber<List<Coupons>>() {
            @Override
            public void onValue(List<Coupons> coupons) {
                // Coupons are delivered only while the view field is non-null.
                if (view != null) {
                    view.showCoupons(coupons);
                }
            }
        }));
    }
}
