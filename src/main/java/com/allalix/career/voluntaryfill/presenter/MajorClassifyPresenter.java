/*
 * Loads first-level major classes for a MajorClassifyView. loadMajorFirstClass shows progress and
 * subscribes to the task's first-class stream. On a value it hides progress and hands the whole
 * result wrapper to showMajorFirstClass.
 */
package com.allalix.career.voluntaryfill.presenter;

import com.allalix.career.voluntaryfill.VoluntaryFillingTask;
import com.allalix.career.voluntaryfill.contract.MajorClassifyPresent;
import com.allalix.career.voluntaryfill.contract.MajorClassifyView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorFirstClass;

import org.jetbrains.annotations.NotNull;

/**
 * 专业分类业务实现
 */
public final class MajorClassifyPresenter implements MajorClassifyPresent {

    @NotNull
    public final MajorClassifyView view;

    public MajorClassifyPresenter(@NotNull final MajorClassifyView view) {
        this.view = view;
    }

    @NotNull
    public final MajorClassifyView getView() {
        return view;
    }

    @Override
    public void loadMajorFirstClass() {
        this.view.showProgress();
        // A fresh VoluntaryFillingTask is made on every call instead of being held in a field, so
        // repeated loads never share a task instance.
        this.view.addDisposable(new VoluntaryFillingTask().getFirstClassMajors()
                .subscribeWith(new YxSubscriber<YxHttpResult<MajorFirstClass>>() {
            @Override
            public void onValue(YxHttpResult<MajorFirstClass> result) {
                MajorClassifyPresenter.this.view.dismissProgress();
                MajorClassifyPresenter.this.view.showMajorFirstClass(result);
            }
        }));
    }
}
