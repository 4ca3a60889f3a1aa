/*
 * Presenter that connects the view to data sources resolved from the kodein container, passing
 * results to the view or to the shared ClassSessionHolder. getUpMicConfig and setVideoDialogShown
 * register their subscriptions with the view's compositeDisposable.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoPresenter(private val view: FudaoContract.View, private val isTrial: Boolean, private val type: Int) : FudaoContract.Presenter {
    /**
     * Each data source is resolved once, when the presenter is constructed.
     */
    private val lessonDataSource: LessonDataSource = kodein.direct.instance()
    private val userDataSource: UserDataSource = kodein.direct.instance()
    private val configDataSource: ConfigDataSource = kodein.direct.instance()

    override fun getBaseView(): FudaoContract.View = view

    override fun getUpMicConfig() {
        configDataSource.e().subscribeResult {
            // The status goes to the singleton session holder rather than the view, so any reader
            // of ClassSessionHolder sees it.
            ClassSessionHolder.instance.setMicEnabled(it.status)
        }.addTo(getBaseView().compositeDisposable())
    }

    override fun videoAuth(teacherId: String) {
        (if (isTrial) when (type) {
            4 -> kodein.direct.instance<SoftwareCheckDataSource>().c()
            else -> lessonDataSource.f()
        } else (if (type == 4) lessonDataSource.e() else lessonDataSource.f(teacherId))).uiSubscribeBy(
                onError = { },
                onNext = { getBaseView().videoAuth(it) })
    }

    override fun setVideoDialogShown(teacherId: String) {
        // Trial sessions make no call here.
        if (!isTrial) userDataSource.b(teacherId).subscribeResult { }.addTo(getBaseView().compositeDisposable())
    }
}
