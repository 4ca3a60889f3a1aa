/*
 * Loads recommendations for a given type through a new ElectiveTask and passes the full HTTP
 * result to the view without inspecting it. The request is composed with
 * YxSchedulers.applySchedulers and registered through addDisposable.
 */
package com.allalix.career.elective.presenter;

import com.allalix.career.elective.contract.IntelligentRecommendationPresent;
import com.allalix.career.elective.contract.IntelligentRecommendationView;
import com.allalix.career.elective.task.ElectiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.elective.entity.RecommendResult;

import org.jetbrains.annotations.NotNull;

public final class IntelligentRecommendationPresenter
        implements IntelligentRecommendationPresent {

    @NotNull
    public final IntelligentRecommendationView view;

    public IntelligentRecommendationPresenter(@NotNull IntelligentRecommendationView view) {
        this.view = view;
    }

    @NotNull
    public final IntelligentRecommendationView getView() {
        return view;
    }

    @Override
    public void loadRecommendations(int type) {
        // hideLoading runs when the request starts, and hideProgress runs only after a value
        // arrives, just before the result is shown.
        view.hideLoading();
        view.addDisposable(
                new ElectiveTask().getRecommendResult(type)
                        .compose(YxSchedulers.applySchedulers())
                        .subscribeWith(new YxSubscriber<YxHttpResult<RecommendResult>>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult<RecommendResult> result) {
                                view.hideProgress();
                                // No haveData check is made here, so a response without data still
                                // reaches showRecommendations and the view must handle it.
                                view.showRecommendations(result);
                            }
                        }));
    }
}
