/*
 * Defines the view and presenter pair for a PeriodPackage list screen. The view also takes
 * DefaultView and RefreshAble behavior, and the presenter is typed to that view.
 */
package com.allalix.fudao.lessonplan.classpackage

import com.allalix.base.DefaultView
import com.allalix.base.RefreshAble
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.fudaobase.mvp.views.DataListView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackage

interface RecommendListContract {
    interface View : BaseView<Presenter>, DataListView<PeriodPackage>, DefaultView, RefreshAble

    interface Presenter : BasePresenter<View>
}
