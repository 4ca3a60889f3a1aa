/*
 * MVP contract for the student curriculum screen. The presenter fetches lessons one month at a
 * time and passes them to the view as a map from day to lesson list. The view's hasLessonsOfMonth
 * and getLessonsAt let the presenter check which months and days it already holds. Follow info,
 * leave requests and class config are loaded through the same presenter.
 */
package com.allalix.fudao.lesson.curriculum.student

import com.allalix.base.RefreshAble
import com.allalix.calendar.YearMonth
import com.allalix.calendar.YearMonthDay
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo

interface CurriculumContract {
    interface View : BaseView<Presenter>, RefreshAble {
        var guideHelper: CurriculumGuideHelper

        fun showLessons(date: YearMonthDay, lessons: List<TimeTableInfo>)

        fun addLessonsOfMonth(yearMonth: YearMonth, dailyLessons: Map<YearMonthDay, List<TimeTableInfo>>)

        fun hasLessonsOfMonth(yearMonth: YearMonth): Boolean

        fun getLessonsAt(yearMonthDay: YearMonthDay): List<TimeTableInfo>?

        fun showEmptyView()

        fun onDeleteLessonSuccess()

        fun showFollowInfo(it: FollowInfo)

        fun showCancelClassGuide()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * A month the view already holds is fetched again only when forceUpdate is set.
         */
        fun loadMonthlyLessons(month: YearMonth, forceUpdate: Boolean, selectDay: Boolean = false)

        /**
         * Takes a single day, while loadMonthlyLessons takes a whole month. Its result reaches the
         * view through showLessons or showEmptyView.
         */
        fun selectDay(yearMonthDay: YearMonthDay)

        /**
         * A successful leave is reported through onDeleteLessonSuccess.
         */
        fun deleteLesson(teacherId: String, key: String)

        fun loadFollowInfo()

        fun loadClassConfig()
    }
}
