/*
 * Fetches a study plan's literacy-improvement detail and passes it to the view, with a progress
 * indicator shown during the request; the data source is the instance resolved from the Kodein
 * container unless the caller passes one.
 */
package com.allalix.fudao.lessonplan.goal.literacyimprovegoal

import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * 素养能力
 */
class LiteracyImprovePresenter(override val view: LiteracyImproveContract.View,
                               private val studyPlanDataSource: StudyPlanDataSource = kodeinConfig().direct.instance()) : LiteracyImproveContract.Presenter {

    override fun loadLiteracyImproveDetail(studyPlanId: String) {
        // Paired with dismissProgress in the onFinally handler below.
        view.showProgress()
        // Errors are only logged, a failure's msg is shown as a toast, and each delivered result
        // goes straight to onGetData.
        studyPlanDataSource.getLiteracyImproveDetail(studyPlanId)
                .uiSubscribeBy(
                        onError = {
                            Timber.e(it.messageForUser())
                        },
                        onFinally = {
                            view.dismissProgress()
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
