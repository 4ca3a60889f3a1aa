package com.allalix.user.set.presenter;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * 更新手机号相关契约接口
 */
public interface ChangePhoneContract {

    /**
     * Presenter side of the phone number change flow; results are reported back through View.
     */
    interface Presenter {

        /**
         * 发送手机验证码
         * @param phone 手机号码
         * @param type 验证码类型
         */
        void sendPhoneCode(final @NotNull String phone, final @NotNull String type);

        /**
         * 更换手机号
         * @param newPhone 新手机号
         * @param code 验证码
         * @param autoRegister 是否自动注册
         */
        void changePhone(final @NotNull String newPhone, final @NotNull String code, final boolean autoRegister);
    }

    /**
     * Implementations must also satisfy BaseView.
     */
    interface View extends BaseView {
        
        /**
         * 显示验证码发送状态
         * @param success 是否发送成功
         */
        void showCodeSent(final boolean success);

        /**
         * 显示手机号错误信息
         * @param msg 错误信息
         */
        void showPhoneError(final @NotNull String msg);

        // 默认实现，转交给 BaseView 的默认实现
        final class DefaultImpls {
            /**
             * Static helper that lets a Java implementation forward loadingImage to the BaseView
             * default.
             */
            public static void loadingImage(@NotNull View view, @NotNull ImageView imageView) {
                BaseView.DefaultImpls.loadingImage(view, imageView);
            }
        }
    }
}
