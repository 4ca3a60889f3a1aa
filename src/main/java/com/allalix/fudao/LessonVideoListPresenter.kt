/*
 * Loads a mini-class video list for a view: it shows a progress indicator, asks the lesson data
 * source for the class, and hands the result to the view as class info plus a total count, or as a
 * toast on error or failure.
 */
package com.allalix.fudao

import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MiniClassParam
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class LessonVideoListPresenter(override val view: LessonVideoContract.View,
                               private val lessonDataSource: LessonDataSource = kodeinConfig.direct.instance()) : LessonVideoContract.Presenter {
    override fun loadLessonVideos(param: MiniClassParam) {
        view.showProgress()
        // dismissProgress sits in onFinally rather than in each branch, pairing it with the
        // showProgress call above.
        lessonDataSource.getMiniClass(param)
                .uiSubscribeBy(onError = {
                    view.toast(it.messageForUser())
                }, onNext = {
                    view.showVideo(it.classInfo)
                    view.showVideoSize(it.total)

                },onFail = {
                    view.toast(it.msg)
                },onFinally = {
                    view.dismissProgress()
                })

    }

}
