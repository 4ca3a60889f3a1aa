/*
 * Defines the two sides of the literacy improvement screen: the presenter loads detail for one
 * plan id and the view receives the resulting detail.
 */
package com.allalix.fudao.lessonplan.goal.literacyimprovegoal

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyImproveDetail

interface LiteracyImproveContract {


    interface Presenter : BasePresenter<View> {
        fun loadLiteracyDetail(planId: String)
    }


    interface View : BaseView<Presenter> {
        fun onGetData(literacyDetail: LiteracyImproveDetail)
    }
}
