/*
 * Drives the result screen: loadResult fetches the simulation fill result together with the fill
 * limit, and refreshVolunteer submits a refresh request. loadResult zips the two requests, copies
 * the limit's zyNum into the result and shows it with showFillResult. refreshVolunteer builds its
 * request through a new SimulationFillTask and reports back with showOperateResult. Both methods
 * show progress first, dismiss it when a value arrives and register the subscription with the
 * view.
 */
package com.allalix.career.simulationfill.presenter;

import com.allalix.career.simulationfill.SimulationFillTask;
import com.allalix.career.simulationfill.contract.SimulationResultPresent1;
import com.allalix.career.simulationfill.contract.SimulationResultView1;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillLimit;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;
import com.allalix.yxrequest.career.simulationfill.request.RefreshVolunteerReq;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import org.jetbrains.annotations.NotNull;

public final class SimulationResult1Presenter implements SimulationResultPresent1 {

    @NotNull
    public final SimulationFillTask task;

    @NotNull
    public final SimulationResultView1 view;

    @NotNull
    public final SimulationResultView1 getView() {
        return this.view;
    }

    @Override
    public void loadResult( int simulationSource) {
        view.showProgress();

        // zip emits once both requests have produced a value; an error in either one ends the
        // zipped stream.
        Flowable<YxHttpResult<SimulationFillResult>> flowable = Flowable.zip(task.getSimulationFillResult(), task.getSimulationFillLimit(), ((BiFunction<YxHttpResult<SimulationFillResult>, YxHttpResult<SimulationFillLimit>, YxHttpResult<SimulationFillResult>>) (resultResult, limitResult) -> {
            // Only zyNum is merged here. When either response lacks data or the result body is
            // null, the fill result passes on untouched.
            if (resultResult.haveData() && limitResult.haveData()) {
                SimulationFillResult data = (SimulationFillResult) resultResult.getData();
                if (data != null) {
                    SimulationFillLimit limitData = (SimulationFillLimit) limitResult.getData();
                    // A limit response with data but a null body gives zyNum 0; a limit with zyNum
                    // 45 gives the result 45.
                    data.setZyNum(limitData != null ? limitData.getZyNum() : 0);
                }
            }
            return resultResult;
        })
        );

        view.addDisposable((Disposable) flowable.subscribeWith(new YxSubscriber<YxHttpResult<SimulationFillResult>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<SimulationFillResult> t) {
                SimulationResult1Presenter.this.getView().dismissProgress();
                SimulationResult1Presenter.this.getView().showFillResult(t);
            }
        }));

    }

    @Override
    public void refreshVolunteer(@NotNull RefreshVolunteerReq refreshVolunteerReq) {
        view.showProgress();

        // The reply is forwarded as an untyped YxHttpResult<Object>, so the view decides what the
        // refresh response means.
        Flowable<YxHttpResult<Object>> flowable = new SimulationFillTask().refreshVolunteer(refreshVolunteerReq);

        Disposable disposable = (Disposable) flowable.subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<Object> t) {
                SimulationResult1Presenter.this.getView().dismissProgress();
                SimulationResult1Presenter.this.getView().showOperateResult(t);
            }
        });

        view.addDisposable(disposable);

    }

    public SimulationResult1Presenter(@NotNull SimulationResultView1 view) {
        super();
        this.view = view;
        this.task = new SimulationFillTask();
    }

}
