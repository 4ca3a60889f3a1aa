/*
 * Sets the contract between the WeChat phone-binding screen and its presenter. The presenter sends
 * the SMS code, checks the bind state from an error code and message, and binds or unbinds the
 * phone.
 */
package com.allalix.user.start.presenter;

import com.allalix.hfs.base.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 *      微信绑定手机号页面接口
 */
public interface WeChatBindPhoneContract {

    interface View extends BaseView {
        /**
         * Gets the result message and whether a dialog tip should be shown with it.
         */
        void showBindResult(@NotNull String msg, boolean needShowDialogTip);

        void onBindSuccess();
    }

    interface Presenter {
        /**
         * 发送短信验证码
         * @param phone   手机号
         */
        void sendBindCode(@NotNull String phone, @NotNull String ticket);

        /***
         *  检查绑定手机号的状态
         */
        void checkBindState(int errorCode, @NotNull String msg);

        /**
         *  绑定手机号
         */
        void bindPhone(@NotNull String phone, @NotNull String code);

        /**
         * 解绑定手机号
         */
        void unbindPhone(@NotNull String phone, @NotNull String code);
    }


}
