/*
 * Defines the contract between the account-cancellation presenter and its view. The presenter side
 * checks eligibility, requests a verification code and submits a CancelAccountReq. The view side
 * receives errors, loading changes, success and the financial balance. DefaultImpls lets Java
 * implementers reuse BaseView's default image-loading behaviour.
 */
package com.allalix.user.set.presenter;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.payments.entity.AccountBalance;
import com.allalix.yxrequest.userRegister.request.CancelAccountReq;

import org.jetbrains.annotations.NotNull;

/**
 * 注销账号相关契约接口
 */
public interface AccountContract {

    interface CancelAccountPresent {

        /**
         * 检查是否可以注销账号
         */
        void checkCancelEligibility();

        /**
         * 请求验证码
         */
        void requestVerifyCode();

        /**
         * 提交注销申请
         * @param req 注销请求参数
         */
        void cancelAccount(final @NotNull CancelAccountReq req);

    }

    interface CancelAccountView extends BaseView {
       
       /**
        * 显示错误信息
        * @param msg 错误信息
        */
       void showError(@NotNull final String msg);
       
       /**
        * 显示加载状态
        */
       void showLoading();
       
       /**
        * 隐藏加载状态
        */
       void hideLoading();
       
       /**
        * 注销账号请求成功
        */
       void showCancelSuccess();
       
       /**
        * 显示金融账户余额信息
        * @param balance 账户余额信息
        */
       void showAccountBalance(@NotNull final AccountBalance balance);

        // 默认实现，转交给 BaseView 的默认实现
        final class DefaultImpls {
            /**
             * Static forwarder that lets Java implementers call BaseView's default loadingImage,
             * passing the view itself as the receiver.
             */
            public static void loadingImage(@NotNull CancelAccountView view, @NotNull ImageView imageView) {
                BaseView.DefaultImpls.loadingImage(view, imageView);
            }
        }
    }
}
