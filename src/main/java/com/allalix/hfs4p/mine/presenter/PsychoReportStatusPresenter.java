/*
 * Fetches the psychology-scales test state and hands its data to the report-status view.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.task.PsychoScalesTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.psychoScales.entity.PsyTestEntity;

import io.reactivex.disposables.Disposable;

public class PsychoReportStatusPresenter extends BasePresenter
        implements PsychoScalesContract.PsychoReportStatusPresenter{

    public PsychoScalesContract.PsychoReportStatusView view;

    public PsychoScalesTask task;

    public PsychoReportStatusPresenter(PsychoScalesContract.PsychoReportStatusView view){
        super(view.getRxManager());
        this.view = view;
        task = new PsychoScalesTask();
    }

    @Override
    public void checkReportStatus() {
        // getPsychologyScales() is composed with YxResultChecker.checkResultWithFlag(true). Only
        // getData() of what passes reaches showReportStatus, and it is forwarded without a null
        // check.
        Disposable disposable = task.getPsychologyScales().compose(YxResultChecker.checkResultWithFlag(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<PsyTestEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<PsyTestEntity> result) {
                        view.showReportStatus(result.getData());
                    }
                });
        addDisposable(disposable);
    }
}
