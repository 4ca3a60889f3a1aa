/*
 * Declares the account-binding presenter call and the success callback its screen receives.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.base.BaseView;

public interface BindAccountContract {

    public interface Presenter {
        void bindAccount(String account, String password, String token);
    }

    interface View extends BaseView {
        void onBindSuccess();
    }
}
