/*
 * Presenter that loads the up-mic setting into ClassSessionHolder, picks a video-auth request by
 * playback flag and lesson type, and records a shown video dialog. Its data sources come from
 * appKodein when it is constructed, and the config and dialog subscriptions are added to the
 * view's composite disposable.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.base.YxBaseView
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.resultSubscribeBy
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoPresenter(private val view: FudaoContract.View, private val isPlayback: Boolean, private val lessonType: Int) : FudaoContract.Presenter {

    private val lessonDataSource: LessonDataSource = appKodein.direct.instance()

    private val userDataSource: UserDataSource = appKodein.direct.instance()

    private val configDataSource: ConfigDataSource = appKodein.direct.instance()


    fun getView(): FudaoContract.View {
        return view
    }

    override fun getBaseView(): YxBaseView {
        return view
    }

    override fun getUpMicConfig() {
        // The returned status is handed to ClassSessionHolder.setMicEnabled, so later mic checks
        // depend on this call having finished.
        configDataSource.getUpMicConfig()
                .resultSubscribeBy { ClassSessionHolder.setMicEnabled(it.status) }
                .addTo(view.compositeDisposable())
    }

    override fun videoAuth(teacherId: String) {
        // Lesson type 4 takes its video auth from a different source than regular lessons
        (if (isPlayback) (if (lessonType == 4) appKodein.direct.instance<SoftwareCheckDataSource>().getVideoAuth()
        else lessonDataSource.getPlaybackVideoAuth())
        else (if (lessonType == 4) lessonDataSource.getTestVideoAuth() else lessonDataSource.getVideoAuth(teacherId)))
                .uiSubscribeBy(
                        onError = {},
                        onNext = {
                            view.videoAuth(it)
                        }
                )
    }

    override fun setVideoDialogShown(teacherId: String) {
        // In playback, nothing is sent.
        if (!isPlayback) {
            userDataSource.setVideoDialogShown(teacherId)
                    .resultSubscribeBy {
                    }
                    .addTo(view.compositeDisposable())
        }
    }


}
