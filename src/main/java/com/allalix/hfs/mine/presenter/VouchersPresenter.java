/*
 * Applies a coupon code through a PaymentsTask and shows the outcome on the VouchersView. The
 * constructor binds the base presenter to the view's RxManager. useCoupon sends the code, filters
 * the response through YxResultChecker with the flag true, and registers the subscription.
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
import com.allalix.yxrequest.payments.entity.UseCoupon;
import com.allalix.yxrequest.userCenter.UserCenterService;

public class VouchersPresenter extends BasePresenter implements PaymentContract.VouchersPresenter {

    public PaymentContract.VouchersView view;
    public PaymentsTask task;

    public VouchersPresenter(PaymentContract.VouchersView view) {
        // A null view throws here, because its RxManager is read first.
        super(view.getRxManager());
        this.view = view;
        task = new PaymentsTask(ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void useCoupon(String couponCode) {
        // The code is sent as given, and the UseCoupon data is shown only while the view field is
        // non-null.
        addSubscription(task.useCoupon(couponCode)
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<UseCoupon>>() {
                    @Override
                    public void onValue(YxHttpResult<UseCoupon> result) {
                        if (view != null) {
                            view.showUseCoupon(result.getData());
                        }
                    }
                })
        );
    }
}
