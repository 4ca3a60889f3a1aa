/*
 * Validates a phone number, requests a verification code for it, and then activates an imported
 * account with the phone and code. Activation runs three requests in sequence: activate, then
 * fetch the user snapshot for this device type, then fetch the school configuration. The page
 * closes only after the last request yields a value. When sending the code returns 4048, a
 * verification dialog opens, and its result calls sendCaptcha again with the new captcha. A
 * progress indicator is shown before each request and hidden once the chain terminates.
 */
package com.allalix.user.bind.presenter;

import android.text.TextUtils;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.CaptchaHelper;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.userRegister.entity.ActiveInfo;
import com.allalix.yxrequest.users.entity.CaptchaData;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class ActiveBindPhonePresenter implements ActiveBindPhoneContract.Presenter {

    public ActiveBindPhoneContract.View view;
    public UserTask userTask;
    /**
     * Built around the same view so its dialog appears on this screen. The single instance
     * persists across retries, so dismissDialog closes a dialog that an earlier call opened.
     */
    public CaptchaHelper captchaHelper;

    public ActiveBindPhonePresenter(ActiveBindPhoneContract.View view){
        this.view = view;
        userTask = new UserTask();
        captchaHelper = new CaptchaHelper(view);
    }

    @Override
    public void sendCaptcha(String phone, String captcha) {

        // The empty check runs before the format check, so an empty field gets the length prompt
        // rather than the format error.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showMessageDialog(view.getContext2(), "请输入11位手机号");
            return;
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            DialogUtil.showMessageDialog(view.getContext2(), "输入手机格式有误");
            return;
        }

        view.showProgress(view.getContext2().getString(com.allalix.hfs.R.string.progressloading));
        // doAfterTerminate hides the progress indicator whether the request completes or fails.
        view.addDisposable(userTask.sendImportedUserCaptcha(phone, captcha)
                .doAfterTerminate(() -> view.hideProgress()).subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
                    @Override
                    public void onValue(YxHttpResult<CaptchaData> value) {
                        if (value.isSuccess()) {
                            // On success, an analytics event is logged under a parent-app or
                            // student-app name before the screen is told the code was sent.
                            if (HfsApp.getInstance().isParentClient()) {
                                UmengEvent.onEvent(view.getContext2(), "uc_jz_jhzh_Byzm");
                            } else {
                                UmengEvent.onEvent(view.getContext2(), "uc_xs_jhzh_Byzm");
                            }
                            view.onCaptchaSent();
                        } else if (value.getCode() == 4044) {
                            DialogUtil.showMessageDialog(view.getContext2(), "手机号已被注册");
                        } else if (value.getCode() == 4048) {
                            // verify through the captcha helper, then send again
                            captchaHelper.showCaptchaNotCancelable(view.getContext2(), phone, value, (phone1, captcha1) -> {
                                sendCaptcha(phone1, captcha1);
                            });
                            // Returning here skips dismissDialog below, so the non-cancelable
                            // verification dialog stays open until a later response from the
                            // retried sendCaptcha closes it.
                            return;
                        } else {
                            value.showMessage(view.getContext2());
                        }
                        // Reached on success, on 4044 and on any other error code. It closes any
                        // verification dialog left open by an earlier 4048, so the retry path ends
                        // with the dialog gone.
                        captchaHelper.dismissDialog();
                    }
                }));
    }

    @Override
    public void bindPhone(String phone, String captcha) {
        // Binding also requires a non-empty verification code, which sendCaptcha does not check.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showMessageDialog(view.getContext2(), "请输入11位手机号");
            return;
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            DialogUtil.showMessageDialog(view.getContext2(), "输入手机格式有误");
            return;
        } else if (TextUtils.isEmpty(captcha)) {
            DialogUtil.showMessageDialog(view.getContext2(), "请输入验证码");
            return;
        }

        view.showProgress(view.getContext2().getString(com.allalix.hfs.R.string.progressloading));
        view.addDisposable(userTask.activateImportedUser(phone, captcha)
                .compose(YxSchedulers.switchSchedulers())
                .flatMap(new Function<YxHttpResult<ActiveInfo>, Flowable<YxHttpResult<UserSnapshot>>>() {
                    @Override
                    public Flowable<YxHttpResult<UserSnapshot>> apply(YxHttpResult<ActiveInfo> result) throws Exception {
                        // Only code 0 continues the chain. On 4044 or any other code, a message is
                        // shown and Flowable.empty completes the stream with no value, so
                        // finishPage is never called while doAfterTerminate still hides the
                        // progress indicator.
                        if (result.getCode() == 0) {
                            // The device type sent with the snapshot request is the tablet value
                            // on a tablet and the phone value otherwise.
                            return userTask.fetchUserSnapshot(CommonUtils.isPad(view.getContext2())
                                    ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue()).compose(YxSchedulers.switchSchedulers());
                        } else if (result.getCode() == 4044) {
                            DialogUtil.showMessageDialog(view.getContext2(), "手机号已被注册");
                        } else {
                            result.showMessage(view.getContext2());
                        }
                        return Flowable.empty();
                    }
                })
                .flatMap(new Function<YxHttpResult<UserSnapshot>, Flowable<YxHttpResult<SchoolConfig>>>() {
                    @Override
                    public Flowable<YxHttpResult<SchoolConfig>> apply(YxHttpResult<UserSnapshot> result) throws Exception {
                        // The snapshot result is not inspected: any emitted snapshot leads
                        // straight to the school configuration request.
                        return userTask.fetchSchoolConfig().compose(YxSchedulers.switchSchedulers());
                    }
                })
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolConfig> value) {
                        // Called only when the configuration request emits a value, meaning all
                        // three requests have run.
                        view.finishPage();
                    }
                })
        );
    }
}
