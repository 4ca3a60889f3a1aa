/*
 * Fetches pre-course info for an id from the lesson data source and passes it to the view,
 * wrapping the request in a progress indicator.
 */
package com.allalix.fudao.lesson.predetail

import com.allalix.base.YxBaseView
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PrepareDetailPresenter(override val view: PrepareDetailContract.View,
        val lessonDataSource: LessonDataSource = kodeinConfig().direct.instance()) : PrepareDetailContract.Presenter {


    override val baseView: YxBaseView get()= view as YxBaseView

    override fun getResource(id: String) {
        view.showProgress()
        // onFinally dismisses the progress on every outcome; errors toast their message, or the
        // throwable's text when the message is null.
        lessonDataSource.getPreCourseInfo(id).uiSubscribeBy(
                onFinally = {
                    view.dismissProgress()
                },
                onError = {
                    view.toast(it.message ?: it.toString())
                },
                onFail = {
                    view.toast(it.msg)
                },
                onNext = {
                    view.onGetData(it)
                }
        )
    }
}
