/*
 * Serves a MajorListView with two requests through one VoluntaryFillingTask built in the
 * constructor: a paged major search by keyword and class filters, and a second-level class lookup.
 * Both follow the same order: show progress, subscribe, and register the subscriber with the view.
 * Then, on a value, they dismiss progress and pass the raw result on.
 */
package com.allalix.career.voluntaryfill.presenter;

import com.allalix.career.voluntaryfill.VoluntaryFillingTask;
import com.allalix.career.voluntaryfill.contract.MajorListPresent;
import com.allalix.career.voluntaryfill.contract.MajorListView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorQuery;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorSecondClass;

import org.jetbrains.annotations.NotNull;

/**
 * 专业列表业务实现
 */
public final class MajorListPresenter implements MajorListPresent{

    @NotNull
    public final MajorListView view;

    @NotNull
    public final VoluntaryFillingTask task;

    public MajorListPresenter(@NotNull final MajorListView view) {
        this.view = view;
        this.task = new VoluntaryFillingTask();
    }

    @NotNull
    public final VoluntaryFillingTask getTask() {
        return task;
    }

    @NotNull
    public final MajorListView getView() {
        return view;
    }

    @Override
    public void queryMajorList(@NotNull final String keywords, @NotNull final String firstClass, @NotNull final String secondClass, final int page) {
        this.view.showProgress();
        // keywords, firstClass, secondClass and page reach queryMajors unchanged; nothing is
        // dropped or defaulted here. Calling again before an earlier result arrives starts a
        // second subscription, and nothing in this method cancels the first.
        this.view.addDisposable(this.task.queryMajors(keywords, firstClass, secondClass, page)
                .subscribeWith(new YxSubscriber<YxHttpResult<MajorQuery>>() {
            @Override
            public void onValue(YxHttpResult<MajorQuery> result) {
                MajorListPresenter.this.view.dismissProgress();
                MajorListPresenter.this.view.showMajorQuery(result);
            }
        }));
    }

    @Override
    public void queryMajorSecondClass(@NotNull final String page) {
        this.view.showProgress();
        // The String named page goes unchanged to getSecondClassMajors; unlike the int page in
        // queryMajorList, it is not used as a page number here.
        this.view.addDisposable(this.task.getSecondClassMajors(page)
                .subscribeWith(new YxSubscriber<YxHttpResult<MajorSecondClass>>() {
            @Override
            public void onValue(YxHttpResult<MajorSecondClass> result) {
                MajorListPresenter.this.view.dismissProgress();
                MajorListPresenter.this.view.showMajorSecondClass(result);
            }
        }));
    }
}
