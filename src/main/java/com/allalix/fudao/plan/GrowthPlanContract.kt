/*
 * The growth plan screen's presenter and view contract. The presenter loads and saves plan values
 * by string key and provides growth missions as a Flowable. The view, which is also RefreshAble,
 * receives capsule data that may be null, header-card missions, or a request to show a fake header
 * card.
 */
package com.allalix.fudao.plan

import com.allalix.base.RefreshAble
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthCapsuleLearn
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthMissionData
import io.reactivex.Flowable

interface GrowthPlanContract {
    interface Presenter : BasePresenter<View> {

        fun loadPlan(key: String)

        fun savePlan(key: String, value: String)

        fun getGrowthMissions(): Flowable<List<GrowthMissionData>>
    }

    interface View : RefreshAble, BaseView<Presenter> {

        fun setCapsuleInfo(capsules: List<GrowthCapsuleLearn>?)

        fun setHeaderCardData(headerData: List<GrowthMissionData>)

        fun showFakeHeaderCard()
    }
}
