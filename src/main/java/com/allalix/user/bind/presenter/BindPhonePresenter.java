/*
 * Validates a phone number on the client, then sends either a captcha request or a bind request
 * through UserTask and reports the outcome to a BindPhoneContract.View. Both methods log an event,
 * show a progress message, hand the subscription to the view and hide progress once it terminates.
 * sendCaptcha works with CaptchaHelper: on result code 4048 the helper's dialog is shown, and its
 * callback calls sendCaptcha again with the entered code.
 */
package com.allalix.user.bind.presenter;

import android.text.TextUtils;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.CaptchaHelper;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.users.entity.CaptchaData;

public class BindPhonePresenter implements BindPhoneContract.Presenter {

    public BindPhoneContract.View mView;
    public UserTask mUserTask;

    public CaptchaHelper mCaptchaHelper;

    public BindPhonePresenter(BindPhoneContract.View view) {
        mView = view;
        mUserTask = new UserTask();
        mCaptchaHelper = new CaptchaHelper(view);
    }

    /**
     * The event is logged before validation, so it is recorded even when the phone is empty or
     * badly formatted. Emptiness is checked before format so that each case gets its own dialog.
     * The captcha argument goes to sendBOauthCaptcha and, on a retry, comes from the CaptchaHelper
     * dialog.
     */
    @Override
    public void sendCaptcha(String phone, String captcha) {

        UmengEvent.onEvent(mView.getContext2(), "uc_wjmm_Byzm");

        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showMessageDialog(mView.getContext2(), "请输入11位手机号");
            return;
        }
        if (!CommonUtils.isMobileNumber(phone)) {
            DialogUtil.showMessageDialog(mView.getContext2(), "输入手机格式有误");
            return;
        }
        mView.showProgress(mView.getContext2().getString(R.string.progressloading));
        mView.addDisposable(
                mUserTask.sendBOauthCaptcha(phone, captcha)
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
                            @Override
                            public void onValue(YxHttpResult<CaptchaData> result) {
                                if (result.isSuccess()) {
                                    // The success event id depends on whether HfsApp reports a
                                    // parent client.
                                    if (HfsApp.getInstance().isParentClient()) {
                                        UmengEvent.onEvent(mView.getContext2(), "uc_jz_yx_bdsjh_Byzm");
                                    } else {
                                        UmengEvent.onEvent(mView.getContext2(), "uc_xs_yx_bdsjh_Byzm");
                                    }
                                    mView.onCaptchaSent();
                                } else {
                                    if (result.getCode() == 4044) {
                                        DialogUtil.showMessageDialog(
                                                mView.getContext2(), "手机号已被注册");
                                    } else if (result.getCode() == 4048) {
                                        // Code 4048 opens a non-cancelable captcha dialog whose
                                        // callback calls sendCaptcha again with the mobile and
                                        // code it collects. The return skips dismissDialog, so
                                        // that dialog stays open until a later attempt gets a
                                        // different result.
                                        mCaptchaHelper.showCaptchaNotCancelable(mView.getContext2(), phone,
                                                result, (mobile, captchaCode) -> sendCaptcha(mobile, captchaCode));
                                        return;
                                    } else {
                                        result.showMessage(mView.getContext2());
                                    }
                                }
                                // Reached on success, on 4044 and on any other failure, which
                                // closes the helper dialog opened by an earlier 4048 round.
                                mCaptchaHelper.dismissDialog();
                            }
                        })
        );
    }

    /**
     * Checks the phone the same way sendCaptcha does, also requires a non-empty captcha, then
     * calls sendBindMsgToken. On success the validated phone is passed to onPhoneBound, and code
     * 4044 gets the same fixed dialog as in sendCaptcha.
     */
    @Override
    public void bindPhone(final String phone, String captcha) {

        UmengEvent.onEvent(mView.getContext2(), "uc_wjmm_Bxyb");

        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showMessageDialog(mView.getContext2(), "请输入11位手机号");
            return;
        }
        if (!CommonUtils.isMobileNumber(phone)) {
            DialogUtil.showMessageDialog(mView.getContext2(), "输入手机格式有误");
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            DialogUtil.showMessageDialog(mView.getContext2(), "请输入验证码");
            return;
        }
        mView.showProgress(mView.getContext2().getString(R.string.progressloading));
        mView.addDisposable(
                mUserTask.sendBindMsgToken(phone, captcha)
                        .compose(YxSchedulers.switchSchedulers())
                        .doAfterTerminate(() -> mView.hideProgress())
                        .subscribeWith(new YxSubscriber<YxHttpResult>() {
                            @Override
                            public void onValue(YxHttpResult result) {
                                if (result.isSuccess()) {
                                    mView.onPhoneBound(phone);
                                } else {
                                    if (result.getCode() == 4044) {
                                        DialogUtil.showMessageDialog(
                                                mView.getContext2(), "手机号已被注册");
                                    } else {
                                        result.showMessage(mView.getContext2());
                                    }
                                }
                            }
                        })
        );
    }
}
