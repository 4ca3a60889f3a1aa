/*
 * Sets the contract between the registration screen and its presenter. The presenter sends a
 * captcha, registers by phone code or by account, and can cancel. The view receives each outcome.
 */
package com.allalix.user.start.presenter;

import com.allalix.hfs.base.BaseView;

public interface RegisterContract {

    interface View extends BaseView {
        void onRegisterSuccess();
        void onRegisterCancelled();

        /**
         * RegisterPresenter calls this for result code 4044, passing the account the user typed.
         */
        void onAccountExists(String account);

        void onCaptchaSent();
    }

    interface Presenter {

        void sendCaptcha(String account, String ticket);

        void registerByPhone(String code, String account, String password, String invitationCode);

        void registerByAccount(String account,String phone,String password, String invitationCode);

        void cancelRegister();
    }
}
