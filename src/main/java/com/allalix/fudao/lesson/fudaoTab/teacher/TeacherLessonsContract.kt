/*
 * Defines the two sides of the MVP pair for the teacher's today-lessons screen: the view renders
 * lessons or an empty state, and the presenter reloads on request.
 */
package com.allalix.fudao.lesson.fudaoTab.teacher

import com.allalix.base.RefreshAble
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo

interface TeacherLessonsContract {
    interface View : BaseView<Presenter>, RefreshAble{
        fun showTodayLessons(lessons: List<TimeTableInfo>)
        fun showEmptyTodayLessons()
    }

    interface Presenter : BasePresenter<View>{
        /**
         * Every call in the fragment passes true.
         */
        fun refreshLessons(refresh: kotlin.Boolean)
    }
}
