/*
 * Drives a teacher's monthly lesson calendar by fetching one month's lessons from the lesson data
 * source and handing them to the view, which caches them per month. It then shows the lessons of
 * the selected day. Construction registers the presenter on its view. selectedDay links
 * loadLessonsAt with the fetch callback, so a day picked before its month arrives is drawn again
 * once the data loads.
 */
package com.allalix.fudao.lesson.curriculum.teacher

import com.allalix.calendar.YearMonth
import com.allalix.calendar.YearMonthDay
import com.allalix.calendar.firstDay
import com.allalix.calendar.lastDayOf
import com.allalix.calendar.toDate
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Both data sources default to instances resolved from the shared container, so callers normally
 * pass only the view.
 */
class TeacherCurriculumPresenter(override val view: TeacherCurriculumContract.View,
                                 val dataSource: LessonDataSource = kodeinConfig.direct.instance(),
                                 private val configDataSource: ConfigDataSource = kodeinConfig.direct.instance()) : TeacherCurriculumContract.Presenter {

    /**
     * Day last chosen through loadLessonsAt; while null, a finished month load renders no day
     * list.
     */
    private var selectedDay: YearMonthDay? = null

    init {
        view.presenter = this
    }

    private fun showDayLessons(day: YearMonthDay) {
        // A null answer from the view is treated like an empty list, so the empty view is shown.
        val list = view.getLessonsAt(day) ?: emptyList()
        if (list.isEmpty()) {
            view.showEmptyView()
        } else {
            view.showLessons(day, list)
        }
    }

    override fun getMonthlyLessons(yearMonth: YearMonth, forceRefresh: Boolean) {
        // A month the view already holds is not requested again unless forceRefresh is true.
        if (view.hasLessonsOfMonth(yearMonth) && !forceRefresh) {
            return
        }
        // End of the last day of the month
        val date = yearMonth.lastDayOf().toDate()
        // Setting the time to 23:59:59 fixes the upper bound late on the last day, whatever time
        // toDate produced.
        date.hours = 23
        date.minutes = 59
        date.seconds = 59
        dataSource.getCalenderLessonsV2(yearMonth.firstDay().toDate(), date) { true }
                .uiSubscribeBy(
                        onFail = {
                            view.toast(it.msg)
                        },
                        onError = {
                            view.toast(it.messageForUser())
                        },
                        onFinally = {
                            view.finishRefresh()
                            view.dismissProgress()
                        },
                        onNext = {
                            view.addLessonsOfMonth(yearMonth, it)
                            selectedDay?.let {
                                // Once the month is stored in the view, the selected day is drawn
                                // again from the updated data.
                                showDayLessons(it)
                            }
                        })

    }

    override fun refresh() {
        // Only the class config is requested again, with no callbacks; lessons are not reloaded
        // here.
        configDataSource.getClassConfig().uiSubscribeBy()
    }

    override fun loadLessonsAt(yearMonthDay: YearMonthDay) {
        // The day is stored before rendering so that later month loads redraw it.
        selectedDay = yearMonthDay
        showDayLessons(yearMonthDay)
    }
}
