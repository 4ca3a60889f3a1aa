/*
 * Declares the view callbacks and the presenter operations for checking a phone's bound status,
 * sending a verification code and binding the phone, as used by YltPresenter.
 */
package com.allalix.exam.report.contract;

import com.allalix.hfs.base.BaseView;

public interface YltContract {
    interface View extends BaseView {
        void showYltStatus(Integer status);

        void onCodeSent();

        void onBindSuccess();
    }

    interface YltViewPresenter {
        void checkYltStatus(String examId);

        void sendVerifyCode(String phone);

        void bindPhone(String phone, String code);
    }

}
