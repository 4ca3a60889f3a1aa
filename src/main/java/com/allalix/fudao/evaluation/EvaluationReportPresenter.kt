/*
 * Loads an evaluation report from the capsule evaluation data source and passes the result to the
 * view. When no data source is supplied, the presenter uses the one the Kodein container provides.
 */
package com.allalix.fudao.evaluation

import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.api_v2.CapsuleEvaluationV2DataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class EvaluationReportPresenter(override val view: EvaluationReportContract.View,
                                private val capsuleEvaluationV2DataSource: CapsuleEvaluationV2DataSource = kodeinConfig().direct.instance())
    : EvaluationReportContract.Presenter {

    override fun getEvaluationReport(id: String, deviceType: String) {
        // Errors appear as a toast with the exception's localized message, and the onFinally hook
        // dismisses the progress indicator. The subscription is added to the view's composite
        // disposable, so disposing that also cancels this request.
        capsuleEvaluationV2DataSource
                .getCapsuleEvaluationDetail(id, deviceType)
                .uiSubscribeBy(
                        onError = {
                            view.toast(it.localizedMessage)
                        },
                        onFinally = {
                            view.dismissProgress()
                        },
                        onNext = {
                            view.showReport(it)
                        }
                ).addTo(view.compositeDisposable())
    }


}
