/*
 * Loads the free-teacher list through AskDataSource pagination and drives the view's refresh,
 * progress, empty, failure and load-more states. refreshTeachers and searchTeachers each replace
 * the shared pagination and show its first page as new data. loadMoreTeachers appends the next
 * page of whichever pagination is current. After every completed load, updateLoadMoreState reads
 * that pagination to decide how the load-more footer looks.
 */
package com.allalix.fudao.bussiness.ask.teacherList

import android.content.Context
import com.aifudaolib.R
import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.AskDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FreeTeacherListPresenter(view: FreeTeacherListContract.View, val dataSource: AskDataSource = appKodein().direct.instance()) : FreeTeacherListContract.Presenter {
    override val view: FreeTeacherListContract.View = view

    /**
     * Set only by refreshTeachers or searchTeachers, so loadMoreTeachers and updateLoadMoreState
     * need one of those to have run first.
     */
    private var pagination: Pagination<TeacherInfo>? = null
    override fun refreshTeachers() {
        view.showRefresh()
        pagination = dataSource.getTeacherList(0, Subject(), 2)
        pagination!!.loadNextPage()
                .normalUiSubscribeBy(onError = {
                    view.showFailView()
                }, onNext = { list ->
                    if (list.isNotEmpty()) {
                        this@FreeTeacherListPresenter.view.run {
                            hideDefaultView()
                            showNewData(list)
                            // Only refresh calls this after a non-empty first page; search relies
                            // on updateLoadMoreState alone.
                            disableLoadMoreIfNotFullPage()
                        }
                    } else {
                        this@FreeTeacherListPresenter.view.showEmptyView()
                    }
                }, onFinally = {
                    view.finishRefresh()
                }, onComplete = {
                    updateLoadMoreState()
                })
    }

    override fun searchTeachers(name: String) {
        view.showProgress(appKodein().direct.instance<Context>().getString(R.string.search_teacher_ing))
        // A search replaces the pagination, and its results replace the shown list through
        // showNewData.
        pagination = dataSource.getTeacherListByKey(name)
        pagination!!.loadNextPage()
                .normalUiSubscribeBy(onError = {
                    view.showFailView()
                }, onNext = { list ->
                    if (list.isNotEmpty()) {
                        this@FreeTeacherListPresenter.view.run {
                            hideDefaultView()
                            showNewData(list)
                        }
                    } else {
                        this@FreeTeacherListPresenter.view.showEmptyView()
                    }
                }, onFinally = {
                    view.dismissProgress()
                }, onComplete = {
                    updateLoadMoreState()
                })
    }

    override fun loadMoreTeachers() {
        // Appends rather than replaces, so the list grows page by page from the current refresh or
        // search.
        pagination!!
                .loadNextPage()
                .normalUiSubscribeBy(onNext = { list ->
                    view.addData(list)
                }, onError = { view.showLoadMoreError() }, onComplete = {
                    updateLoadMoreState()
                })
    }

    private fun updateLoadMoreState() {
        when {
            // With no more data, 12 loaded teachers in total disable load-more, while 45 show the
            // end marker; with data left, the footer is reset to complete.
            pagination!!.noMoreData -> when {
                pagination!!.copyItems().size < 20 -> view.enableLoadMore(false)
                else -> view.showLoadMoreEnd()
            }
            else -> view.showLoadMoreComplete()
        }
    }
}
