/*
 * Defines the view and presenter pair for package detail: the presenter is asked for details by
 * plan and package id, and the view gets the detail, list rows, a countdown or an error state.
 */
package com.allalix.fudao.lessonplan.detail

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetail
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity

interface PackageDetailContract {

    interface View : BaseView<Presenter> {
        fun setList(data: List<PackageDetailMultipleEntity>)

        fun initView(detail: PackagePlanDetail)

        fun startCountdown(countdown: Long)

        fun showErrorView()
    }

    interface Presenter : BasePresenter<View> {
        fun requestPackageDetail(planId: String, packageId: String)
    }

}
