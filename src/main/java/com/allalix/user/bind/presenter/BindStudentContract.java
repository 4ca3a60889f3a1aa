/*
 * Declares the presenter operations for binding a student by school, code or phone, including
 * matching and selecting a found student. It also declares the view callbacks that show students,
 * errors, notices and page completion.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;

import java.util.List;

public interface BindStudentContract {
    interface Presenter {

        /**
         * As interface fields these are implicitly public static final.
         * BindBySchoolPresenter.mBindType starts at 1, the TYPE_SCHOOL value.
         */
        int TYPE_SCHOOL = 1;
        int TYPE_CODE = 2;
        int TYPE_PHONE = 3;

        void loadStudents();

        void loadMatchInfo();

        void bindStudentByCode(String userName, String schoolKeyword);

        void bindBySchool(int type, String userName, String schoolId);

        void selectStudent(MatchStudentInfo.StudentsBean student, String messageToken);

        void bindByPhone(String userName, String mobile);
    }

    interface View extends BaseView {
        void showStudents(List<MatchStudentInfo.StudentsBean> bindStudents, String schoolId);

        void showSelectedStudent(MatchStudentInfo.StudentsBean student, String messageToken);

        /**
         * 登录成功或者可以进入主页的情况
         */
        void finishPage();

        void onBindSuccess();

        void showPhoneError(String phone, String messageToken);

        void showNotice(String title, String message);

        void hideLoading3();
    }
}
