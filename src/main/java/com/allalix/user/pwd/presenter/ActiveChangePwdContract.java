/*
 * Pairs a view told when a password change finishes with a presenter that makes the change using a
 * token.
 */
package com.allalix.user.pwd.presenter;

import com.allalix.hfs.base.BaseView;

public interface ActiveChangePwdContract {

    interface View extends BaseView {

        void onPasswordChanged();

    }

    interface Presenter {

        void changePassword(String token, String pwd1,String pwd2);

    }

}
