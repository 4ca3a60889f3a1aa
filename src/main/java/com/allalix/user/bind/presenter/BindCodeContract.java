/*
 * Declares what a bind-by-code view must offer and the three bind requests BindCodePresenter runs.
 * The view hears back through onBindSuccess or finishPage.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.base.BaseView;

public interface BindCodeContract {
    interface View extends BaseView {
        void onBindSuccess();

        /**
         * 登录成功或者可以进入主页的情况
         */
        void finishPage();
    }

    interface Presenter {
        void bindByCode(String mobile, String messageToken, String name);

        void bindAndRegister(String studentKeyword, String virtual_user_code, String name);

        void bindMatchedStudent(String studentKeyword, String studentUserId,
                                String userName, String virtualUserCode);
    }
}
