/*
 * Sends an updated custom profile to the user center and tells the view when the server answers
 * with code zero; no progress indicator is shown.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;

public class UpdateCustomProfilePresenter extends BasePresenter implements UserCenterContract.UpdateCustomProfilePresenter {
    public UserCenterContract.UpdateCustomProfileView view;
    public UserCenterTask userCenterTask;

    public UpdateCustomProfilePresenter(UserCenterContract.UpdateCustomProfileView view) {
        super(view.getRxManager());
        this.view = view;
        userCenterTask = new UserCenterTask();
    }

    @Override
    public void submitCustomProfile(CustomProfileReq customProfileReq) {
        // The default result check runs before the subscriber; onValue still tests for code zero
        // itself, so a non-zero code that reaches it gives no callback.
        addSubscription(userCenterTask.updateCustomProfile(customProfileReq)
                .compose(YxResultChecker.<YxHttpResult>checkDefault())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        if (value.getCode() == 0) {
                            view.onCustomProfileUpdated();
                        }
                    }
                }));
    }
}
