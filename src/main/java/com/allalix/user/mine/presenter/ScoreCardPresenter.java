/*
 * Activates a card from a user-entered password plus the device id, shows progress during the
 * request, and either notifies the view of success or lets the result show its own message.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;

import io.reactivex.functions.Action;

public class ScoreCardPresenter extends BasePresenter implements PaymentContract.ScoreCardPresenter {
    public PaymentContract.ScoreCardView view;
    public UserCenterTask userCenterTask = new UserCenterTask();

    public ScoreCardPresenter(PaymentContract.ScoreCardView view) {
        super(view.getRxManager());
        this.view = view;
    }

    @Override
    public void queryScoreCard(String psw) {
        view.showProgress();
        // The device id comes from shared preferences, and the progress indicator is hidden after
        // completion or error.
        addSubscription(userCenterTask.activateCard(psw, HfsCommonPref.getCommonDeviceId())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        view.hideProgress();
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult>() {

                    @Override
                    public void onValue(YxHttpResult value) {
                        // Success is judged by isSuccess rather than a code comparison, and the
                        // failure message is shown through the view's context.
                        if (value.isSuccess()) {
                            view.onScoreCardLoaded();
                        } else {
                            value.showMessage(view.getViewContext());
                        }
                    }
                }));
    }
}
