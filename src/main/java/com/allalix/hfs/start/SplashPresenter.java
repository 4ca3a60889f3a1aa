/*
 * Turns an external login token or ticket into a stored local session for the splash screen, then
 * loads the user snapshot and school config before telling the view the splash is over. Each login
 * method shows progress, hands its subscription to the view through addDisposable and hides
 * progress once the request terminates. A result with code 0 is written to the account table and
 * the login preferences and then chains into loadConfig. Code 3001 goes to the view's bind
 * callback with the returned session id, and any other code asks the view for a normal login.
 * SplashTask supplies every request.
 */
package com.allalix.hfs.start;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.mine.task.ConfigTask;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.enums.LoginType;
import com.allalix.yxrequest.external.entity.ExternalLoginEntity;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.LoginInfo;

import io.reactivex.Flowable;

public class SplashPresenter implements SplashContract.Presenter {
    public SplashContract.View view;
    public SplashTask task;

    public SplashPresenter(SplashContract.View view) {
        this.view = view;
        task = new SplashTask();
        ARouter.getInstance().inject(this);
    }

    @Override
    public void loginWithToken(String token) {
        view.showProgress();

        // loginByParam posts the token to the first external login endpoint. The subscription is
        // handed to the view so it can be disposed with the screen; a disposal before the request
        // terminates skips dismissProgress, since doAfterTerminate runs only after completion or
        // error.
        view.addDisposable(task.loginByParam(token)
                .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<ExternalLoginEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<ExternalLoginEntity> result) {
                        // Code 0 copies the token, student id and user id into a fresh LoginInfo
                        // before anything is stored.
                        if (result.getCode() == 0) {
                            LoginInfo loginInfo = new LoginInfo();
                            ExternalLoginEntity entity = result.getData();
                            loginInfo.setFdToken(entity.getFdToken());
                            loginInfo.setStudentId(entity.getStudentId());
                            loginInfo.setUserId(entity.getUserId());
                            loginInfo.setFdToken(entity.getFdToken());
                            // The account row is stamped with the current time and tagged
                            // LoginType.B_PORT and marked logged in (skipSplash opens the main screen only then). Its last argument is the user id copied from the
                            // response.
                            AccountDb accountDb = new AccountDb("", "", System.currentTimeMillis(), true, LoginType.B_PORT.getValue(), null, loginInfo.getUserId());
                            // The account row is saved first, then the DAO session is reset, then
                            // the login info goes to preferences; loadConfig runs only after all
                            // three.
                            AccountDaoImpl.instance.saveAccount(accountDb);
                            HfsApp.resetDaoSession();
                            HfsCommonPref.saveLoginInfo(loginInfo);
                            HfsCommonPref.setUserNickname(loginInfo.getFdToken());
                            loadConfig();
                        } else if(result.getCode() == 3001) { // 3001 hands the session id back to the view
                            ExternalLoginEntity entity = result.getData();
                            view.onWeChatBindRequired(entity.getSeesionId());
                        } else {
                            // Any code other than 0 and 3001 sends the view to its regular login
                            // path with nothing saved.
                            view.onLoginRequired();
                        }
                    }
                }));
    }

    @Override
    public void loginWithParams(String params) {
        view.showProgress();

        // Same flow as loginWithToken, but the ticket goes through loginByTicket, which calls the
        // V2 external login endpoint.
        view.addDisposable(task.loginByTicket(params)
        .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<ExternalLoginEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<ExternalLoginEntity> result) {
                        if (result.getCode() == 0) {
                            LoginInfo loginInfo = new LoginInfo();
                            ExternalLoginEntity entity = result.getData();
                            // A success with no data is treated as a failed login rather than
                            // stored.
                            if (entity != null) {
                                loginInfo.setFdToken(entity.getFdToken());
                                loginInfo.setStudentId(entity.getStudentId());
                                loginInfo.setUserId(entity.getUserId());
                                loginInfo.setFdToken(entity.getFdToken());
                                AccountDb accountDb = new AccountDb("", "", System.currentTimeMillis(), true, LoginType.B_PORT.getValue(), null, loginInfo.getUserId());
                                AccountDaoImpl.instance.saveAccount(accountDb);
                                HfsApp.resetDaoSession();
                                HfsCommonPref.saveLoginInfo(loginInfo);
                                HfsCommonPref.setUserNickname(loginInfo.getFdToken());
                                loadConfig();
                            } else {
                                view.onLoginRequired();
                            }
                        } else if(result.getCode() == 3001) { // 3001 hands the session id back to the view
                            ExternalLoginEntity entity = result.getData();
                            view.onWeChatBindRequired(entity.getSeesionId());
                        } else {
                            view.onLoginRequired();
                        }
                    }
                }));
    }

    /**
     * Runs after a successful login. It fetches the user snapshot for this device class and
     * fetches the school config only if the snapshot has a linked student. onSplashFinished is
     * called from the subscriber once a config result arrives, whatever its content, or directly
     * inside flatMap when there is no linked student. When the snapshot request fails, its message
     * is shown and this method does not call onSplashFinished.
     */
    public final void loadConfig() {
        view.showProgress();
        YxSubscriber<YxHttpResult<SchoolConfig>> subscriber =
                new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolConfig> result) {
                        view.onSplashFinished();
                    }
                };

        // isPad picks the device type sent to the server: ANDROIDPAD on a tablet and ANDROIDPHONE
        // otherwise. By the time flatMap runs, fetchUserSnapshot has already stored any successful
        // snapshot in preferences.
        view.addDisposable(task.fetchUserSnapshot(CommonUtils.isPad(
                view.getContext()) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue())
                .compose(YxSchedulers.applySchedulers())
                .flatMap(result -> {
                    if (result.isSuccess()) {
                        UserSnapshot userSnapshot = result.getData();
                        if (userSnapshot != null && userSnapshot.getLinkedStudent() != null) {
                            return new ConfigTask().getSchoolConfig().compose(YxSchedulers.applySchedulers());
                        } else {
                            view.onSplashFinished();
                        }
                    } else {
                        result.showMessage(view.getContext());
                    }
                    // Both non-config branches end the chain with no value, so the subscriber's
                    // onValue is skipped and only doAfterTerminate runs.
                    return Flowable.empty();
                })
                .doAfterTerminate(() -> view.dismissProgress())
                .subscribeWith(subscriber));
    }

}
