/*
 * Reads and updates an exam's PK privacy switch through ExamServiceV2 and shows either the switch
 * state or the server's message on the PrivacyView. Both requests apply YxSchedulers, hide
 * progress once the stream ends and register their subscription with the view. loadPrivacySwitch
 * uses the same getPkSwitch call that the PK screen uses for its switch.
 */
package com.allalix.exam.scorepk.presenter;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.PkSwitch;
import com.allalix.yxrequest.exam.request.StatusReq;

import io.reactivex.disposables.Disposable;

public class PrivacyPresenter implements ScorePkContract.PrivacyPresenter {

    public ScorePkContract.PrivacyView view;
    public ExamServiceV2 service;

    public PrivacyPresenter(ScorePkContract.PrivacyView view) {
        this.view = view;
        this.service = ServiceCreator.create(ExamServiceV2.class);
    }

    @Override
    public void updatePrivacy(String examId, int statusOn) {
        // statusOn is wrapped unchanged in a StatusReq. The server's message is shown for every
        // delivered result, successful or not, so the user sees the outcome either way.
        Disposable privacyUpdateSubscrib = service.updatePkSwitch(examId, new StatusReq(statusOn))
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        view.showMessage(result.getMsg());
                    }
                });
        view.addDisposable(privacyUpdateSubscrib);
    }

    @Override
    public void loadPrivacySwitch(String examId) {
        Disposable privacyswitchSubscrib = service.getPkSwitch(examId)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<PkSwitch>>() {
                    @Override
                    public void onValue(YxHttpResult<PkSwitch> result) {
                        // When the read fails, the switch display is left as it was.
                        if (result.isSuccess()) {
                            view.showPrivacySwitch(result.getData());
                        }
                    }
                });
        view.addDisposable(privacyswitchSubscrib);
    }
}
