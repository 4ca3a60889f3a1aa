/*
 * Submits an edited custom profile and tells the view when the request reports success.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs4p.mine.task.UserCenterTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;

import io.reactivex.disposables.Disposable;

public class UpdateCustomProfilePresenter extends BasePresenter implements
        UserCenterContract.UpdateCustomProfilePresenter {

    public UserCenterContract.UpdateCustomProfileView view;

    public UserCenterTask task;

    public UpdateCustomProfilePresenter(UserCenterContract.UpdateCustomProfileView view) {
        super(view.getRxManager());
        this.view = view;
        // This UserCenterTask comes from the hfs4p task package and is built on a
        // UserCenterService created by ServiceCreator.
        task = new UserCenterTask(ServiceCreator.create(UserCenterService.class));
    }

    @Override
    public void updateCustomProfile(CustomProfileReq req) {
        // req is passed to updateCustomProfile unchanged, and the response passes
        // YxResultChecker.checkResult() before onValue.
        Disposable rx = task.updateCustomProfile(req)
                .compose(YxResultChecker.checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult yxHttpResult) {
                        // The code is tested again after checkResult(). Only code 0 calls
                        // showUpdateCustomProfileSuccess, and any other code that reaches here
                        // produces no view call.
                        if (yxHttpResult.getCode() == 0) {
                            view.showUpdateCustomProfileSuccess();
                        }
                    }
                });
        addDisposable(rx);
    }
}
