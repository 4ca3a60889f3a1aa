/*
 * Drives the first step of recovering a password. It validates a phone number, requests a captcha
 * for it, and exchanges the phone plus captcha for a message token that the view uses to open the
 * reset page. Both requests share one view for progress, dialogs and disposables, and each logs an
 * analytics event before validation. The captcha helper is created once per presenter, so one
 * dialog can be shown and later dismissed across repeated requests.
 */
package com.allalix.user.pwd.presenter;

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
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.users.entity.CaptchaData;
import com.allalix.yxrequest.users.entity.MsgToken;

public class ForgetPwdPresenter implements ForgetPwdContract.Presenter {

    public ForgetPwdContract.View view;

    public UserTask userTask;

    public CaptchaHelper captchaHelper;

    public ForgetPwdPresenter(ForgetPwdContract.View view) {
        this.view = view;
        userTask = new UserTask();
        // Built from the same view; requestCaptcha both shows this helper's dialog and dismisses
        // it.
        captchaHelper = new CaptchaHelper(view);
    }

    @Override
    public void requestCaptcha(String phone, String captcha) {
        UmengEvent.onEvent(view.getContext(), "uc_wjmm_Byzm");
        // An empty phone and a malformed phone get different dialogs, and either one stops the
        // request.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showMessageDialog(view.getContext(), "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
            return;
        } else if (!CommonUtils.isValidPhone(phone)) {
            DialogUtil.showMessageDialog(view.getContext(), "\u8f93\u5165\u624b\u673a\u683c\u5f0f\u6709\u8bef");
            return;
        }
        view.showProgress(view.getContext().getString(R.string.progressloading));
        view.addDisposable(userTask.sendUserCaptcha(phone, captcha)
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
                    @Override
                    public void onValue(YxHttpResult<CaptchaData> value) {
                        if (value.isSuccess()) {
                            // The success event name depends on whether the app runs as the parent
                            // client.
                            if (HfsApp.getInstance().isParentClient()) {
                                UmengEvent.onEvent(view.getContext(), "uc_jz_zhmm_Byzm");
                            } else {
                                UmengEvent.onEvent(view.getContext(), "uc_xs_zhmm_Byzm");
                            }
                            view.onCaptchaSuccess();
                        } else if (value.getCode() != 4048) {
                            com.allalix.utils.ToastUtils.showShortText(view.getContext(), value.getMessage());
                        } else {
                            // 4048: show the captcha dialog and retry the request with its input
                            captchaHelper.showCaptchaNotCancelable(view.getContext(), phone, value,
                                    (mobile, code) -> requestCaptcha(mobile, code));
                            // Returning here keeps the captcha dialog open while the user answers
                            // it. Each retry runs this method again, including the event logging
                            // and the phone checks.
                            return;
                        }
                        // Reached after a success or a non-4048 error, and closes any captcha
                        // dialog left from an earlier retry.
                        captchaHelper.dismissDialog();
                    }
                }));
    }

    @Override
    public void goBack() {
        view.closeCurrentPage();
    }

    @Override
    public void verifyCaptcha(final String phone, String captcha) {
        UmengEvent.onEvent(view.getContext(), "uc_wjmm_Bxyb");
        // The phone checks match requestCaptcha, and an empty captcha is also rejected before any
        // request.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showMessageDialog(view.getContext(), "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
            return;
        } else if (!CommonUtils.isValidPhone(phone)) {
            DialogUtil.showMessageDialog(view.getContext(), "\u8f93\u5165\u624b\u673a\u683c\u5f0f\u6709\u8bef");
            return;
        } else if (TextUtils.isEmpty(captcha)) {
            DialogUtil.showMessageDialog(view.getContext(), "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        view.showProgress(view.getContext().getString(R.string.progressloading));
        view.addDisposable(userTask.getCheckPwdMsgToken(phone, captcha)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<MsgToken>>() {
                    @Override
                    public void onValue(YxHttpResult<MsgToken> value) {
                        if (value.isSuccess()) {
                            String token = value.getData().getRetrievingMsgToken();
                            // A success response without a retrieving token is treated as a failed
                            // check and shows a dialog instead of navigating.
                            if (TextUtils.isEmpty(token)) {
                                DialogUtil.showMessageDialog(view.getContext(),
                                        "\u9a8c\u8bc1\u5931\u8d25");
                                return;
                            }
                            view.gotoResetPwd(token, phone);
                        } else {
                            value.showMessage(view.getContext());
                        }
                    }
                }));
    }
}
