/*
 * Picks one of four video-check sources from the review flag and lesson type, then forwards each
 * emitted VideoAuth to the view and ignores errors. Data sources come from the Kodein container.
 * The dialog-shown call is skipped in review mode, and its subscription is added to the view's
 * composite disposable.
 */
package com.allalix.fudaoagora.business

import com.github.salomonbrys.kodein.instance
import com.allalix.base.YxBaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonType
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.subscribeSafely
import io.reactivex.rxkotlin.addTo

class FudaoPresenter(
        val view: FudaoContract.View,
        private val isReview: Boolean,
        private val lessonType: LessonType
) : FudaoContract.Presenter {

    /**
     * Casts the view to YxBaseView, so a view of any other type fails here with
     * ClassCastException.
     */
    override fun getBaseView(): YxBaseView = view as YxBaseView

    private val lessonDataSource = kodeinConfig().instance<LessonDataSource>()

    private val userDataSource = kodeinConfig().instance<UserDataSource>()

    override fun videoAuth(teacherId: String) {
        // Only the non-review, non-TEST branch passes teacherId; the other three checks ignore it.
        val itemObservable = if (isReview) {
            if (lessonType == LessonType.TEST) {
                kodeinConfig().instance<SoftwareCheckDataSource>()
                        .softwareCheck()
            } else {
                lessonDataSource.videoPlayVideoCheck()
            }
        } else {
            if (lessonType == LessonType.TEST) {
                lessonDataSource.softwareCheckVideoCheck()
            } else {
                lessonDataSource.videoCheck(teacherId)
            }
        }
        itemObservable
                .uiSubscribeBy(
                        onError = {},
                        onNext = {
                            view.videoAuth(it)
                        }
                )
    }

    override fun setVideoDialogShown(teacherId: String) {
        if (!isReview) {
            userDataSource.showVideoShown(teacherId).subscribeSafely(onNext = {
            }).addTo(view.compositeDisposable())
        }
    }
}
