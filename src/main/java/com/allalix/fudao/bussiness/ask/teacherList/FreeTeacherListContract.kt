/*
 * Defines how the free-teacher list screen and its presenter talk. The presenter refreshes,
 * searches and pages teachers, and the view shows refresh, empty or failure states and appended
 * TeacherInfo pages.
 */
package com.allalix.fudao.bussiness.ask.teacherList

import com.allalix.base.DefaultView
import com.allalix.base.LoadMoreAble
import com.allalix.base.RefreshAble
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo

interface FreeTeacherListContract {
    interface Presenter : BasePresenter<View> {
        fun refreshTeachers()
        fun searchTeachers(searchKey: String)
        fun loadMoreTeachers()
    }

    interface View : BaseView<Presenter>, RefreshAble, DefaultView, LoadMoreAble<TeacherInfo>
}
