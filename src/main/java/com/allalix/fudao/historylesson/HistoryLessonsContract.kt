/*
 * Pairs a view that shows paged StudentHistoryLessonNew rows plus a total count with a presenter
 * that loads, refreshes, pages, filters and searches them, and opens a chosen lesson.
 */
package com.allalix.fudao.historylesson

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.fudaobase.mvp.views.LoadRefreshListView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew

/**
 * MVP contract for the history lessons list.
 */
interface HistoryLessonsContract {

    interface View : BaseView<Presenter>, LoadRefreshListView<StudentHistoryLessonNew> {

        fun showTotalCount(count: Int)

    }

    interface Presenter : BasePresenter<View> {

        fun filterLessons(filterItem: String?)

        fun searchLessons(key: String?)

        fun openLesson(lesson: StudentHistoryLessonNew)

        fun loadFirstPage()

        fun refreshLessons()

        fun loadMore()

        /**
         * Takes only a lesson number, unlike openLesson, which takes the whole lesson entity.
         */
        fun loadLessonDetail(lessonNo: String)
    }
}
