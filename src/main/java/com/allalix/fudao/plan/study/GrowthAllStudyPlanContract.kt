/*
 * Pairs presenters and views: the activity calls loadNavigation and receives setSubjectInfo, each
 * page fragment calls getCapsuleInfo and receives setCapsuleInfo, and both can receive
 * showErrorPage.
 */
package com.allalix.fudao.plan.study

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowingDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation

interface GrowthAllStudyPlanContract {

    interface Presenter : BasePresenter<View> {

        fun getCapsuleInfo(id: String, isSelect: Boolean = true)
        fun loadNavigation()

    }

    interface View : BaseView<Presenter> {

        fun setSubjectInfo(navigationList: MutableList<GrowthNavigation>)
        fun setCapsuleInfo(detail: GrowingDetail)
        fun showErrorPage()

    }

}
