/*
 * Defines the presenter and view pair for a lessons screen whose paged list holds
 * StudentHistoryLessonNew items. The view inherits list loading and refreshing from
 * LoadRefreshListView and adds renderers for timetable, totals, tab position, statistics, follow
 * state, empty and network states.
 */
package com.allalix.fudao.lesson.fudaoTab.mylessons

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.fudaobase.mvp.views.LoadRefreshListView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExtendStatInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo

interface MyLessonsContract {
    interface Presenter : BasePresenter<View> {
        //查询今日课程表
        fun loadTodayLessons()

        //课程回放
        fun openLessonReplay(item: StudentHistoryLessonNew)

        fun loadLessons()

        fun refreshLessons()

        //依据科目 过滤 课程
        fun loadLessonsBySubject(subject: String?)

        /**
         * Unlike the subject filter and the keyword search, the teacher argument cannot be null.
         */
        fun filterByTeacher(teacher: String)

        //搜索相关老师的历史课程
        fun searchLessons(keyword: String?)

        fun loadMore()

        fun loadFollowInfo()

        fun loadStatInfo()

        fun loadTimeTable()

        fun loadExtendStats()
    }

    interface View : BaseView<Presenter>, LoadRefreshListView<StudentHistoryLessonNew> {


        fun showTodayLessons(lessons: List<TimeTableInfo>)

        fun showEmptyTodayLessons()

        fun showTotalLessons(total: Int)

        fun showTabPosition(position: Int)

        fun showStatInfo(info: ExtendStatInfo)

        /**
         * The follow info may be null, so implementations must render a missing value.
         */
        fun showFollowInfo(info: FollowInfo?)

        fun hideEmptyView()

        fun showNetworkError()
    }
}
