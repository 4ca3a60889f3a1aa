/*
 * Checks that the account and password are non-empty, then binds the account with the given token.
 * On success it refreshes the user snapshot and school configuration before notifying the screen.
 * A failed bind shows the server message as a toast and ends the chain with no value, so the
 * success path is skipped. Progress is hidden once the chain terminates.
 */
package com.allalix.user.bind.presenter;

import android.text.TextUtils;

import com.allalix.hfs.event.RefreshInformEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

public class BindAccountPresenter implements BindAccountContract.Presenter {

    public BindAccountContract.View view;
    public UserTask userTask;

    public BindAccountPresenter(BindAccountContract.View view){
        this.view = view;
        userTask = new UserTask();
    }

    @Override
    public void bindAccount(String account, String password, String token) {
        // The account is checked before the password, so an empty form reports the missing account
        // first.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortText(view.getContext2(), "请输入账号");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortText(view.getContext2(), "请输入密码");
            return;
        }

        view.hideLoading();
        view.addDisposable(userTask.bindAccount(account, password, token)
                .compose(YxSchedulers.switchSchedulers())
                .flatMap(ret -> {
                    // On failure the server message is toasted and the empty Flowable completes
                    // the chain without emitting, so no snapshot or config request follows and
                    // onBindSuccess is never reached.
                    if (ret.isSuccess()) {
                        return userTask.fetchUserSnapshot(CommonUtils.isPad(view.getContext2())
                                ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue()).observeOn(AndroidSchedulers.mainThread());
                    } else {
                        ToastUtils.showShortText(view.getContext2(), ret.getMessage());
                        return Flowable.empty();
                    }
                })
                .flatMap(new Function<YxHttpResult<UserSnapshot>, Flowable<YxHttpResult<SchoolConfig>>>() {
                    @Override
                    public Flowable<YxHttpResult<SchoolConfig>> apply(YxHttpResult<UserSnapshot> user) throws Exception {
                        // The snapshot value is ignored; its arrival alone triggers the school
                        // configuration request.
                        return userTask.fetchSchoolConfig().compose(YxSchedulers.switchSchedulers());
                    }
                })
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolConfig> value) {
                        // The refresh event is posted before the screen is told, so other
                        // subscribers learn of the new binding even if the screen closes in
                        // onBindSuccess.
                        EventBus.getDefault().post(new RefreshInformEvent());
                        view.onBindSuccess();
                    }
                }));
    }
}
