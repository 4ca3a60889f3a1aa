/*
 * Pairs the learning goal screen with its presenter: the presenter loads details for the given
 * study plan ids and returns them to the view through onGetData.
 */
package com.allalix.fudao.lessonplan.goal.learninggoal

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LearningGoalDetail

interface LearningGoalContract {
    interface View : BaseView<Presenter> {
        fun onGetData(learningGoalDetail: LearningGoalDetail)
    }

    interface Presenter : BasePresenter<View> {
        fun loadGoalDetails(ids: kotlin.collections.List<String>)
    }
}
