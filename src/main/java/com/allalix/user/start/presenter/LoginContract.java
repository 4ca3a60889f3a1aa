/*
 * Sets the contract between the login screen and its presenter. Presenter receives the user's
 * actions: the three login routes, the saved-account list and three settings flags. View receives
 * each outcome, one callback per result.
 */
package com.allalix.user.start.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.yxrequest.users.entity.LoginInfo;

import java.util.List;

public interface LoginContract {

    interface View extends BaseView {

        void showAccounts(List<AccountDb> accounts);

        void onAccountRemoved(AccountDb db);

        /**
         * LoginPresenter calls this when a phone login returns data without a user id, passing the
         * phone and ticket it got back.
         */
        void onBindRequired(String phone, String ticket);

        void onPasswordExpired();

        /**
         * LoginPresenter passes false here for server result code 12.
         */
        void onUpdatePasswordRequired(boolean isForce);

        void onLoginSuccess();

        /**
         * Receives the result's data for code 13, which may be null.
         */
        void onLoginInfoIncomplete(LoginInfo loginInfo);

        void onLinkedStudentBlocked();

        void onUpdatePasswordFlag(boolean needUpdatePassword);
    }

    interface Presenter {

        void login(String account,String password);

        /**
         * 手机号登录
         */
        void loginByPhone(String token, String phone, String ticket);

        void quickLogin(String code);

        void removeAccount(AccountDb db);

        void loadAccounts();

        void setAutoLogin(boolean isAutoLogin);

        void setSavePassword(boolean isSavePassword);

        void setPrivacyAccepted(boolean isAccepted);
    }
}
