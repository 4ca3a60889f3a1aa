/*
 * This contract defines the MVP pair for the resource list. The View shows ResourceWrapperEntity
 * items with load and refresh support and can display courseware info at an index. The Presenter
 * switches tabs and subjects, reports the tab type, loads pages by keyword and type, and searches.
 */
package com.allalix.fudao.resource.list

import com.allalix.base.BaseView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.ResourceWrapperEntity
import com.allalix.hfs.fudao.mvp.presenters.LoadRefreshPresenter
import com.allalix.hfs.fudao.mvp.views.LoadRefreshListView

interface ResourceListContract {
    interface View : BaseView<Presenter>, LoadRefreshListView<ResourceWrapperEntity> {
        fun refresh()

        fun showCoursewareInfo(info: ClassCoursewareInfo, index: Int)
    }


    interface Presenter : LoadRefreshPresenter<ResourceWrapperEntity, ResourceListContract.View> {
        fun selectTab(subject: String)
        fun selectSubject(subject: String)
        fun getTabType(): ResourceTabType

        fun loadPage(keyword: String, type: Int)
        fun search(keyword: String)
    }
}
