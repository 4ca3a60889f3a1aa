/*
 * Uploads a new avatar and then saves it to the user snapshot. uploadAvatar uploads the file and,
 * if the returned string is non-empty, calls updateUserSnapshot with the name and that string. The
 * chain runs on the YxSchedulers schedulers, and its result reaches PersonalView.showPersonalInfo.
 */
package com.allalix.user.mine.presenter;

import android.text.TextUtils;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.Flowable;

import java.io.File;

public class PersonalPresenter extends BasePresenter implements UserCenterContract.PersonalPresenter {

    public UserCenterContract.PersonalView view;
    public UserCenterTask task;

    public PersonalPresenter(UserCenterContract.PersonalView view) {
        super(view.getRxManager());
        this.view = view;
        task = new UserCenterTask();
    }

    @Override
    public void uploadAvatar(String name, File file) {
        addDisposable(task.uploadFile(file)
                .flatMap(s -> {
                    // TextUtils.isEmpty is true for null or "", and Flowable.empty completes
                    // without emitting, so a failed upload value ends the chain with no call to
                    // showPersonalInfo.
                    if (TextUtils.isEmpty(s)) {
                        return Flowable.empty();
                    }
                    return task.updateUserSnapshot(name, s);
                })
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {
                    @Override
                    public void onValue(YxHttpResult<UserSnapshot> result) {
                        // A null result still calls showPersonalInfo, with a null snapshot, so the
                        // view must accept null.
                        UserSnapshot snapshot = null;
                        if (result != null) {
                            snapshot = result.getData();
                        }
                        view.showPersonalInfo(snapshot);
                    }
                }));
    }
}
