/*
 * Declares the school-search contract: the presenter searches by region, school level and name and
 * filters a list by name, and the view receives the schools to show. Every argument is annotated
 * not-null.
 */
package com.allalix.user.bind.presenter;

import com.allalix.yxrequest.regions.entity.School;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索学校
 *
 */
public interface SearchSchoolContract {

    interface View extends com.allalix.hfs.base.BaseView{
        /**
         * 展示学校
         */
        void showSchools(@NotNull List<? extends School> schools);
    }

    interface Presenter  {
        /**
         * 搜索学校
         */
        void searchSchools(@NotNull String regionsId, @NotNull String schoolLevel, @NotNull String schoolName);

        /**
         * 过滤筛选学校
         */
        @NotNull
        List<School> filterSchools(@NotNull List<? extends School> schools, @NotNull String schoolName);
    }
}
