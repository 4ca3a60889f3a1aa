/*
 * Runs three login routes through one pipeline: a password login, a one-tap phone login and a
 * WeChat code login. handleLoginResult first checks the login result code, then fetches a user
 * snapshot for this device type. If a linked student is present it may then load the school
 * config. Each route shows progress first and registers its subscription with view.addDisposable.
 * The pipeline hides progress once it finishes. The presenter also loads and deletes saved
 * accounts and forwards three flags to ConfigUtils.
 */
package com.allalix.user.start.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.action.ActionPointHelper;
import com.allalix.hfs.mine.task.ConfigTask;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.R;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ConfigUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.enums.LoginType;
import com.allalix.yxrequest.userRegister.request.JgCheckPhoneReq;
import com.allalix.yxrequest.users.entity.LoginInfo;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {

    public LoginContract.View view;
    public UserTask userTask;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        userTask = new UserTask();
        ARouter.getInstance().inject(this);
    }

    @Override
    public void login(String account, String password) {
        // A null or empty account or password only shows a toast. No progress is shown and no
        // request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showShortRes(view.getContext2(), R.string.login_not_null_tip);
            return;
        }
        UmengEvent.onEvent(view.getContext2(), "uc_dl_Bdl");
        view.showProgress(view.getContext2().getString(R.string.logining));
        // The client type is 1 for the student client and 2 otherwise, and all three login routes
        // send it the same way.
        int type = HfsApp.getInstance().isStudentClient() ? 1 : 2;
        Flowable<YxHttpResult<LoginInfo>> flowable = userTask.loginWithPassword(account, password, type).compose(YxSchedulers.switchSchedulers());
        view.addDisposable(handleLoginResult(flowable));
    }

    @Override
    public void loginByPhone(String token, String phone, String ticket) {
        view.showProgress(view.getContext2().getString(R.string.logining));
        int type = HfsApp.getInstance().isStudentClient() ? 1 : 2;
        // This first step only checks the phone. Its doAfterTerminate hides progress when this
        // check ends, while the nested handleLoginResult chain hides it again when that chain
        // ends.
        Flowable<YxHttpResult<LoginInfo>> flowable = userTask.checkJgPhone((new JgCheckPhoneReq(phone, type))).compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> view.hideProgress());
        view.addDisposable(flowable.subscribeWith(new YxSubscriber<YxHttpResult<LoginInfo>>() {
            @Override
            public void onValue(YxHttpResult<LoginInfo> result) {
                // Only code 0 with data counts as success here, not isSuccess().
                if (result.getCode() == 0 && result.getData() != null) {
                    LoginInfo loginInfo = result.getData();
                    new ActionPointHelper(view).reportRegister("yjzcsqy_yjzc_hqsjh_cg");
                    // An empty user id means the phone maps to no account yet, so the view gets
                    // the phone and ticket to start binding instead of logging in.
                    if (TextUtils.isEmpty(loginInfo.getUserId())) {
                        view.onBindRequired(result.getData().getPhone(),result.getData().getTicket());
                    } else {
                        new ActionPointHelper(view).reportRegister("yjzcsqy_yjzc_dl_cg");
                        // Login info and a saved-account row are written before the pipeline runs,
                        // so the account shows in the saved list even if a later step fails.
                        HfsCommonPref.saveLoginInfo(loginInfo);
                        AccountDb db = new AccountDb(loginInfo.getPhone(), "",
                                System.currentTimeMillis(), false,
                                LoginType.HFS.getValue(), null,
                                loginInfo.getUserId());
                        AccountDaoImpl.instance.saveAccount(db);
                        HfsApp.resetDaoSession();
                        // Wraps the result already received so it goes through the same pipeline
                        // as the other routes. There it is checked again with isSuccess() and code
                        // 11, not with code 0.
                        Flowable<YxHttpResult<LoginInfo>> flowable = Flowable.just(result);
                        view.addDisposable(handleLoginResult(flowable));
                    }
                } else {
                    // A nonzero code or missing data ends the flow here with a toast of the server
                    // message.
                    new ActionPointHelper(view).reportRegister("yjzcsqy_yjzc_hqsjh_sb");
                    view.showToast(result.getMsg());
                }
            }
        }));

    }

    @Override
    public void quickLogin(String code) {
        view.showProgress(view.getContext2().getString(R.string.logining));
        int type = HfsApp.getInstance().isStudentClient() ? 1 : 2;
        Flowable<YxHttpResult<LoginInfo>> flowable = userTask.loginWithWeChat(code,type)
                .compose(YxSchedulers.switchSchedulers());
        view.addDisposable(handleLoginResult(flowable));
    }

    @Override
    public void removeAccount(AccountDb db) {
        // The view is told the account is removed right after deleteAccount is called with the
        // account's user id, without waiting for any result.
        userTask.deleteAccount(db.getUserId());
        view.onAccountRemoved(db);
    }

    @Override
    public void loadAccounts() {
        // Delivers the stored account list to the view through showAccounts.
        view.addDisposable(userTask.getLoginAccounts()
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<List<AccountDb>>() {
                    @Override
                    public void onValue(List<AccountDb> value) {
                        view.showAccounts(value);
                    }
                }));
    }

    /**
     * Each of the three setters only forwards its flag to a ConfigUtils setter. None of them keeps
     * any state on the presenter.
     */
    @Override
    public void setAutoLogin(boolean isAutoLogin) {
        ConfigUtils.setRelease(isAutoLogin);
    }

    @Override
    public void setSavePassword(boolean isSavePassword) {
        ConfigUtils.setTiKu(isSavePassword);
    }

    @Override
    public void setPrivacyAccepted(boolean isAccepted) {
        ConfigUtils.setPreRelease(isAccepted);
    }

    @NonNull
    public final Disposable handleLoginResult(Flowable<YxHttpResult<LoginInfo>> flowable) {
        return flowable
                .flatMap(loginResult -> {
                    // Code 11 counts as success even when isSuccess() is false. For example, code
                    // 12 calls onUpdatePasswordRequired(false) and then returns an empty stream,
                    // so no snapshot request is made.
                    if (!loginResult.isSuccess() && loginResult.getCode() != 11) {
                        if (loginResult.getCode() == 10) {
                            view.onPasswordExpired();
                        } else if (loginResult.getCode() == 12) {
                            view.onUpdatePasswordRequired(false);
                        } else if (loginResult.getCode() == 13) {
                            LoginInfo loginInfo = loginResult.getData();
                            view.onLoginInfoIncomplete(loginInfo);
                        } else if (loginResult.getCode() == 4046) {
                            view.showToast(loginResult.getMsg());
                        } else {
                            loginResult.showMessage(view.getContext2());
                        }
                        return Flowable.empty();
                    }
                    // The data can be null on a passing result, and the update-password flag is
                    // only reported when it is present.
                    if (loginResult.getData() != null) {
                        view.onUpdatePasswordFlag(loginResult.getData().isNeedUpdatePassword());
                    }
                    int deviceType;
                    // The snapshot is requested with the pad device type on tablets and the phone
                    // device type otherwise.
                    if (CommonUtils.isPad(view.getContext2())) {
                        deviceType = DeviceType.ANDROIDPAD.getValue();
                    } else {
                        deviceType = DeviceType.ANDROIDPHONE.getValue();
                    }
                    return userTask.fetchUserSnapshot(deviceType)
                            .compose(YxSchedulers.switchSchedulers());
                })
                .flatMap(userSnapshotResult -> {
                    if (userSnapshotResult.isSuccess()) {
                        // A snapshot without a linked student ends the login at once with
                        // onLoginSuccess, and the school config is not loaded.
                        if (userSnapshotResult.getData().getLinkedStudent() != null) {
                            // Without shielding, or for a restricted school, go on with loading the school config
                            if (!ShieldUtil.isKedaShield() || isRestrictedSchool(userSnapshotResult.getData().getLinkedStudent().getSchoolId())) {
                                return new ConfigTask().getSchoolConfig()
                                        .compose(YxSchedulers.switchSchedulers());
                            } else {
                                // Reached only when shielding is on and the school id is not one
                                // of the fixed restricted ids. The login stops here with no
                                // success callback.
                                view.onLinkedStudentBlocked();
                            }
                        } else {
                            view.onLoginSuccess();
                        }
                    } else {
                        // A failed snapshot shows its message and ends the stream empty.
                        userSnapshotResult.showMessage(view.getContext2());
                    }
                    return Flowable.empty();
                })
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolConfig> result) {
                        // Any emitted school-config result ends in onLoginSuccess, whether it
                        // succeeded or not. The config itself is not read here.
                        view.onLoginSuccess();
                    }
                });
    }

    /**
     * 是否为固定的受限学校
     */
    public final boolean isRestrictedSchool(String schoolId) {
        // A null or empty id returns false before it is compared with the two fixed ids.
        if (TextUtils.isEmpty(schoolId)) {
            return false;
        }
        return TextUtils.equals(schoolId, "000000000000000000000516")
                || TextUtils.equals(schoolId, "000000000000000000013570");
    }
}
