/*
 * Declares the forgot-password step: the presenter requests and checks an SMS captcha for a phone,
 * and the view moves to the reset page with the returned token.
 */
package com.allalix.user.pwd.presenter;

import com.allalix.hfs.base.BaseView;

public interface ForgetPwdContract {

    interface View extends BaseView {

        void onCaptchaSuccess();

        void gotoResetPwd(String msgToken, String phone);

        void closeCurrentPage();

    }

    interface Presenter {

        void requestCaptcha(final String phone, final String captcha);

        void goBack();

        void verifyCaptcha(final String phone, final String captcha);

    }

}
