/*
 * Defines the screen contract: the presenter takes a subject, possibly null, loads that subject's
 * weak knowledge points, and hands the list to the view through onGetData.
 */
package com.allalix.fudao.raisebook

import com.allalix.base.DefaultView
import com.allalix.base.RefreshAble
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeakKnowledgePoint

class RaiseBookContract {

    interface View : BaseView<Presenter>, DefaultView, RefreshAble {

        fun onGetData(data: List<WeakKnowledgePoint>)

    }

    interface Presenter : BasePresenter<View> {

        fun loadWeakKnowledges(subject: String?)
    }

}
