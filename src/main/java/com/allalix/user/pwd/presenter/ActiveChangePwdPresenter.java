/*
 * Checks two password entries locally, then sends the change request with a token. On success it
 * saves the new password for the current session and reports the outcome to the view. Progress is
 * shown before the request and hidden when the stream ends, and the subscription is handed to the
 * view through addDisposable.
 */
package com.allalix.user.pwd.presenter;

import android.text.TextUtils;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;

public class ActiveChangePwdPresenter implements ActiveChangePwdContract.Presenter {

    public ActiveChangePwdContract.View view;

    public ActiveChangePwdPresenter(ActiveChangePwdContract.View view) {
        this.view = view;
    }

    @Override
    public void changePassword(final String token, final String pwd1,final String pwd2) {
        String message;
        // The format rule is checked before the match, so a bad format is reported before a
        // mismatch. Either failure shows a dialog and sends no request.
        if (!CommonUtils.isValidPassword(pwd1)) {
            message = "\u5bc6\u7801\u75318~20\u4f4d\u6570\u5b57\u3001\u5b57\u6bcd\u548c\u7b26\u53f7\u4e09\u79cd\u7ec4\u6210";
            DialogUtil.showMessageDialog(view.getContext(), message);
            return;
        }
        if (!TextUtils.equals(pwd1, pwd2)) {
            DialogUtil.showMessageDialog(view.getContext(), "\u4e24\u6b21\u8f93\u5165\u4e0d\u4e00\u81f4");
            return;
        }
        view.showProgress();
        view.addDisposable(new UserTask().changePassword(token, pwd1).map(result -> {
            if (result.isSuccess()) {
                // Runs inside map, before results reach onValue, so the stored password is updated
                // only for successful responses, keyed by the current session id.
                AccountDaoImpl.instance.updatePassword(HfsCommonPref.getCommonSessionId(), pwd1);
            }
            return result;
        }).compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        if (value.isSuccess()) {
                            view.onPasswordChanged();
                        } else {
                            value.showMessage(view.getContext());
                        }
                    }
                }));
    }
}
