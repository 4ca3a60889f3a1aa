/*
 * Loads the goods list through PaymentsTask and passes only its career-membership entries to the
 * view, with progress shown while the request runs.
 */
package com.allalix.career.vip.presenter;

import com.allalix.career.vip.contract.CareerOpenVipPresent;
import com.allalix.career.vip.contract.CareerOpenVipView;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.payments.entity.GoodList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CareerOpenVipPresenter implements CareerOpenVipPresent {

    @NotNull
    public final CareerOpenVipView view;

    @NotNull
    public final CareerOpenVipView getView() {
        return view;
    }

    @Override
    public void loadVipGoods() {
        view.showProgress();
        // The subscription is registered with the view's disposables, and a fresh PaymentsTask is
        // created on every load.
        view.addDisposable(
                new PaymentsTask().getGoodList().subscribeWith(new YxSubscriber<YxHttpResult<GoodList>>() {
                    @Override
                    public void onValue(YxHttpResult<GoodList> t) {
                        GoodList data;
                        // Progress is dismissed before any check, so it closes even when nothing
                        // is shown.
                        view.dismissProgress();
                        // Three guards in turn: a null result, null data or a null members list
                        // each end the callback silently. The assignment inside the condition
                        // keeps data for the next step.
                        if (t != null && (data = t.getData()) != null) {
                            List<GoodList.ShengyaMembersBean> shengyaMembers = data.getShengyaMembers();
                            if (shengyaMembers != null) {
                                view.showVipMembers(shengyaMembers);
                            }
                        }
                    }
                })
        );
    }

    public CareerOpenVipPresenter(@NotNull CareerOpenVipView view) {
        this.view = view;
    }
}
