/*
 * Declares the password-setting contract: the presenter takes a token and a password, and the
 * view, a BaseView, is told through onSetPwdSuccess.
 */
package com.allalix.user.start.presenter;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;

import org.jetbrains.annotations.NotNull;

public interface WeChatSetPwdContract {
    public interface Presenter {
        void setPassword(@NotNull String token, @NotNull String password);
    }

    public interface View extends BaseView {
        void onSetPwdSuccess();

        public final class DefaultImpls {
            /**
             * loadImage passes the view and the ImageView on to
             * BaseView.DefaultImpls.loadingImage.
             */
            public static void loadImage(@NotNull View view, @NotNull ImageView iv) {
                BaseView.DefaultImpls.loadingImage(view, iv);
            }
        }
    }
}
