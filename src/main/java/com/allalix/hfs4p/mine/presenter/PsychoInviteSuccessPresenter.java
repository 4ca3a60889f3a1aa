/*
 * Sends a psychology-scales invite for a given report id and passes the full checked result to the
 * invite-success view.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.task.PsychoScalesTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.psychoScales.entity.PsyInviteEntity;

import io.reactivex.disposables.Disposable;

public class PsychoInviteSuccessPresenter extends BasePresenter
        implements PsychoScalesContract.PsychoInviteSuccessPresenter{

    public PsychoScalesContract.PsychologyInviteSuccessView view;

    public PsychoScalesTask task;

    public PsychoInviteSuccessPresenter(PsychoScalesContract.PsychologyInviteSuccessView view){
        super(view.getRxManager());
        this.view = view;
        task = new PsychoScalesTask();
    }

    @Override
    public void sendInvite(String reportId) {
        // reportId goes to inviteByNo unchanged, and the response passes
        // YxResultChecker.checkResult() before onValue. The whole YxHttpResult, not just its data,
        // is handed to showInviteSuccess, so the view reads the code and the message itself.
        Disposable disposable = task.inviteByNo(reportId).compose(YxResultChecker.checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult<PsyInviteEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<PsyInviteEntity> result) {
                        view.showInviteSuccess(result);
                    }
                });
        addDisposable(disposable);
    }
}
