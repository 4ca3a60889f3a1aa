/*
 * Defines the view-presenter pair for the course detail screen: the presenter fetches practice
 * data and reports back through exactly two view callbacks, one carrying the data and one asking
 * for the follow state.
 */
package com.allalix.fudao.coursedetail

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq

interface CourseDetailContract {
    interface View : BaseView<Presenter> {
        fun onDataSuccess(data: PractiseInfo)
        fun showFollow()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * The fetch is sent from smartPlanReq, while type is what the presenter saves the result
         * under.
         */
        fun getPlanPractice(id: String, moduleId: Long, chapterId: Long, type: String, level: Int, position: String, smartPlanReq: SmartPlanReq)
    }
}
