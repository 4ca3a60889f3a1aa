/*
 * Updates one field of the linked student's information and shows the updated student returned by
 * the request.
 */
package com.allalix.hfs4p.mine.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.disposables.Disposable;

public class UpdateBindStudentInfoPresenter extends BasePresenter
        implements UserCenterContract.UpdateBindStudentInfoPresenter {

    public UserCenterTask task;

    public UserCenterContract.UpdateBindStudentInfoView view;

    public UpdateBindStudentInfoPresenter(UserCenterContract.UpdateBindStudentInfoView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask();
    }

    @Override
    public void updateBindStudentInfo(String key, String value) {
        // key and value are forwarded unchanged to updateLinkedStudentInfo as a single field
        // update. The response passes YxResultChecker.checkResult(), and its getData() goes to
        // showBindStudentInfo without a null check.
        Disposable rx = task.updateLinkedStudentInfo(key, value)
                .compose(YxResultChecker.checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot.LinkedStudentBean>>() {
                    @Override
                    public void onValue(YxHttpResult<UserSnapshot.LinkedStudentBean> value) {
                        view.showBindStudentInfo(value.getData());
                    }
                });
        addDisposable(rx);
    }
}
