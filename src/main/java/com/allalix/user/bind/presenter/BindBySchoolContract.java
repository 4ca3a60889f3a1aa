/*
 * Declares the calls between a bind-by-school presenter and its screen: searching schools by
 * keyword, loading provinces, loading schools or students by province and city, loading already
 * bound students, and submitting a bind. The screen side shows messages, provinces and students,
 * supplies the search keyword, and can close itself.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.regions.entity.Province;
import com.allalix.yxrequest.userRegister.entity.BindStudent;

import java.util.List;

public interface BindBySchoolContract {

    interface Presenter {

        /**
         * Step values 1 to 3, named school, class and student.
         */
        int STATE_SCHOOL = 1;
        int STATE_CLASS = 2;
        int STATE_STUDENT = 3;

        void searchSchools(String keyword);

        void loadProvinces();

        void loadSchools(String province, String city);

        void loadBoundStudents();

        void loadStudents(String province,String city);

        void submitBind(int currentPage, String bindSchoolOrClassName, String bindClassOrStudentName);
    }

    interface View extends BaseView {

        void showMessage(String msg);

        void showProvinces(List<Province> provinces);

        String getSchoolKeyword();

        void showStudents(List<BindStudent> boundStudents);

        void finishPage();

        /**
         * Redeclares showLoading from BaseView with the same signature.
         */
        @Override
        void showLoading();
    }
}
