/*
 * Handles sending the SMS captcha and the two registration routes, and logs analytics events for
 * each outcome. Sending a captcha can loop: on code 4048 the shared CaptchaHelper shows a dialog
 * the user cannot dismiss. Its callback calls sendCaptcha again with the phone and new ticket it
 * returns, and the dialog is closed once a later attempt ends any other way. Registration by phone
 * code or by account reports success or failure through ActionPointHelper. On success it saves the
 * invitation code, and on code 4044 it tells the view the account exists.
 */
package com.allalix.user.start.presenter;

import android.text.TextUtils;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.action.ActionPointHelper;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.CaptchaHelper;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.userRegister.request.OneClickReq;
import com.allalix.yxrequest.users.entity.CaptchaData;
import com.allalix.yxrequest.users.entity.LoginInfo;

public class RegisterPresenter implements RegisterContract.Presenter {

    public RegisterContract.View view;
    public UserTask userTask;
    /**
     * A single helper is kept for the presenter's lifetime, so retried captcha sends reuse and
     * later close the same dialog.
     */
    public CaptchaHelper captchaHelper;
    public ActionPointHelper actionPointHelper;

    public RegisterPresenter(RegisterContract.View view) {
        this.view = view;
        userTask = new UserTask();
        captchaHelper = new CaptchaHelper(view);
        actionPointHelper = new ActionPointHelper(view);
    }

    @Override
    public void sendCaptcha(String account, String ticket) {
        // The event is logged before validation, so it also counts presses with an empty or badly
        // formatted number.
        UmengEvent.onEvent(view.getContext2(), "uc_zc_Byzm");
        // An empty account or one that fails the phone format check shows a dialog and sends no
        // request.
        if (TextUtils.isEmpty(account)) {
            DialogUtil.showMessageDialog(view.getContext2(), "请输入11位手机号");
            return;
        }
        if (!CommonUtils.isPhoneNumber(account)) {
            DialogUtil.showMessageDialog(view.getContext2(), "输入手机格式有误");
            return;
        }
        view.showProgress(view.getContext2().getString(R.string.progressloading));
        view.addDisposable(this.userTask.sendNativeCaptcha(account,ticket)
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
                    @Override
                    public void onValue(YxHttpResult<CaptchaData> result) {
                        // On success, a separate event is logged for the parent client or the
                        // student client before the view is told the code was sent.
                        if (result.isSuccess()) {
                            if (HfsApp.getInstance().isParentClient()) {
                                UmengEvent.onEvent(view.getContext2(), "uc_jz_zczh_Byzm");
                            } else {
                                UmengEvent.onEvent(view.getContext2(), "uc_xs_zczh_Byzm");
                            }
                            view.onCaptchaSent();
                        } else if (result.getCode() == 4044) {
                            view.onAccountExists(account);
                        } else if (result.getCode() == 4048) {
                            // Returns early so the captcha dialog stays open. The callback
                            // re-enters sendCaptcha with the phone and ticket it supplies.
                            captchaHelper.showCaptchaNotCancelable(view.getContext2(), account, result, (lambdaPhone, lambdaTicket) -> {
                                sendCaptcha(lambdaPhone, lambdaTicket);
                            });
                            return;
                        } else {
                            result.showMessage(view.getContext2());
                        }
                        // Every ending except 4048 closes any open captcha dialog, including the
                        // first try when none was shown.
                        captchaHelper.dismissDialog();
                    }
                }));

    }

    @Override
    public void registerByPhone(String code, String account, String password, String invitationCode) {
        view.hideLoading();
        // The request carries the account, code, client type (1 for the student client, 2
        // otherwise) and password. The invitation code is set only when it is not null or empty.
        OneClickReq req = new OneClickReq(account, code,
                HfsApp.getInstance().isStudentClient() ? 1 : 2,password);
        if (!TextUtils.isEmpty(invitationCode)) {
            req.setInvitationCode(invitationCode);
        }
        view.addDisposable(this.userTask.oneClickLogin(req)
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result.isSuccess()) {
                            actionPointHelper.reportRegister("yjzc_tj_cg");
                            // The invitation code is saved only after a successful registration.
                            CommonSPCache.saveInvitationCode(invitationCode);
                            view.onRegisterSuccess();
                        } else {
                            actionPointHelper.reportRegister("yjzc_tj_sb");
                            if (result.getCode() == 4044) {
                                // A null account is passed on as an empty string.
                                view.onAccountExists(account == null ? "" : account);
                            } else {
                                view.showToast(result.getMsg());
                            }
                        }
                    }
                }));

    }

    @Override
    public void registerByAccount(String account,String phone, String password, String invitationCode) {
        UmengEvent.onEvent(view.getContext2(), "uc_zc_Bsczh");
        view.showProgress(view.getContext2().getString(R.string.progressloading));
        // A null or empty invitation code is sent as an empty string.
        view.addDisposable(userTask.loginWithInvitation(account,phone, password, TextUtils.isEmpty(invitationCode) ? "" : invitationCode)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<LoginInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<LoginInfo> result) {
                        if (result.isSuccess()) {
                            actionPointHelper.reportRegister("dxzc_tj_cg");
                            CommonSPCache.saveInvitationCode(invitationCode);
                            view.onRegisterSuccess();
                        } else {
                            actionPointHelper.reportRegister("dxzc_tj_sb");
                            if (result.getCode() == 4044) {
                                view.onAccountExists(account);
                            } else {
                                view.showToast(result.getMsg());
                            }
                        }
                    }
                }));
    }

    @Override
    public void cancelRegister() {
        // Only notifies the view. No request is cancelled here.
        view.onRegisterCancelled();
    }
}
