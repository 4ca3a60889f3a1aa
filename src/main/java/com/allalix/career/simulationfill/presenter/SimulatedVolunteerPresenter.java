/*
 * Sends an operate request for the simulated volunteer screen and returns the reply to the view.
 * operate shows progress and builds the request through a fresh SimulationFillTask. When a value
 * arrives it dismisses progress before calling showOperateResult. The subscription is registered
 * with the view through addDisposable.
 */
package com.allalix.career.simulationfill.presenter;

import com.allalix.career.simulationfill.SimulationFillTask;
import com.allalix.career.simulationfill.contract.SimulatedVolunteerPresent;
import com.allalix.career.simulationfill.contract.SimulatedVolunteerView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public final class SimulatedVolunteerPresenter implements SimulatedVolunteerPresent {

    @NotNull
    public final SimulatedVolunteerView view;

    @NotNull
    public final SimulatedVolunteerView getView() {
        return this.view;
    }

    @Override
    public void operate(@NotNull OperateSimulationReq operateSimulationReq) {
        view.showProgress();
        Flowable<YxHttpResult<Object>> flowable = new SimulationFillTask().operateSimulation(operateSimulationReq);
        // The cast holds because subscribeWith returns the YxSubscriber passed in, and that
        // subscriber is used as the Disposable.
        Disposable disposable = (Disposable) flowable.subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<Object> t) {
                SimulatedVolunteerPresenter.this.getView().dismissProgress();
                SimulatedVolunteerPresenter.this.getView().showOperateResult(t);
            }
        });

        // The view takes the subscription so it can cancel it with its other pending requests.
        view.addDisposable(disposable);

    }

    public SimulatedVolunteerPresenter(@NotNull SimulatedVolunteerView view) {
        super();
        this.view = view;
    }

}
