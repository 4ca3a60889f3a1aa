/*
 * Declares the view and presenter interfaces for a growth screen; the presenter loads credit
 * stats, study-plan filters, study plans and follow info, and passes each result to the matching
 * view method.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.base.RefreshAble
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExtendStatInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlan

interface GrowthContract {

    interface View : BaseView<Presenter>, RefreshAble {

        fun showCreditInfo(info: ExtendStatInfo)

        /**
         * The filter has two nested string-keyed levels, and each inner key maps to a list of
         * strings.
         */
        fun showStudyPlanFilter(filter: Map<String, Map<String, List<String>>>)

        fun showStudyPlanList(list: List<StudyPlan>)

        /**
         * The follow info may be null.
         */
        fun showFollowInfo(follow: FollowInfo?)

        fun showEmptyOrErrorView()

    }

    interface Presenter : BasePresenter<View> {

        fun refresh()

        fun loadStudyPlanFilter()

        /**
         * Any of the three filter values may be null.
         */
        fun loadStudyPlans(grade: String?, subject: String?, semester: String?)

        fun loadCreditInfo()

        fun loadFollowInfo()
    }
}
