/*
 * The view is told of a successful reset; the presenter offers a direct token-based change and a
 * validated reset.
 */
package com.allalix.user.pwd.presenter;

import com.allalix.hfs.base.BaseView;

public interface ResetPwdContract {

    interface View extends BaseView {

        void onResetSuccess();

    }

    interface Presenter {

        void changePassword(String token, String newPassword);

        void resetPassword(String token, String newPassword,String pwd1, String pwd2);

    }

}
