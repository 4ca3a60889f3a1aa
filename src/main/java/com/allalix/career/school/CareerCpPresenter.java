/*
 * Loads and saves cp results for a view that may be absent. The view field is nullable and every
 * access checks it, so a call made while it is null starts no request. Requests go through
 * ElectiveTask. doAfterTerminate dismisses progress on whichever view is held when the stream
 * ends, whether by value or by error. loadCpResults reports code 0 through showCpResults, and any
 * other code through onCpLoadFailed plus a toast. saveCp reports only code 0.
 */
package com.allalix.career.school;

import com.allalix.career.elective.task.ElectiveTask;
import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.elective.entity.CpResults;

import org.jetbrains.annotations.Nullable;

public final class CareerCpPresenter implements CareerCpPresent {
    @Nullable
    public CareerCpView view;

    public CareerCpPresenter(@Nullable CareerCpView careerCpView) {
        this.view = careerCpView;
    }

    @Nullable
    public final CareerCpView getView() {
        return this.view;
    }

    public final void setView(@Nullable CareerCpView careerCpView) {
        this.view = careerCpView;
    }

    @Override
    public void loadCpResults(@Nullable String id) {
        CareerCpView careerCpView = this.view;
        if (careerCpView != null) {
            careerCpView.hideLoading();
        }
        BaseView baseView = this.view;
        if (baseView != null) {
            baseView.addDisposable(new ElectiveTask().getCpResults(id).compose(YxSchedulers.applySchedulers()).doAfterTerminate(() -> {
                // Reads the field at termination time rather than the view held at subscribe time,
                // so a view cleared with setView(null) is skipped.
                CareerCpView currentView = view;
                if (currentView != null) {
                    currentView.dismissProgress();
                }
            }).subscribeWith(new YxSubscriber<YxHttpResult<CpResults>>() {
                @Override
                public void onValue(YxHttpResult<CpResults> result) {
                    CareerCpView currentView = CareerCpPresenter.this.getView();
                    // showCpResults accepts null, so a code-0 response without data still reaches
                    // the view as null.
                    if (result.getCode() == 0) {
                        if (currentView != null) {
                            currentView.showCpResults(result.getData());
                        }
                    } else if (currentView != null) {
                        currentView.onCpLoadFailed();
                        currentView.showToast(result.getMsg());
                    }
                }
            }));
        }
    }

    @Override
    public void saveCp(@Nullable String cpId) {
        // A null cpId returns at once, without touching the view or starting a request.
        if (cpId != null) {
            CareerCpView careerCpView = this.view;
            if (careerCpView != null) {
                careerCpView.hideLoading();
            }
            BaseView baseView = this.view;
            if (baseView != null) {
                baseView.addDisposable(new ElectiveTask().getElectiveStatus(cpId).doAfterTerminate(() -> {
                    CareerCpView currentView = view;
                    if (currentView != null) {
                        currentView.dismissProgress();
                    }
                }).subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
                    @Override
                    public void onValue(YxHttpResult<Object> result) {
                        // A nonzero code gets no callback and no toast; only the progress
                        // dismissal in doAfterTerminate runs.
                        if (result.getCode() == 0) {
                            CareerCpView currentView = CareerCpPresenter.this.getView();
                            if (currentView != null) {
                                // Passes back the cpId captured from the saveCp call, not anything
                                // taken from the response.
                                currentView.showSaveSuccess(cpId);
                            }
                        }
                    }
                }));
            }
        }
    }
}
