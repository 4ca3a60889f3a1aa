/*
 * Presenter for the class session that resolves its data sources from the fudao Kodein container
 * and pushes results to the view. The guide popup waits on two flags, set by onUiReady and
 * onGuideDataReady in either order. Whichever call arrives second shows it, and since neither flag
 * is reset, each later call shows it again. Video authorization is picked from four sources by the
 * teacher flag and lessonType, and the mic config status is copied into both session holders.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.base.uiSubscribeBy as baseUiSubscribeBy
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoPresenter(override val view: FudaoContract.View,
                     private val teacher: Boolean,
                     private val lessonType: Int) : FudaoContract.Presenter {

    private val lessonDataSource = fudaoKodein().direct.instance<LessonDataSource>()
    private val userDataSource = fudaoKodein().direct.instance<UserDataSource>()
    private val configDataSource = fudaoKodein().direct.instance<ConfigDataSource>()
    private val playbackDataSource = fudaoKodein().direct.instance<PlaybackDataSource>()

    private var evaluated: Boolean = false

    // The guide popup is shown once both the UI and the guide data are ready.
    private var guideDataReady: Boolean = false
    private var uiReady: Boolean = false

    private fun setGuideDataReady(ready: Boolean) {
        guideDataReady = ready
        if (uiReady && guideDataReady) {
            view.showGuidePopupWindow()
        }
    }

    private fun setUiReady(ready: Boolean) {
        uiReady = ready
        if (uiReady && guideDataReady) {
            view.showGuidePopupWindow()
        }
    }

    override fun isEvaluated(): Boolean {
        return evaluated
    }

    override fun setEvaluated(evaluated: Boolean) {
        this.evaluated = evaluated
    }

    override fun getEvaluateState(lessonId: String) {
        // The first argument is the inverse of the teacher flag; the returned isAlready value
        // replaces the evaluated flag.
        playbackDataSource.getEvaluationStatus(!teacher, lessonId)
                .baseUiSubscribeBy(onNext = {
                    setEvaluated(it.isAlready)
                })

    }

    override fun onUiReady() {
        setUiReady(true)
    }

    override fun onGuideDataReady() {
        setGuideDataReady(true)
    }

    override fun setVideoDialogShown(teacherId: String) {
        // Only students record that the dialog was shown; for teachers the call does nothing. The
        // subscription is registered in view.disposables.
        if(!teacher) {
            userDataSource.setVideoDialogShown(teacherId)
                    .fdUiSubscribeBy(onNext = {
                    }).addTo(view.disposables)
        }
    }

    override fun videoAuth(teacherId: String) {
        (if (teacher) {
            if (lessonType == 4) {
                fudaoKodein().direct.instance<SoftwareCheckDataSource>().getVideoAuth()
            } else {
                lessonDataSource.getVideoAuth()
            }
        } else {
            if (lessonType == 4) {
                lessonDataSource.getVideoAuthList()
            } else {
                lessonDataSource.getVideoAuthById(teacherId)
            }
        }).uiSubscribeBy(
                onError = {

                },
                onNext = {
                    view.videoAuth(it)
                }
        )
    }

    override fun getUpMicConfig() {
        configDataSource.getUpMmicConfig()
                .fdUiSubscribeBy(onNext = {
                    ClassSessionHolder.setReady(it.status)
                    NewUIClassSessionHolder.whiteboardVisible = it.status

                })
                .addTo(view.disposables)
    }

}
