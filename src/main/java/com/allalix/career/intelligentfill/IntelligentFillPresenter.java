/*
 * Drives the intelligent-fill view. loadUseCounts fetches usage counts, and loadOptions zips three
 * option requests into one InteligenceOptions. Both show progress first and register their
 * subscription with the view through addDisposable. The subscribers call getView() when results
 * arrive, so setView changes which view later results reach.
 */
package com.allalix.career.intelligentfill;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.Intelligence.InteligenceOptions;
import com.allalix.yxrequest.career.Intelligence.IntelligenceCollegeOptions;
import com.allalix.yxrequest.career.Intelligence.IntelligenceFillOptions;
import com.allalix.yxrequest.career.Intelligence.MajorCategoryEntity;
import com.allalix.yxrequest.career.UseCounts;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class IntelligentFillPresenter implements IntelligentFillContract.IntelligentFillPresent {
    @NotNull
    public IntelligentFillContract.IntelligentFillView view;

    @NotNull
    public IntelligenceFillTask task;

    public IntelligentFillPresenter(@NotNull IntelligentFillContract.IntelligentFillView view) {
        this.view = view;
        this.task = new IntelligenceFillTask();
    }

    @Override
    public void loadUseCounts() {
        view.showProgress();
        final YxSubscriber subscriber = new YxSubscriber<YxHttpResult<UseCounts>>() {
            @Override
            public void onValue(YxHttpResult<UseCounts> o) {
                // A result carrying data shows the counts; a result without data shows its message
                // as a toast; a null result shows nothing.
                UseCounts counts = null;
                if (o != null) {
                    counts = o.getData();
                }
                if (counts != null) {
                    getView().showUseCounts(counts);
                } else {
                    if (o != null) {
                        getView().showToast(o.getMsg());
                    }
                }
            }
        };
        // doOnTerminate dismisses progress on both completion and error, so onValue does not have
        // to.
        view.addDisposable(task.getUseCounts().doOnTerminate(() -> getView().dismissProgress()).subscribeWith(subscriber));
    }

    // Reports a failure if any of the three requests failed, but still builds the options from what arrived
    public static InteligenceOptions combineOptions(IntelligentFillPresenter presenter, YxHttpResult<IntelligenceFillOptions> it, YxHttpResult<IntelligenceCollegeOptions> collegeOptionsYxHttpResult, YxHttpResult<MajorCategoryEntity> majorResult) {

        // Any non-zero code triggers showFailure. For example codes 0, 0 and 2 still report the
        // failure, and the method then returns options built from whatever data did arrive.
        if ((it.getCode() != 0)
                || (majorResult.getCode() != 0)
                || (collegeOptionsYxHttpResult.getCode() != 0)) {
            presenter.getView().showFailure();
        }
        // Null data from the college or major result becomes a null field rather than an
        // exception; the fill-options data is passed on as it is.
        return new InteligenceOptions(it.getData(), collegeOptionsYxHttpResult.getData() != null
                ? collegeOptionsYxHttpResult.getData().getOptions() : null, majorResult.getData() != null ?
                majorResult.getData().getFirstClass() : null);
    }

    @Override
    public void loadOptions() {
        view.showProgress();
        // zip emits only after all three requests have produced a result, and pairs them in order
        // before combineOptions runs on them.
        view.addDisposable(Flowable.zip(task.getFillOptions(1), task.getCollegeOptions(),
                task.getMajorCategories(), (it, collegeOptionsYxHttpResult, majorResult) -> combineOptions(this, it, collegeOptionsYxHttpResult, majorResult)).compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<InteligenceOptions>() {
                    @Override
                    public void onValue(InteligenceOptions it) {
                        getView().dismissProgress();
                        getView().showOptions(it);
                    }
                }));
    }

    @NotNull
    public final IntelligentFillContract.IntelligentFillView getView() {
        return this.view;
    }

    @NotNull
    public final IntelligenceFillTask getTask() {
        return this.task;
    }

    public final void setView(@NotNull IntelligentFillContract.IntelligentFillView view) {
        this.view = view;
    }

    public final void setTask(@NotNull IntelligenceFillTask task) {
        this.task = task;
    }
}
