/*
 * Loads the volunteer form for a MyVolunteerView. Each load shows progress, subscribes to an
 * IntelligenceFillTask request, and in onValue dismisses progress and shows either the form or an
 * error. Subscriptions are handed to the view through addDisposable.
 */
package com.allalix.career.intelligentfill;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.Intelligence.MyVolunteerFormEntity;
import com.allalix.yxrequest.career.Intelligence.ZntbFormReq;

import org.jetbrains.annotations.NotNull;

public final class MyVolunteerFormPresenter implements MyVolunteerFormContract.MyVolunteerFormPresent {

    @NotNull
    public MyVolunteerFormContract.MyVolunteerView view;

    @NotNull
    public IntelligenceFillTask task;

    public MyVolunteerFormPresenter(@NotNull MyVolunteerFormContract.MyVolunteerView view) {
        this.view = view;
        this.task = new IntelligenceFillTask();
    }

    @Override
    public void loadVolunteerForm(@NotNull ZntbFormReq formParam) {

        view.showProgress();
        final YxSubscriber subscriber = new YxSubscriber<YxHttpResult<MyVolunteerFormEntity>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<MyVolunteerFormEntity> o) {
                getView().dismissProgress();
                // Code 0 counts as success and passes the data on even when it is null, which
                // showForm accepts; any other code shows the error instead.
                if (o.getCode() == 0) {
                    getView().showForm(o.getData());
                } else {
                    getView().showError();
                }

            }
        };
        // This loader sends the request that includes funcCount, through
        // getVolunteerFormWithCount.
        view.addDisposable(task.getVolunteerFormWithCount(formParam).subscribeWith(subscriber));
    }

    @Override
    public void loadVolunteerFormWithCount(@NotNull ZntbFormReq formParam) {

        view.showProgress();
        final YxSubscriber subscriber = new YxSubscriber<YxHttpResult<MyVolunteerFormEntity>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<MyVolunteerFormEntity> o) {
                getView().dismissProgress();
                if (o.getCode() == 0) {
                    getView().showForm(o.getData());
                } else {
                    getView().showError();
                }

            }
        };
        // This loader uses the paged request without funcCount, through getVolunteerForm;
        // otherwise the two loaders behave the same.
        view.addDisposable(task.getVolunteerForm(formParam).subscribeWith(subscriber));
    }

    @NotNull
    public final MyVolunteerFormContract.MyVolunteerView getView() {
        return this.view;
    }

    @NotNull
    public final IntelligenceFillTask getTask() {
        return this.task;
    }

    public final void setView(@NotNull MyVolunteerFormContract.MyVolunteerView view) {
        this.view = view;
    }

    public final void setTask(@NotNull IntelligenceFillTask task) {
        this.task = task;
    }
}
