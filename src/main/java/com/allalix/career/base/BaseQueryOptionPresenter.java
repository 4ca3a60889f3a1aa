/*
 * Loads common query options for a given mode through its SimulationFillTask and hands the result
 * to the view. Progress is shown while the request runs, and the subscription is registered with
 * the view.
 */
package com.allalix.career.base;

import com.allalix.career.simulationfill.SimulationFillTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CommonQueryOptions;

import org.jetbrains.annotations.NotNull;

public final class BaseQueryOptionPresenter implements BaseQueryOptionsPresent {
    @NotNull
    public final BaseQueryOptionsView view;
    @NotNull
    public final SimulationFillTask task = new SimulationFillTask();

    public BaseQueryOptionPresenter(@NotNull BaseQueryOptionsView view) {
        this.view = view;
    }

    @Override
    public void loadQueryOptions(int queryMode) {
        getView().showProgress();
        getView().addDisposable(this.task.getCommonQueryOptions(queryMode).subscribeWith(new YxSubscriber<YxHttpResult<CommonQueryOptions>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<CommonQueryOptions> http) {
                // The whole result goes to the view without a code or data check, so the view must
                // handle error codes and missing data itself.
                getView().dismissProgress();
                getView().showQueryOptions(http);
            }
        }));
    }

    @NotNull
    public final BaseQueryOptionsView getView() {
        return this.view;
    }
}
