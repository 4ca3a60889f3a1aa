/*
 * Requests a study plan's literacy detail and hands it to the subject-goal view, with a progress
 * indicator shown during the call; the data source is the instance resolved from the Kodein
 * container when the caller passes none.
 */
package com.allalix.fudao.lessonplan.goal.subjectgoal

import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * 学科能力
 */
class SubjectGoalPresenter(override val view: SubjectGoalContract.View,
                           private val studyPlanDataSource: StudyPlanDataSource = kodeinConfig().direct.instance()) : SubjectGoalContract.Presenter {

    override fun loadStudyPlanDetail(studyPlanId: String) {
        // Matched by dismissProgress in the onFinally handler below.
        view.showProgress()
        // Fetches LiteracyDetail, the type View.onGetData takes; a failure's msg is shown as a
        // toast, while errors are only logged.
        studyPlanDataSource.getLiteracyDetail(studyPlanId)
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
