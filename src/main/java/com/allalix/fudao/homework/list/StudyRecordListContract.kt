/*
 * Declares the view and presenter pair for a load-and-refresh list of StudentHistoryLessonNew
 * entries, where the view also supplies an Int through getSubjectString.
 */
package com.allalix.fudao.homework.list

import com.allalix.fudaobase.mvp.BaseView
import com.allalix.fudaobase.mvp.presenters.LoadRefreshPresenter
import com.allalix.fudaobase.mvp.views.LoadRefreshListView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew

interface StudyRecordListContract {
    interface View : BaseView<Presenter>, LoadRefreshListView<StudentHistoryLessonNew> {
        fun getSubjectString(): Int
    }

    interface Presenter : LoadRefreshPresenter<StudentHistoryLessonNew, View>
}
