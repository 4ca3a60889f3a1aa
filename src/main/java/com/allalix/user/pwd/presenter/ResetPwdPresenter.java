/*
 * Finishes password recovery with two request paths that report through the same success callback
 * and the same server message display. changePassword sends the token and new password without
 * local checks. resetPassword first applies the password rule and the confirmation match, then
 * logs an event. Both show progress until the stream terminates and register the subscription with
 * the view.
 */
package com.allalix.user.pwd.presenter;

import android.text.TextUtils;

import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;

public class ResetPwdPresenter implements ResetPwdContract.Presenter {

    public UserTask userTask;

    public ResetPwdContract.View view;

    public ResetPwdPresenter(ResetPwdContract.View view) {
        this.view = view;
        userTask = new UserTask();
    }

    @Override
    public void changePassword(String token, String newPassword) {
        // Unlike resetPassword, no local checks run here, so a rejected password is reported only
        // through the response message.
        view.showProgress();
        view.addDisposable(userTask.changePassword(token, newPassword)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        if (value.isSuccess()) {
                            view.onResetSuccess();
                        } else {
                            value.showMessage(view.getContext());
                        }
                    }
                }));
    }

    @Override
    public void resetPassword(String token, String newPassword, String pwd1, String pwd2) {
        String message;
        // Uses the same order as the active change screen: the format of pwd1 first, then equality
        // with pwd2. Each failure ends with a dialog.
        if (!CommonUtils.isValidPassword(pwd1)) {
            message = "\u5bc6\u7801\u75318~20\u4f4d\u6570\u5b57\u3001\u5b57\u6bcd\u548c\u7b26\u53f7\u4e09\u79cd\u7ec4\u6210";
            DialogUtil.showMessageDialog(view.getContext(), message);
            return;
        }
        if (!TextUtils.equals(pwd1, pwd2)) {
            DialogUtil.showMessageDialog(view.getContext(), "\u4e24\u6b21\u8f93\u5165\u4e0d\u4e00\u81f4");
            return;
        }
        // The event is logged only once both checks pass, not for rejected input.
        UmengEvent.onEvent(view.getContext(), "uc_wjmm_czmm_Bqr");
        view.showProgress();
        // The request carries newPassword and pwd1; pwd2 is used only for the match check above.
        view.addDisposable(userTask.resetPassword(newPassword, pwd1)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        if (value.isSuccess()) {
                            view.onResetSuccess();
                        } else {
                            value.showMessage(view.getContext());
                        }
                    }
                }));
    }
}
