/*
 * Pairs a view that renders a fetched CapsuleEvaluationDetail with a presenter that requests a
 * report by id and device type.
 */
package com.allalix.fudao.evaluation

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail

interface EvaluationReportContract {

    interface View : BaseView<Presenter> {

        fun showReport(reportDetail: CapsuleEvaluationDetail)

    }

    interface Presenter : BasePresenter<View> {

        fun getEvaluationReport(id: String, deviceType: String)

    }


}
