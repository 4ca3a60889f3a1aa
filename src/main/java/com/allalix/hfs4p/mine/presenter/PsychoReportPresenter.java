/*
 * Drives the psychology report screen with two independent requests on one PsychoScalesTask.
 * loadReport creates an invite and hands over the raw result. requestReport fetches a report by id
 * and returns its data together with that id. Both subscriptions are registered with
 * addDisposable.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs4p.mine.contract.PsychoScalesContract;
import com.allalix.hfs4p.mine.task.PsychoScalesTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.psychoScales.entity.PsyInviteEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyReportEntity;

import io.reactivex.disposables.Disposable;

public class PsychoReportPresenter extends BasePresenter implements PsychoScalesContract.PsychoReportPresenter{

    public PsychoScalesContract.PsychoReportView view;

    public PsychoScalesTask task;

    public PsychoReportPresenter(PsychoScalesContract.PsychoReportView view){
        super(view.getRxManager());
        this.view = view;
        task = new PsychoScalesTask();
    }

    @Override
    public void loadReport() {
        // No result checker is composed here, so showReportInvite receives every emitted response
        // whatever its code.
        Disposable disposable = task.createInvite()
                .subscribeWith(new YxSubscriber<YxHttpResult<PsyInviteEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<PsyInviteEntity> result) {
                        // Only this callback checks for a null view; requestReport calls the view
                        // directly.
                        if (view != null) {
                            view.showReportInvite(result);
                        }
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void requestReport(String reportId) {
        // The response first passes checkResultWithFlag(true). The reportId parameter is captured
        // by the subscriber and returned with the data, tying the report to the id that was
        // requested.
        Disposable disposable = task.getPsychologyReport(reportId)
                .compose(YxResultChecker.checkResultWithFlag(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<PsyReportEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<PsyReportEntity> result) {
                        view.showReport(result.getData(), reportId);
                    }
                });
        addDisposable(disposable);
    }
}
