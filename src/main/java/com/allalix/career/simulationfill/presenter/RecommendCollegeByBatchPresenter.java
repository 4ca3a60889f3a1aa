/*
 * Runs the two network calls for the batch college list screen and hands each response to the
 * view. Both methods follow the same sequence. Each shows the progress indicator and builds the
 * request through a new SimulationFillTask. It then subscribes with a YxSubscriber that dismisses
 * progress and passes the whole YxHttpResult on, and registers the subscription with the view
 * through addDisposable. No state is kept between calls apart from the view reference.
 */
package com.allalix.career.simulationfill.presenter;

import com.allalix.career.simulationfill.SimulationFillTask;
import com.allalix.career.simulationfill.contract.RecommendCollegeByBatchPresent;
import com.allalix.career.simulationfill.contract.RecommendCollegeByBatchView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendCollege;
import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public final class RecommendCollegeByBatchPresenter implements RecommendCollegeByBatchPresent {

    @NotNull
    public final RecommendCollegeByBatchView view;

    @NotNull
    public final RecommendCollegeByBatchView getView() {
        return this.view;
    }

    @Override
    public void recommendByBatch(@NotNull String caters,
                                 @NotNull String batch,
                                 @NotNull String category,
                                 int page,
                                 @NotNull String schCodes) {
        view.showProgress();
        // Page size is fixed at 10; page and the text filters go to the task unchanged.
        Flowable<YxHttpResult<RecommendCollege>> flowable = new SimulationFillTask().getRecommendCollege(caters, batch, category, 10, page, schCodes);
        // subscribeWith returns the subscriber passed in, so the cast relies on YxSubscriber being
        // a Disposable.
        Disposable disposable = (Disposable) flowable.subscribeWith(new YxSubscriber<YxHttpResult<RecommendCollege>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<RecommendCollege> t) {
                // Progress is dismissed here, in onValue; what happens to it on an error path is
                // left to YxSubscriber.
                RecommendCollegeByBatchPresenter.this.getView().dismissProgress();
                RecommendCollegeByBatchPresenter.this.getView().showRecommendCollege(t);
            }
        });

        // Handing the subscription to the view lets the view dispose it along with its other
        // requests.
        view.addDisposable(disposable);
    }

    @Override
    public void operate(@NotNull OperateSimulationReq operateSimulationReq) {
        view.showProgress();
        Flowable<YxHttpResult<Object>> flowable = new SimulationFillTask().operateSimulation(operateSimulationReq);

        Disposable disposable = (Disposable) flowable.subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<Object> t) {
                RecommendCollegeByBatchPresenter.this.getView().dismissProgress();
                RecommendCollegeByBatchPresenter.this.getView().showOperateResult(t);
            }
        });

        view.addDisposable(disposable);
    }

    public RecommendCollegeByBatchPresenter(@NotNull RecommendCollegeByBatchView view) {
        super();
        this.view = view;
    }
}
