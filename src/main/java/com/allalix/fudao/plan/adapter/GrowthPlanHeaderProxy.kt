/*
 * Default methods route header work through a GrowthPlanHeaderHelper and the adapter that hosts
 * the header, so implementers only supply those two. addHeader must run first, because
 * setBannerData and setTabSelect look up their views inside delegateAdapter.headerLayout.
 */
package com.allalix.fudao.plan.adapter

import android.content.Context
import androidx.annotation.IntRange
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthMissionData

interface GrowthPlanHeaderProxy {
    val tabIndex: Int
        get() = headerHelper.tabIndex
    val headerHelper: GrowthPlanHeaderHelper
    val delegateAdapter: BaseQuickAdapter<*, BaseViewHolder>

    /**
     * Only the helper's stored tab views are dropped; the header view stays attached to the
     * adapter.
     */
    fun clearHeader() {
        headerHelper.clearViews()
    }

    fun addHeader(context: Context, onViewClickListener: (Int) -> Unit) {
        val view = headerHelper.createHeaderView(context, onViewClickListener)
        delegateAdapter.addHeaderView(view)
    }

    fun setBannerData(bannerData: List<GrowthMissionData>) {
        headerHelper.bindBanner(delegateAdapter.headerLayout, bannerData)
    }

    fun setTabSelect(@IntRange(from = 0, to = 2) index: Int, animation: Boolean = false) {
        headerHelper.setTabSelect(delegateAdapter.headerLayout, index, animation)
    }
}
