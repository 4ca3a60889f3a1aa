/*
 * Fetches simulation data for an exam through SimulationTask and hands it to the view.
 * requestSimulate shows a loading state and switches schedulers. It also registers the
 * subscription with the view, so the view can dispose of it.
 */
package com.allalix.exam.scoreSimulation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.exam.entity.SimulateInfo;

public class SimulatePresenter implements SimulateContract.Presenter {
    public SimulationTask simulationTask;

    public SimulateContract.View view;

    public SimulatePresenter(SimulateContract.View view) {
        ARouter.getInstance().inject(this);
        this.view = view;
        simulationTask = new SimulationTask();
    }

    @Override
    public void requestSimulate(String examId) {
        view.showLoading2();
        // doAfterTerminate hides the loading state after both success and error. Only results with
        // code 0 reach showSimulateInfo; any other code shows the result's message instead.
        view.addDisposable(simulationTask.fetchSimulateInfo(examId)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(view::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<SimulateInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<SimulateInfo> simulationResult) {
                        if (simulationResult.getCode() == 0) {
                            view.showSimulateInfo(simulationResult.getData());
                        } else {
                            simulationResult.showMessage(view.getViewContext());
                        }
                    }
                }));
    }
}
