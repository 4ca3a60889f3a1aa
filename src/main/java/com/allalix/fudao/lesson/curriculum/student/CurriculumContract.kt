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

        /**
         * Lessons are grouped by day within the given month.
         */
        fun addLessonsOfMonth(yearMonth: YearMonth, dailyLessons: Map<YearMonthDay, List<TimeTableInfo>>)

        fun hasLessonsOfMonth(yearMonth: YearMonth): Boolean

        /**
         * A null result is distinct from an empty list.
         */
        fun getLessonsAt(yearMonthDay: YearMonthDay): List<TimeTableInfo>?

        fun showEmptyView()

        fun onDeleteLessonSuccess()

        fun showFollowInfo(it: FollowInfo)

        fun showCancelClassGuide()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Reading from the cache is off unless requested.
         */
        fun getMonthlyLessons(month: YearMonth, refresh: Boolean, fromCache: Boolean = false)

        fun loadLessonsOf(date: YearMonthDay)

        /**
         * A successful delete is reported through onDeleteLessonSuccess.
         */
        fun deleteLesson(lessonId: String, lessonUrl: String)

        fun loadFollowInfo()

        fun refreshCurriculum()
    }
}
