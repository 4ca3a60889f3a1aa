/*
 * Pairs a view and presenter: the presenter fetches knowledge details by courseware id and type,
 * and reports success or failure to the view.
 */
package com.allalix.fudao.lesson.preview.vp

import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KnowledgeDetails

interface PractiseBeforeContract {

    interface View : BaseView<Presenter> {

        fun onDataSuccess(knowledgeDetails: KnowledgeDetails)

        fun onDataError()
    }

    interface Presenter : BasePresenter<View> {

        fun fetchknowledgeDetails(coursewareId: String, type: Int)
    }
}
