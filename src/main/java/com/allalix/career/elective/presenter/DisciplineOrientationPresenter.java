/*
 * Sends a subject-selection confirmation through a new ElectiveTask and hands the raw result back
 * to the view. The subscription is registered with the view through addDisposable, and the view
 * receives the result only inside the value callback.
 */
package com.allalix.career.elective.presenter;

import com.allalix.career.elective.contract.DisciplineOrientationPresent;
import com.allalix.career.elective.contract.DisciplineOrientationView;
import com.allalix.career.elective.task.ElectiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.elective.request.ElectiveConfirmReq;

import org.jetbrains.annotations.NotNull;

public final class DisciplineOrientationPresenter
        implements DisciplineOrientationPresent {
    @NotNull
    public final DisciplineOrientationView view;

    public DisciplineOrientationPresenter(@NotNull DisciplineOrientationView view) {
        this.view = view;
    }

    @NotNull
    public final DisciplineOrientationView getView() {
        return view;
    }

    @Override
    public void submit(@NotNull ElectiveConfirmReq electiveConfirmReq) {
        // hideLoading runs as the request starts and hideProgress runs only after a value arrives.
        // No scheduler is composed here, so the thread the callback runs on follows whatever
        // confirmElective returns.
        view.hideLoading();
        view.addDisposable(
                new ElectiveTask()
                        .confirmElective(electiveConfirmReq)
                        .subscribeWith(
                                new YxSubscriber<YxHttpResult<String>>() {
                                    @Override
                                    public void onValue(
                                            @NotNull YxHttpResult<String> result) {
                                        view.hideProgress();
                                        // The result is passed on whether or not it carries data,
                                        // so the view decides how to report success or failure.
                                        view.showConfirmResult(result);
                                    }
                                }));
    }
}
