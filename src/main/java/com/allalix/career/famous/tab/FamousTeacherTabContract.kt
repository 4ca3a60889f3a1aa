/*
 * Pairs a view and a presenter for a tab, where the presenter's two load calls feed the view's
 * show methods for recommendations, pack options, errors and content.
 */
package com.allalix.career.famous.tab

import com.allalix.hfs.base.BaseView
import com.allalix.yxrequest.career.famous.entity.PackOptions
import com.allalix.yxrequest.career.famous.entity.RecommendationEntity

interface FamousTeacherTabContract{
    interface View : BaseView{
        fun showRecommendations(recommendations: List<RecommendationEntity>)

        fun showPackOptions(packOptions: List<PackOptions>)
        fun showError()

        fun showContent()
    }

    interface Presenter{
        fun loadRecommendations()
        fun loadPackOptions()
    }

}
