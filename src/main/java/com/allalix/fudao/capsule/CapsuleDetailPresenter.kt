/*
 * Presenter that loads a capsule's red-dot flags, its lessons and its evaluation state from the
 * data sources and hands the results to the view. Each load method shows progress first and
 * dismisses it in onFinally, so every request brackets its own spinner.
 */
package com.allalix.fudao.capsule

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleRedDot
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.CapsuleEvaluationDataSource
import com.allalix.hfs.fudao.datasource.repositories.SmartPlansDataSource
import com.allalix.hfs.fudao.datasource.repositories.api_v2.CapsuleEvaluationV2DataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Each data source defaults to an instance from the Kodein container, so callers may pass their
 * own instead.
 */
class CapsuleDetailPresenter(override val view: CapsuleDetailContract.View,
                             private val smartPlansDataSource: SmartPlansDataSource = kodeinConfig().direct.instance(),
                             private val capsuleEvaluationDataSource: CapsuleEvaluationDataSource = kodeinConfig().direct.instance(),
                             private val capsuleEvaluationV2DataSource: CapsuleEvaluationV2DataSource = kodeinConfig().direct.instance()) :
        CapsuleDetailContract.Presenter {
    override fun loadCapsuleRedDot(planId: String, capsuleId: String) {
        view.showProgress()
        // On error or failure the view receives a CapsuleRedDot with all three flags false, so it
        // falls back to showing no red dots.
        smartPlansDataSource.getCapsuleRedDot(planId, capsuleId).uiSubscribeBy(
                onError = { view.showCapsuleRedDot(CapsuleRedDot(false, false, false)) },
                onFail = { view.showCapsuleRedDot(CapsuleRedDot(false, false, false)) },
                onFinally = { view.dismissProgress() },
                onNext = { view.showCapsuleRedDot(it!!) }
        )
    }

    override fun loadCapsuleLessons(planId: String, capsuleId: String) {
        view.showProgress()
        // Errors and failures show an empty lesson list rather than leaving the previous one.
        smartPlansDataSource.getCapsuleLessons(planId, capsuleId).uiSubscribeBy(
                onError = { view.showCapsuleLesson(emptyList()) },
                onFail = { view.showCapsuleLesson(emptyList()) },
                onFinally = { view.dismissProgress() },
                onNext = { view.showCapsuleLesson(it!!) }
        )
    }

    /**
     * Only id goes to the request; type is passed unchanged to whichever screen is chosen.
     */
    override fun loadEvaluationState(type: String, id: String) {
        view.showProgress()
        // onError and onFail show different toasts, and neither of them navigates.
        capsuleEvaluationV2DataSource.getCapsuleEvaluationDetail(id).uiSubscribeBy(
                onError = { view.toast("网络错误") },
                onFail = { view.toast("数据错误") },
                onNext = {
                    // No report yet means the evaluation homework still has to be done
                    if (it.originReport == null) {
                        view.gotoHomework(type)
                    } else {
                        view.gotoReport(type)
                    }
                },
                onFinally = {
                    view.dismissProgress()
                }
        )
    }
}
