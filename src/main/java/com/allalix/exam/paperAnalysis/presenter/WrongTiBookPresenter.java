/*
 * Loads and shows the download info for a wrong-question book, and separately sends an update of
 * its download status. A new WrongTiBookTask is created for each call. The task already applies
 * YxSchedulers, so no thread switch is composed here. Both subscriptions are registered with the
 * view through addDisposable.
 */
package com.allalix.exam.paperAnalysis.presenter;

import com.allalix.exam.paperAnalysis.contract.WrongTiBookLoadContract;
import com.allalix.exam.paperAnalysis.task.WrongTiBookTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.wrongItems.entity.WrongDownInfo;

public class WrongTiBookPresenter implements WrongTiBookLoadContract.Present{

    public WrongTiBookLoadContract.WrongTiBookLoadView view;

    public WrongTiBookPresenter(WrongTiBookLoadContract.WrongTiBookLoadView view) {
        this.view = view;
    }

    @Override
    public void loadWrongTiBook(String examId) {
        view.showLoading();
        // No compose here, because fetchWrongDownInfo already applies the schedulers.
        view.addDisposable(new WrongTiBookTask().fetchWrongDownInfo(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<WrongDownInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<WrongDownInfo> result) {
                        // Loading is hidden as soon as a value arrives, before deciding between
                        // showing the data and showing an error.
                        view.hideLoading();
                        if (result.haveData()) {
                            view.showWrongTiBook(result.getData());
                        } else {
                            // A response without data is reported to the view as a load error.
                            view.showLoadError();
                        }
                    }
                }));
    }

    @Override
    public void downloadWrongTiBook(String examId) {
        // Subscribing sends the status-update request; its response value is received but not
        // used.
        view.addDisposable(new WrongTiBookTask().fetchWrongDownloadStatus(examId)
        .subscribeWith(new YxSubscriber<YxHttpResult>() {
            @Override
            public void onValue(YxHttpResult value) {

            }
        }));
    }
}
