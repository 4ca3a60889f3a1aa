/*
 * Loads two independent parts of the main elective screen, the finish count and the chance data,
 * through one shared ElectiveTask. Each request is composed with YxSchedulers.applySchedulers and
 * registered with the view through addDisposable. The two loads share no state besides the task,
 * so they can be called in either order.
 */
package com.allalix.career.elective.presenter;

import com.allalix.career.elective.contract.IntelligentElectiveMainPresent;
import com.allalix.career.elective.contract.IntelligentElectiveMainView;
import com.allalix.career.elective.task.ElectiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.elective.entity.Chance;
import com.allalix.yxrequest.career.elective.entity.FinishCount;

import org.jetbrains.annotations.NotNull;

public final class IntelligentElectiveMainPresenter
        implements IntelligentElectiveMainPresent {

    @NotNull
    public final IntelligentElectiveMainView view;
    @NotNull
    public final ElectiveTask task;

    public IntelligentElectiveMainPresenter(@NotNull IntelligentElectiveMainView view) {
        this.view = view;
        this.task = new ElectiveTask();
    }

    @NotNull
    public final IntelligentElectiveMainView getView() {
        return view;
    }

    @NotNull
    public final ElectiveTask getTask() {
        return task;
    }

    @Override
    public void loadFinishCount() {
        // Unlike loadChance, this load touches neither the loading nor the progress indicator. A
        // response without data is ignored, so the view keeps whatever it showed before.
        view.addDisposable(
                task.getFinishCount()
                        .compose(YxSchedulers.applySchedulers())
                        .subscribeWith(new YxSubscriber<YxHttpResult<FinishCount>>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult<FinishCount> result) {
                                if (result.haveData()) {
                                    FinishCount data = result.getData();
                                    view.showFinishCount(data);
                                }
                            }
                        }));
    }

    @Override
    public void loadChance() {
        // hideLoading runs at the start and hideProgress runs on the response, and both apply only
        // to this request.
        view.hideLoading();
        view.addDisposable(
                task.getChance()
                        .compose(YxSchedulers.applySchedulers())
                        .subscribeWith(new YxSubscriber<YxHttpResult<Chance>>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult<Chance> result) {
                                view.hideProgress();
                                // haveData chooses between showChance and showNoChance, so every
                                // response reaching onValue produces exactly one of the two calls.
                                if (result.haveData()) {
                                    Chance data = result.getData();
                                    view.showChance(data);
                                }
                                else {
                                    view.showNoChance();
                                }
                            }
                        }));
    }
}
