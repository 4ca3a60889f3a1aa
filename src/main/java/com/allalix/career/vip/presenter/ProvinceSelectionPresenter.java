/*
 * Fetches the province list through a fresh CareerVipTask and forwards the response unchanged to
 * the view. Progress is shown for the duration of the request.
 */
package com.allalix.career.vip.presenter;

import com.allalix.career.vip.CareerVipTask;
import com.allalix.career.vip.contract.ProvinceSelectionPresent;
import com.allalix.career.vip.contract.ProvinceSelectionView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.vip.entity.Provinces;

import org.jetbrains.annotations.NotNull;

public final class ProvinceSelectionPresenter implements ProvinceSelectionPresent {

    @NotNull
    public final ProvinceSelectionView view;

    @NotNull
    public final ProvinceSelectionView getView() {
        return view;
    }

    @Override
    public void loadProvinces() {
        view.showProgress();
        view.addDisposable(
                new CareerVipTask().getProvinces().subscribeWith(new YxSubscriber<YxHttpResult<Provinces>>() {
                    @Override
                    public void onValue(YxHttpResult<Provinces> t) {
                        // Progress is closed before the result is delivered, whatever the result
                        // contains.
                        view.dismissProgress();
                        view.showProvinces(t);
                    }
                })
        );
    }

    public ProvinceSelectionPresenter(@NotNull ProvinceSelectionView view) {
        this.view = view;
    }
}
