/*
 * Loads today's lessons for a teacher screen and tells the view which state to show. The
 * constructor registers itself as the view's presenter. Then refreshLessons shows the refresh
 * indicator and asks the lesson data source for lessons between the start and end of the current
 * local day. On success it shows either today's entry from the result or the empty state. Errors
 * and failures become toasts, and onFinally ends the refresh indicator.
 */
package com.allalix.fudao.lesson.fudaoTab.teacher

import com.allalix.calendar.fromDate
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import java.util.Date
import org.kodein.di.direct
import org.kodein.di.generic.instance

class TeacherLessonsPresenter(
    override val view: TeacherLessonsContract.View,
    private val lessonDataSource: LessonDataSource = dataSourceKodein().direct.instance(),
    private val configDataSource: ConfigDataSource = dataSourceKodein().direct.instance()
) : TeacherLessonsContract.Presenter {

    init {
        // Links the view back to this presenter, so the view can call refreshLessons once it is
        // built.
        view.presenter = this
    }

    override fun refreshLessons(refresh: Boolean) {
        view.showRefresh()
        // The deprecated Date setters move the current moment to 00:00:00 and 23:59:59 of the same
        // local day, giving the query range.
        val todayStartDate = Date()
        todayStartDate.hours = 0
        todayStartDate.minutes = 0
        todayStartDate.seconds = 0
        val todayEndDate = Date()
        todayEndDate.hours = 23
        todayEndDate.minutes = 59
        todayEndDate.seconds = 59
        lessonDataSource.getCalenderLessonsV2(todayStartDate, todayEndDate) { true }.uiSubscribeBy(
                onError = {
                    view.toast(it.messageForUser())
                },
                onFinally = {
                    view.finishRefresh()
                },
                onFail = {
                    view.toast(it.msg)
                }
        ) {
            // The result is keyed by the value fromDate gives for today's start, and the same key
            // is used to check and to fetch. getValue would throw on a missing key, so the null
            // check guards it. A result that holds only other days shows the empty state.
            if (it.isNotEmpty() && it.get(todayStartDate.fromDate()) != null) {
                view.showTodayLessons(it.getValue(todayStartDate.fromDate()))
            } else {
                view.showEmptyTodayLessons()
            }
        }
    }
}
