/*
 * Defines the MVP contract for the teacher's lesson calendar. The presenter loads lessons month by
 * month and by date, and the view caches them per day, shows a day's list or an empty state, and
 * can be refreshed.
 */
package com.allalix.fudao.lesson.curriculum.teacher

import com.allalix.base.RefreshAble
import com.allalix.calendar.YearMonth
import com.allalix.calendar.YearMonthDay
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo

interface TeacherCurriculumContract {

    interface View : BaseView<Presenter>, RefreshAble {
        fun addLessonsOfMonth(yearMonth: YearMonth, dailyLessons: Map<YearMonthDay, List<TimeTableInfo>>)

        fun hasLessonsOfMonth(yearMonth: YearMonth): Boolean

        fun getLessonsAt(yearMonthDay: YearMonthDay): List<TimeTableInfo>?

        fun showLessons(date: YearMonthDay, lessons: List<TimeTableInfo>)

        fun showEmptyView()
    }

    interface Presenter : BasePresenter<TeacherCurriculumContract.View> {
        /**
         * With refresh false, an implementation can use View.hasLessonsOfMonth to skip months
         * already cached.
         */
        fun getMonthlyLessons(month: YearMonth, refresh: Boolean = false)

        /**
         * Can read from View.getLessonsAt, where null means the day has not been loaded.
         */
        fun loadLessonsAt(date: YearMonthDay)

        fun refresh()
    }

}
