/*
 * Loads one page of results for a QprResultReq and routes it to CwbResultView: showResult on a
 * zero code with non-null data, showLoadError otherwise. Each call builds its own CwbTask, so no
 * task state carries between pages, and the subscription is registered with the view so the view
 * can dispose of it.
 */
package com.allalix.career.cwb;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.cwb.CwbResultEntity;
import com.allalix.yxrequest.career.cwb.QprResultReq;

import org.jetbrains.annotations.NotNull;

public final class CwbResultPresenter implements CwbResultPresent {

    @NotNull
    public CwbResultView view;

    public CwbResultPresenter(@NotNull CwbResultView view) {
        super();
        this.view = view;
    }

    @NotNull
    public final CwbResultView getView() {
        return this.view;
    }

    public final void setView(@NotNull CwbResultView view) {
        this.view = view;
    }

    @Override
    public void loadCwbResult(@NotNull QprResultReq req) {
        // Only the first page shows and dismisses progress, so later pages load silently. The
        // page number is read once here, so both checks agree even if req changes before the
        // response arrives.
        boolean isFirstPage = req.getPageNum() == 1;

        if(isFirstPage) {
            this.view.showProgress();
        }

        // A new CwbTask per call means ServiceCreator.create runs again for every page requested.
        YxSubscriber<YxHttpResult<CwbResultEntity>> subscriber = (new CwbTask()).fetchCwbResult(req).subscribeWith(new YxSubscriber<YxHttpResult<CwbResultEntity>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<CwbResultEntity> res) {
                if(isFirstPage) {
                    CwbResultPresenter.this.getView().dismissProgress();
                }

                CwbResultEntity data = res.getData();

                if(res.getCode() == 0 && data != null) {
                    CwbResultPresenter.this.getView().showResult(data);
                } else {
                    CwbResultPresenter.this.getView().showLoadError();
                }

            }
        });
        // Registration happens after subscribeWith returns, so the request has already been
        // subscribed by the time the view receives it.
        this.view.addDisposable(subscriber);
    }
}
