/*
 * Picks a video-authorization source by role and lesson type, stores a class-started flag from the
 * mic config, and records a shown dialog for non-teachers. It prompts the guide popup once mic
 * permission and video playback have both been marked, in either order.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoPresenter(override val view: FudaoContract.View,
                     private val isTeacher: Boolean,
                     private val lessonType: Int)
    : FudaoContract.Presenter {

    /**
     * These data sources are resolved from the Kodein container once, at construction.
     */
    private val lessonDataSource: LessonDataSource = kodeinConfig().direct.instance()
    private val userDataSource: UserDataSource = kodeinConfig().direct.instance()
    private val configDataSource: ConfigDataSource = kodeinConfig().direct.instance()
    /**
     * Both flags start false and are only ever set to true; the popup needs both.
     */
    private var micPermitted = false
    private var videoPlaying = false

    /**
     * The call that completes the pair shows the popup; for example, video already playing and
     * then mic permitted. Any later call with both flags true shows it again.
     */
    private fun updateMicPermitted(permitted: Boolean) {
        micPermitted = permitted
        if (permitted && videoPlaying) {
            view.showGuidePopupWindow()
        }
    }

    private fun updateVideoPlaying(playing: Boolean) {
        videoPlaying = playing
        if (playing && micPermitted) {
            view.showGuidePopupWindow()
        }
    }

    /**
     * Teachers use the software-check source for lesson type 4 and the lesson source otherwise.
     * Others get the list for type 4, or the entry for teacherId otherwise.
     */
    override fun videoAuth(teacherId: String) {
        val observable = if (isTeacher) {
            if (lessonType == 4) {
                // Resolved on each call, and only on this branch.
                val softwareCheckDataSource: SoftwareCheckDataSource = kodeinConfig().direct.instance()
                softwareCheckDataSource.getVideoAuth()
            } else {
                lessonDataSource.getVideoAuth()
            }
        } else {
            if (lessonType == 4) {
                lessonDataSource.getVideoAuthList()
            } else {
                lessonDataSource.getVideoAuthById(teacherId)
            }
        }
        // Each emitted VideoAuth is passed to the view; errors are dropped with no view callback.
        observable.uiSubscribeBy(onNext = { videoAuth ->
            view.videoAuth(videoAuth)
        }, onError = {})
    }

    override fun setVideoDialogShown(teacherId: String) {
        // Teachers skip this; the result is ignored, and the subscription is tied to the view's
        // disposables.
        if (!isTeacher) {
            userDataSource.setVideoDialogShown(teacherId).fdUiSubscribeBy(
                onNext = {})
                .addTo(view.compositeDisposable())
        }
    }

    override fun getUpMicConfig() {
        // The response status becomes the class-started state in ClassSessionHolder.
        configDataSource.getUpMmicConfig().fdUiSubscribeBy(
                onNext = {
                    ClassSessionHolder.setClassStarted(it.status)
                }
        ).addTo(view.compositeDisposable())
    }

    override fun markMicPermitted() {
        updateMicPermitted(true)
    }

    override fun markVideoPlaying() {
        updateVideoPlaying(true)
    }
}
