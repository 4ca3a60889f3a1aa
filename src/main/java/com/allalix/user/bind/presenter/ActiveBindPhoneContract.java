/*
 * Declares the calls between a presenter that sends a verification code and binds a phone number,
 * and the screen it reports back to.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.base.BaseView;

public interface ActiveBindPhoneContract  {

    interface Presenter{
        void sendCaptcha(String phone,String captcha);

        void bindPhone(String phone, String captcha);

    }

    interface View extends BaseView {

        void onCaptchaSent();

        void finishPage();
    }
}
