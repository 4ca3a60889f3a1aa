/*
 * Drives a paged list of trial-lesson teachers. refresh builds a new Pagination from the data
 * source and loads its first page, and loadMore pulls further pages from that same object. Both
 * pass results and end-of-list state to the view. refresh must run before loadMore, because
 * pagination starts as null.
 */
package com.allalix.fudao.bussiness.newdevicecheck

import com.github.salomonbrys.kodein.instance
import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherType
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AskDataSource

class DeviceCheckPresenter(override val view: DeviceCheckContract.View,
                           val dataSource: AskDataSource = kodeinConfig.instance()) : DeviceCheckContract.Presenter {


    /**
     * Null until refresh runs. Each refresh replaces it, so later loadMore calls continue the
     * newest list.
     */
    private var pagination: Pagination<TeacherInfo>? = null

    override fun refresh() {
        view.showRefresh()
        // trial-lesson teachers, first page
        pagination = dataSource.getTeachers(0, Subject(), TeacherType.TIYAN, true)
        pagination!!.loadNext().normalUiSubscribeBy({ view.showFailView() }, {
            if (pagination!!.isLastPage()) {
                // If the first page is already the last, load-more is switched off.
                view.enableLoadMore(false)
                view.showLoadMoreEnd()
            } else {
                view.showLoadMoreComplete()
            }
        }, { view.finishRefresh() }, {
            if (it.isNotEmpty()) {
                view.hideDefaultView()
                view.showNewData(it)
            } else {
                view.showEmptyView()
            }
        })
    }

    override fun loadMore() {
        // On failure, this shows only the load-more error, not the fail view that refresh uses.
        pagination!!.loadNext().normalUiSubscribeBy({ view.showLoadMoreError() }, {
            if (pagination!!.isLastPage()) {
                view.showLoadMoreEnd()
            } else {
                view.showLoadMoreComplete()
            }
        }, { view.finishRefresh() }, {
            view.addData(it)
        })
    }

}
