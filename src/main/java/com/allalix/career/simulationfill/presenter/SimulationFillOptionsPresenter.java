/*
 * Loads the data for the simulation fill options screen through one SimulationFillTask created in
 * the constructor. load passes the fill result straight to showFillResult with no progress
 * indicator. loadProvinceInfo zips the province info request with the fill limit request and
 * copies the limit's zyNum and majorNum into the province info. It then dismisses progress and
 * delivers the province response through showProvinceInfo. Each subscription is handed to the view
 * with addDisposable.
 */
package com.allalix.career.simulationfill.presenter;

import com.allalix.career.simulationfill.SimulationFillTask;
import com.allalix.career.simulationfill.contract.SimulationFillOptionsPresent;
import com.allalix.career.simulationfill.contract.SimulationFillOptionsView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillLimit;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillProvinceInfo;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import org.jetbrains.annotations.NotNull;

public final class SimulationFillOptionsPresenter implements SimulationFillOptionsPresent {

    @NotNull
    public final SimulationFillTask task;

    @NotNull
    public final SimulationFillOptionsView view;

    @Override
    public void load() {
        // No showProgress here, so the result reaches the view without any change to the loading
        // state.
        Disposable disposable = (Disposable) task.getSimulationFillResult().subscribeWith(new YxSubscriber<YxHttpResult<SimulationFillResult>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<SimulationFillResult> t) {
                SimulationFillOptionsPresenter.this.getView().showFillResult(t);
            }
        });

        view.addDisposable(disposable);
    }

    @Override
    public void loadProvinceInfo(@NotNull String year, @NotNull String category, @NotNull String batch) {
        view.showProgress();

        // zip waits for one value from each request before merging; if either stream errors, the
        // zipped stream errors and onValue is not reached for this call.
        Flowable<YxHttpResult<SimulationFillProvinceInfo>> flowable = Flowable.zip(task.getProvinceInfo(year, category, batch), task.getSimulationFillLimit(), ((BiFunction<YxHttpResult<SimulationFillProvinceInfo>, YxHttpResult<SimulationFillLimit>, YxHttpResult<SimulationFillProvinceInfo>>) (schoolsResult, majorsResult) -> {
            // Limits are copied only when both responses carry data and the province body is
            // non-null; otherwise the province response passes on unchanged.
            if (schoolsResult.haveData() && majorsResult.haveData()) {
                SimulationFillProvinceInfo data = (SimulationFillProvinceInfo) schoolsResult.getData();
                if (data != null) {
                    SimulationFillLimit majorsData = (SimulationFillLimit) majorsResult.getData();
                    // If the limit response has data but a null body, both counts are set to 0.
                    // With a limit of zyNum 45 and majorNum 6, the province info ends up holding
                    // 45 and 6.
                    data.setZyNum(majorsData != null ? majorsData.getZyNum() : 0);
                    SimulationFillLimit majorsData2 = (SimulationFillLimit) majorsResult.getData();
                    data.setMajorNum(majorsData2 != null ? majorsData2.getMajorNum() : 0);
                }
            }

            // The province response object itself is returned, now carrying the copied counts, so
            // the view reads them from showProvinceInfo.
            return schoolsResult;
        }));

        view.addDisposable((Disposable) flowable.subscribeWith(new YxSubscriber<YxHttpResult<SimulationFillProvinceInfo>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<SimulationFillProvinceInfo> t) {
                SimulationFillOptionsPresenter.this.getView().dismissProgress();
                SimulationFillOptionsPresenter.this.getView().showProvinceInfo(t);
            }
        }));
    }


    @NotNull
    public final SimulationFillOptionsView getView() {
        return this.view;
    }

    public SimulationFillOptionsPresenter(@NotNull SimulationFillOptionsView view) {
        super();
        this.view = view;
        this.task = new SimulationFillTask();
    }
}
