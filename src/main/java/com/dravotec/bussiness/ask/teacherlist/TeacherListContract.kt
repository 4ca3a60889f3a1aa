/*
 * Pairs a teacher list view, which can refresh, append loaded teacher entries and show default
 * states, with a presenter that the view calls to reload the list or fetch more teachers.
 */
package com.dravotec.bussiness.ask.teacherlist

import com.allalix.base.DefaultView
import com.allalix.base.LoadMoreAble
import com.allalix.base.RefreshAble
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo

interface TeacherListContract {
    interface View : BaseView<Presenter>, RefreshAble, LoadMoreAble<TeacherInfo>, DefaultView {

    }

    interface Presenter : BasePresenter<View> {
        fun refreshTeachers()
        fun loadMoreTeachers()
    }
}
