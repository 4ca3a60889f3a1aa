/*
 * Fetches the simulation fill result through the SimulationFillTask built in the constructor and
 * passes the whole YxHttpResult to the view's showFillResult. No progress indicator is shown or
 * dismissed, and unlike SimulationResult1Presenter it merges in no fill limit. The subscription is
 * registered with the view through addDisposable.
 */
package com.allalix.career.simulationfill.presenter;

import com.allalix.career.simulationfill.SimulationFillTask;
import com.allalix.career.simulationfill.contract.SimulationResultPresent;
import com.allalix.career.simulationfill.contract.SimulationResultView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public final class SimulationResultPresenter implements SimulationResultPresent {

    @NotNull
    public final SimulationFillTask task;

    @NotNull
    public final SimulationResultView view;

    @NotNull
    public final SimulationResultView getView() {
        return this.view;
    }

    @Override
    public void load() {
        // subscribeWith returns the YxSubscriber itself, and the cast treats it as the Disposable
        // passed to the view.
        Disposable disposable = (Disposable) task.getSimulationFillResult().subscribeWith(new YxSubscriber<YxHttpResult<SimulationFillResult>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<SimulationFillResult> t) {
                SimulationResultPresenter.this.getView().showFillResult(t);
            }
        });

        view.addDisposable(disposable);
    }

    public SimulationResultPresenter(@NotNull SimulationResultView view) {
        super();
        this.view = view;
        this.task = new SimulationFillTask();
    }
}
