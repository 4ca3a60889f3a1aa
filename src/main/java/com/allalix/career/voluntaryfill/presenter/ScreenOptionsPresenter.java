/*
 * Fetches filter options for a ScreenOptionsView and returns them untouched. loadScreenOptions
 * subscribes to the task's getScreenOptions stream, hands the subscriber to addDisposable, and
 * forwards each emitted result wrapper to showScreenOptions. It matches
 * CollegeLibraryPresenter.loadScreenOptions step for step but targets the narrower view.
 */
package com.allalix.career.voluntaryfill.presenter;

import com.allalix.career.voluntaryfill.VoluntaryFillingTask;
import com.allalix.career.voluntaryfill.contract.ScreenOptionsPresent;
import com.allalix.career.voluntaryfill.contract.ScreenOptionsView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption;

import org.jetbrains.annotations.NotNull;

/**
 * 筛选选项业务实现
 */
public final class ScreenOptionsPresenter implements ScreenOptionsPresent {
    @NotNull
    public final ScreenOptionsView view;

    @NotNull
    public final VoluntaryFillingTask task;

    public ScreenOptionsPresenter(@NotNull final ScreenOptionsView view) {
        this.view = view;
        this.task = new VoluntaryFillingTask();
    }

    @Override
    public void loadScreenOptions() {
        // No showProgress call is made, so the view gets no loading state for this request and
        // onValue has none to dismiss.
        this.view.addDisposable(this.task.getScreenOptions()
                .subscribeWith(new YxSubscriber<YxHttpResult<ScreenOption>>() {
            @Override
            public void onValue(YxHttpResult<ScreenOption> result) {
                ScreenOptionsPresenter.this.view.showScreenOptions(result);
            }
        }));
    }

    @NotNull
    public final VoluntaryFillingTask getTask() {
        return task;
    }

    @NotNull
    public final ScreenOptionsView getView() {
        return view;
    }
}
