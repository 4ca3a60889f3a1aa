/*
 * Fetches the compared record for one exam, decides which of two PkMeView states to show, and
 * hides progress once the request ends.
 */
package com.allalix.exam.scorepk.presenter;

import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.ComparedRecord;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public class PkMePresenter implements ScorePkContract.PkMePresenter {

    public ScorePkContract.PkMeView view;
    public ExamServiceV2 service;

    public PkMePresenter(ScorePkContract.PkMeView view) {
        this.view = view;
        this.service = ServiceCreator.create(ExamServiceV2.class);
    }

    @Override
    public void loadComparedRecord(String examId) {
        Disposable comparedrecordSubscrib = service.getComparedRecord(examId)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.hideProgress();
                    }
                })
                .subscribe(result -> {
                    // A successful, non-null record with at least one entry goes to showRecords. A
                    // null or empty entry list goes to showEmptyRecord with the record's left
                    // count, so a record with left 2 and no entries shows the empty state with 2.
                    // A failed result or null data shows nothing beyond clearing progress.
                    if (result.isSuccess()) {
                        ComparedRecord record = result.getData();
                        if (record != null) {
                            if (record.getRecord() != null && record.getRecord().size() > 0) {
                                view.showRecords(record);
                            } else {
                                view.showEmptyRecord(record.getLeft());
                            }
                        }
                    }
                });
        view.addDisposable(comparedrecordSubscrib);
    }
}
