/*
 * Contract between the splash screens and their login presenter: the presenter logs in from launch
 * parameters and the view handles each outcome.
 */
package com.allalix.hfs.start;

import com.allalix.hfs.base.BaseView;

public interface SplashContract {
    interface View extends BaseView {

        void onSplashFinished();

        void onLoginRequired();

        void onWeChatBindRequired(String openId);
    }

    interface Presenter {
        void loginWithToken(String token);
        void loginWithParams(String oazToken);
    }
}
