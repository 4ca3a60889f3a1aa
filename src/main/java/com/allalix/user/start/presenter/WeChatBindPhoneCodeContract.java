/*
 * Sets the contract between the WeChat phone-binding code screen and its presenter. The JetBrains
 * @NotNull marks on the string parameters only document that null is not expected. Java does not
 * check them at runtime.
 */
package com.allalix.user.start.presenter;

import com.allalix.hfs.base.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * 微信绑定手机号验证码页面接口
 */
public interface WeChatBindPhoneCodeContract {

    /**
     * The screen's callbacks: a loading state, code sent, a captcha image string, bind success and
     * an error string.
     */
    interface View extends BaseView {
        void showLoading();
        void onCodeSent();
        void showCaptchaImage(@NotNull String captcha);
        void onBindSuccess();
        void showError(@NotNull String captcha);
    }

    /**
     * The user's actions on this screen, each taking the phone with a ticket, code, token or
     * captcha. unBind is the only flag the presenter takes.
     */
    interface Presenter {

        void sendBindCode(@NotNull String phone, @NotNull String ticket);

        void checkBindCode(@NotNull String phone, @NotNull String code);

        void resendCode(@NotNull String phone, @NotNull String ticket);

        void submitBindPhone(@NotNull String captcha, @NotNull String code, @NotNull String phone, boolean unBind);

        void loadCaptcha(@NotNull String phone, @NotNull String ticket);

        void verifyCaptcha(@NotNull String phone, @NotNull String code);

        void bindWeChatAccount(@NotNull String phone, @NotNull String token, @NotNull String ticket);

        void unbindWeChatAccount(@NotNull String phone, @NotNull String token, @NotNull String ticket);

    }
}
