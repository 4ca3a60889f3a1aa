/*
 * Loads growth-plan navigation and per-id capsule details from SmartPlansDataSource and hands them
 * to the view. Each load shows progress first; the onFinally callback dismisses it, and failures
 * show the error page. Capsule modules are given a display type and three styled description texts
 * before reaching the view.
 */
package com.allalix.fudao.plan.study

import android.graphics.Typeface
import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.SmartPlansDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GrowthAllStudyPlanPresenter(
        override val view: GrowthAllStudyPlanContract.View,
        private val smartPlansDataSource: SmartPlansDataSource = kodein().direct.instance()
) : GrowthAllStudyPlanContract.Presenter {

    override fun loadNavigation() {
        view.showProgress()
        smartPlansDataSource.getGrowthNavigation().uiSubscribeBy(
                { view.showErrorPage() },
                onFinally = { view.dismissProgress() },
                onFail = { view.showErrorPage() },
                onNext = { view.setSubjectInfo(it.toMutableList()) })
    }

    override fun getCapsuleInfo(id: String, showLoading: Boolean) {
        // Progress is shown only when showLoading is set, and onFinally dismisses it under the
        // same flag, so the two stay paired.
        if (showLoading) {
            view.showProgress()
        }
        val weekReportFlowable = smartPlansDataSource.getGrowingDetail(
                id).map {
            // If data or modules is null, nothing is changed and the item is still passed on
            // unchanged.
            it.data?.modules?.forEach { learnFlowable ->
                learnFlowable.type = when {
                    learnFlowable.learnStatus == "pre" -> {
                        1
                    }//未开学状态
                    learnFlowable.tags.isEmpty() -> {
                        2
                    }//还未首次练习
                    else -> {
                        0
                    }//正常状态
                }
                // For example, missionFinish 3 and missionCount 10 give "任务进度：3/10".
                learnFlowable.missionDec = makeCapsuleDec("任务进度：", "/${learnFlowable.missionCount}", learnFlowable.missionFinish)
                // The rate is scaled to a percentage and truncated, so 0.876 shows as 87%.
                learnFlowable.correctRateDec = makeCapsuleDec("正确率：", "%", (learnFlowable.correctRate * 100).toInt())
                learnFlowable.knowledgeDec = makeCapsuleDec("知识点：", "个", learnFlowable.knowledgeCount)
            }
            it
        }

        weekReportFlowable.uiSubscribeBy(
                { view.showErrorPage() },
                onFinally = {
                    if (showLoading) {
                        view.dismissProgress()
                    }
                },
                onFail = {
                    view.showErrorPage()
                },
                onNext = {
                    view.setCapsuleInfo(it)
                })
    }

    /**
     * The prefix stays plain, the number is bold at size T06 and the suffix is bold at size T02.
     */
    private fun makeCapsuleDec(prefix: String, suffix: String, num: Int): CharSequence {
        return buildSpan {
            addText(prefix)
            style(Typeface.BOLD) {
                absoluteSize(view.context2.resources.getDimension(R.dimen.T06)) {
                    addText(num.toString())
                }
                absoluteSize(view.context2.resources.getDimension(R.dimen.T02)) {
                    addText(suffix)
                }
            }
        }
    }

}
