/*
 * Runs payment requests through PaymentsTask for one of two views, fixed by the constructor used.
 * Loading a page of charge records by status reports to the OrderListView. Cancelling an order
 * reports to whichever view was given. Each subscription goes through the base presenter's
 * addDisposable, and the base presenter was given the view's RxManager.
 */
package com.allalix.hfs.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.PaymentCancle;

import java.util.List;

/** Loads the charge records page by page (by order status) and cancels an unpaid order. */
public class CouponPresenter extends BasePresenter {
    /**
     * Exactly one of listView and view is set, by the constructor used; the other stays null.
     */
    private FunctionContract.OrderListView listView;
    private FunctionContract.View view;
    private final PaymentsTask task = new PaymentsTask();

    public CouponPresenter(FunctionContract.OrderListView listView) {
        super(listView.getRxManager());
        this.listView = listView;
    }

    public CouponPresenter(FunctionContract.View view) {
        super(view.getRxManager());
        this.view = view;
    }

    /**
     * Calls listView without a null check, so it needs the OrderListView constructor.
     */
    public void loadChargeRecords(int start, int limit, int status) {
        addDisposable(task.getChargeRecordsPage(start, limit, status)
                .compose(YxResultChecker.checkResult(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ChargeRecords>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ChargeRecords>> result) {
                        // A page starting at 0 counts as a refresh: start 0 gives true and start
                        // 20 gives false, telling the view whether this is the first page.
                        listView.onRecordsLoaded(start == 0, result.getData());
                        listView.onRefreshFinished(start == 0);
                    }
                }));
    }

    public void cancelOrder(String paymentId) {
        addDisposable(task.cancelPayment(paymentId)
                .compose(YxResultChecker.checkResult(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<PaymentCancle>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentCancle> result) {
                        // Picks the callback by which constructor ran.
                        if (listView != null) {
                            listView.onCancelSuccess();
                        } else {
                            view.onPayFinished();
                        }
                    }
                }));
    }
}
