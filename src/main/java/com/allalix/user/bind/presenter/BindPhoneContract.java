/*
 * Declares the captcha-sending and phone-binding calls and their view callbacks, which
 * BindPhonePresenter implements.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.base.BaseView;

public interface BindPhoneContract {

    interface View extends BaseView {
        void onCaptchaSent();

        void onPhoneBound(String phone);
    }

    interface Presenter {
        void sendCaptcha(String phone, String captcha);

        void bindPhone(String phone, String captcha);
    }

}
