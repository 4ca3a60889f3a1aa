/*
 * Loads three pieces of data for one exam's score PK screen, the PK switch, the student list and
 * an exam brief, and passes each to the PKView. The switch and list requests go through
 * ExamServiceV2 with YxSchedulers applied, and they call hideProgress once the stream ends,
 * whether it completed or failed. The brief goes through ExamTask instead. Every subscription is
 * handed to view.addDisposable, and the three loads do not depend on each other, so callers may
 * run them in any order.
 */
package com.allalix.exam.scorepk.presenter;

import com.allalix.exam.ExamTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.PkSwitch;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

import io.reactivex.disposables.Disposable;

public class PKPresenter implements ScorePkContract.PKPresenter {

    public ScorePkContract.PKView view;
    public ExamServiceV2 service;

    public PKPresenter(ScorePkContract.PKView view) {
        this.view = view;
        this.service = ServiceCreator.create(ExamServiceV2.class);
    }

    @Override
    public void loadPkSwitch(String examId) {
        Disposable pkswitchSubscrib = service.getPkSwitch(examId)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<PkSwitch>>() {
                    @Override
                    public void onValue(YxHttpResult<PkSwitch> result) {
                        // A result that is not a success shows nothing; the only visible effect is
                        // that progress is cleared.
                        if (result.isSuccess()) {
                            view.showPkSwitch(result.getData());

                        }
                    }
                });
        view.addDisposable(pkswitchSubscrib);
    }

    @Override
    public void loadPkList(String examId) {
        // The true flag is passed unchanged to getPkStudents, and the list reaches showPkList only
        // when isSuccess holds.
        Disposable pklistSubscrib = service.getPkStudents(examId, true)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        view.showPkList(result.getData());
                    }
                });
        view.addDisposable(pklistSubscrib);
    }

    @Override
    public void loadExamBrief(String examId) {
        ExamTask taskQuery = new ExamTask();
        // The 0 argument goes unchanged to queryExamBrief. Success here is tested as code 0 rather
        // than with isSuccess.
        Disposable briefDisposable = taskQuery.queryExamBrief(examId, 0)
                .subscribeWith(new YxSubscriber<YxHttpResult<ExamBrief>>() {
                    @Override
                    public void onValue(YxHttpResult<ExamBrief> result) {
                        if (result.getCode() == 0)
                            view.showExamBrief(result.getData());
                    }
                });
        view.addDisposable(briefDisposable);
    }
}
