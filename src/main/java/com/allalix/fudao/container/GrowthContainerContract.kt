/*
 * Defines the MVP pair for the growth container screen. The presenter fetches plan subjects, with
 * force and silent flags, and refreshes. The view shows a plan navigation list or the no-plan
 * state, plus a study-day count.
 */
package com.allalix.fudao.container

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation

interface GrowthContainerContract {

    interface Presenter : BasePresenter<View> {
        fun getPlanSubject(force: Boolean = false, silent: Boolean = false)
        fun refresh()
    }

    interface View : BaseView<Presenter> {
        fun setPlan(navigationList: List<GrowthNavigation>?, forHidden: Boolean = false)
        fun setStudyDailyCount(dayCount: Long)
    }
}
