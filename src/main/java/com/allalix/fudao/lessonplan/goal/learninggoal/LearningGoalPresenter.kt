/*
 * Requests learning goal details for the given study plan ids and passes them to the view, showing
 * progress while the request runs. The data source defaults to one resolved from the Kodein
 * container but can be passed in instead.
 */
package com.allalix.fudao.lessonplan.goal.learninggoal

import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudyPlanIds
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class LearningGoalPresenter(override val view: LearningGoalContract.View,
                            private val studyPlanDataSource: StudyPlanDataSource = kodeinConfig().direct.instance()) : LearningGoalContract.Presenter {


    override fun loadGoalDetails(studyPlanIds: List<String>) {
        view.showProgress()
        studyPlanDataSource.getLearningGoalDetails(StudyPlanIds(studyPlanIds))
                .uiSubscribeBy(onError = { Timber.e(it.messageForUser()) }, onFinally = { view.dismissProgress() }, onFail = { view.toast(it.msg) }) {
                    view.onGetData(it)
                }
    }
}
