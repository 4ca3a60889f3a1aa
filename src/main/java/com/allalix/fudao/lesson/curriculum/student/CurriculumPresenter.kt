/*
 * Loads a month of lessons into the view's cache, tracks the selected day and renders that day's
 * lessons, an empty view or the guide, and submits leave requests for lessons. loadMonthlyLessons
 * fetches the month from its first day to 23:59:59 on its last day and stores the result with
 * addLessonsOfMonth. It then re-renders currentDay, which is set by selectDay. Every render reads
 * only from the view's cache, so a selected day whose month has not arrived yet shows as empty
 * until the fetch completes.
 */
package com.allalix.fudao.lesson.curriculum.student

import com.allalix.calendar.YearMonth
import com.allalix.calendar.YearMonthDay
import com.allalix.calendar.firstDay
import com.allalix.calendar.lastDayOf
import com.allalix.calendar.toDate
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Each data source defaults to an instance resolved from kodeinConfig, so callers may pass their
 * own.
 */
class CurriculumPresenter(override val view: CurriculumContract.View, private val userDataSource: UserDataSource = kodeinConfig().direct.instance(), private val dataSource: LessonDataSource = kodeinConfig().direct.instance(), private val configDataSource: ConfigDataSource = kodeinConfig().direct.instance(), private val lessonPlaybackDataSource: PlaybackDataSource = kodeinConfig().direct.instance()) : CurriculumContract.Presenter {

    init {
        // Registering here means the view can call back into this presenter as soon as it is
        // constructed.
        view.presenter = this
    }

    override fun loadFollowInfo() {
        userDataSource.getFollowInfo().uiSubscribeBy(onNext = { view.showFollowInfo(it) })
    }

    override fun loadClassConfig() {
        // The loaded config is not used here, and errors go to an empty handler.
        configDataSource.getClassConfig().uiSubscribeBy(onError = { })
    }


    private fun renderDay(day: YearMonthDay) {
        // A null result, meaning the month is not cached yet, is treated the same as a day with no
        // lessons.
        val lessons = this.view.getLessonsAt(day) ?: emptyList()
        // In guide mode the lesson list is shown even when empty, with sampleDataShown set to true
        // in that case.
        if (view.guideHelper.isGuideEnabled()) {
            view.guideHelper.sampleDataShown = lessons.isEmpty()
            view.showLessons(day, lessons)
            view.showCancelClassGuide()
        } else {
            if (lessons.isEmpty()) {
                view.showEmptyView()
            } else {
                view.showLessons(day, lessons)
            }
        }

    }

    override fun loadMonthlyLessons(yearMonth: YearMonth, forceUpdate: Boolean, selectDay: Boolean) {
        // A month already held by the view is not fetched again unless forceUpdate is set, so a
        // refresh must pass forceUpdate to reload.
        if(view.hasLessonsOfMonth(yearMonth) && !forceUpdate){
            return
        }
        // include the whole last day of the month
        val lastDate = yearMonth.lastDayOf().toDate()
                .apply { hours = 23; minutes = 59; seconds = 59 }
        // onFinally ends the refresh and progress indicator after success or failure alike.
        dataSource.getCalenderLessonsV2(yearMonth.firstDay().toDate(), lastDate) { true }.uiSubscribeBy(onError = {
            view.toast(it.messageForUser())
        }, onFinally = {
            view.finishRefresh()
            view.dismissProgress()
        }, onFail = {
            view.toast(it.msg)
        }, onNext = {
            view.addLessonsOfMonth(yearMonth, it)
            currentDay?.apply { renderDay(this) }
        })

    }

    /**
     * Stays null until selectDay is first called, so loads before that do not render anything.
     */
    private var currentDay: YearMonthDay? = null
    override fun selectDay(yearMonthDay: YearMonthDay) {
        currentDay = yearMonthDay
        renderDay(yearMonthDay)
    }

    override fun deleteLesson(teacherId: String, key: String) {
        view.showProgress()
        dataSource.deleteLesson(teacherId, key).uiSubscribeBy(onError = {
            Timber.e(it)
        }, onFinally = {
            view.dismissProgress()
        }, onFail = {
            when (it.code) {
                // Only codes 3417 and 6417 get fixed messages; every other failure shows the
                // server's msg.
                3417 -> {
                    view.toast("您或老师进入过课堂就不能请假啦～")
                }
                6417 ->{
                    view.toast("已连线课程不能请假")
                }
                else -> {
                    view.toast(it.msg)
                }
            }
        }, onNext = {
            view.toast("请假成功")
            view.onDeleteLessonSuccess()
        })
    }
}
