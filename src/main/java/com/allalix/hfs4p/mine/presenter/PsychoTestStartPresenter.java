/*
 * Starts a psychology test by creating an invite and passing the raw result to the test-start
 * view.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.task.PsychoScalesTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.psychoScales.entity.PsyInviteEntity;

import io.reactivex.disposables.Disposable;

public class PsychoTestStartPresenter extends BasePresenter implements PsychoScalesContract.PsychoTestStartPresenter {

    public PsychoScalesContract.PsychologyTestStartView view;

    public PsychoScalesTask task;

    public PsychoTestStartPresenter(PsychoScalesContract.PsychologyTestStartView view) {
        super(view.getRxManager());
        this.view = view;
        task = new PsychoScalesTask();
    }

    @Override
    public void startTest() {
        // createInvite is the same task call that PsychoReportPresenter.loadReport uses. Here the
        // whole YxHttpResult goes to showTestStart with no result checker composed, so the view
        // receives any response code.
        Disposable disposable = task.createInvite()
                .subscribeWith(new YxSubscriber<YxHttpResult<PsyInviteEntity>>() {

                    @Override
                    public void onValue(YxHttpResult<PsyInviteEntity> result) {
                        if (view != null) {
                            view.showTestStart(result);
                        }
                    }
                });
        addDisposable(disposable);
    }
}
