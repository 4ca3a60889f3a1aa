/*
 * Declares the view/presenter pair for the subject-ability screen: the presenter loads by
 * study-plan id, and the view receives the resulting LiteracyDetail.
 */
package com.allalix.fudao.lessonplan.goal.subjectgoal

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyDetail

/**
 * 学科能力
 */
interface SubjectGoalContract {
    interface View : BaseView<Presenter> {
        fun onGetData(literacyDetail: LiteracyDetail)
    }

    interface Presenter : BasePresenter<View> {
        fun loadStudyPlanDetail(studyPlanId: String)
    }
}
