/*
 * Loads the list of psychology tests and shows it on the test-list view.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.room.student.entities.PsychologyTestDb;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.task.PsychoScalesTask;
import com.allalix.networkmodule.rx.YxSubscriber;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PsychoTestListPresenter extends BasePresenter implements PsychoScalesContract.PsychoTestListPresenter {

    public PsychoScalesContract.PsychologyTestListView view;

    public PsychoScalesTask task;

    public PsychoTestListPresenter(PsychoScalesContract.PsychologyTestListView view) {
        super(view.getRxManager());
        this.view = view;
        task = new PsychoScalesTask();
    }

    @Override
    public void loadTestList() {
        // listPsychologyTests emits a plain List of PsychologyTestDb entities rather than a
        // YxHttpResult envelope. There is therefore no code or data to check, and each emitted
        // list goes straight to showTestList.
        Disposable disposable = task.listPsychologyTests()
                .subscribeWith(new YxSubscriber<List<PsychologyTestDb>>() {
                    @Override
                    public void onValue(List<PsychologyTestDb> list) {
                        view.showTestList(list);
                    }
                });
        addDisposable(disposable);
    }
}
