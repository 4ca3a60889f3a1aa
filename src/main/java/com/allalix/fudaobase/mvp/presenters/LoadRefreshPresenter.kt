/*
 * Drives a paged list view from a Pagination source: refreshList resets it and fetches the first
 * page, loadNextPage appends the next page, and onDataLoaded picks a path for data already held.
 * Both fetches share isLoading, so a second call during a request only shows a toast.
 * Subscriptions go into disposables, which setPagination clears before passing a new source to
 * updatePagination.
 */
package com.allalix.fudaobase.mvp.presenters

import com.allalix.base.Pagination
import com.allalix.fudaobase.mvp.BasePresenter
import com.allalix.fudaobase.mvp.BaseView
import com.allalix.fudaobase.mvp.views.LoadRefreshListView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

interface LoadRefreshPresenter<Entity, View : BaseView<*>> : BasePresenter<View>
where View : LoadRefreshListView<Entity> {
    val pagination: Pagination<Entity>

    val disposables: CompositeDisposable

    /**
     * Set before each fetch and cleared in its finally callback; setPagination also clears it.
     */
    var isLoading: Boolean

    /**
     * 根据显示类型进行布局设置
     * 当布局类型为加载更多的时候,直接加载下一页
     */
    fun onDataLoaded() {
        // In load-more layout the rows on screen are kept and only the next page is fetched,
        // unless the source reports loading done; otherwise loadedData replaces the list.
        if (pagination.isLoadMoreLayout()) {
            if (!pagination.isLoadMoreDone()) {
                loadNextPage()
            }
        } else {
            view.showNewData(pagination.loadedData())
            if (pagination.isLastPage()) {
                view.disableLoadMoreIfNotFullPage()
                view.showLoadMoreEnd()
            }
            view.scrollToTop()
        }
    }

    /**
     * 加载下一页数据
     */
    fun loadNextPage() {
        if (isLoading) {
            view.toast("正在加载，请稍后")
            return
        }
        isLoading = true
        // Pull-to-refresh stays off while a page is appended and is turned back on in the finally
        // callback.
        view.enableRefresh(false)
        pagination.nextPage()
                .normalUiSubscribeBy(onError = {
                    view.showLoadMoreError()
                }, onComplete = {
                    if (pagination.isLastPage()) {
                        view.showLoadMoreEnd()
                    } else {
                        view.showLoadMoreComplete()
                    }
                }, onFinally = {
                    isLoading = false
                    view.enableRefresh(true)
                }, onNext = {
                    view.addData(it)
                })
                .addTo(disposables)
    }

    /**
     * 刷新列表
     */
    fun refreshList() {
        if (isLoading) {
            view.toast("正在加载，请稍后")
            return
        }
        isLoading = true
        view.showRefresh()
        // Resetting first makes nextPage fetch the first page, and the finally callback then shows
        // loadedData as the whole new list.
        pagination.reset()
        // 设置刷新时禁止上拉加载
        view.enableLoadMore(false)
        pagination.nextPage()
                .normalUiSubscribeBy(onError = {
                    view.showFailView()
                    view.showTotal(0)
                }, onFinally = {
                    isLoading = false
                    view.showNewData(pagination.loadedData())
                    view.finishRefresh()
                    if (pagination.isLastPage()) {
                        view.showLoadMoreEnd()
                        view.enableLoadMore(false)
                    } else {
                        view.enableLoadMore(true)
                    }
                }, onNext = {
                    if (it.isEmpty()) {
                        // An empty first page shows the empty view, but the total is still
                        // updated.
                        view.showEmptyView()
                    }
                    view.showTotal(pagination.total())
                })
                .addTo(disposables)
    }

    fun setPagination(dataPagination: Pagination<Entity>) {
        // Dropping old subscriptions keeps the previous source from updating the view; isLoading
        // is cleared because their finally callback may not run to do it.
        disposables.clear()
        isLoading = false
        updatePagination(dataPagination)
    }

    fun updatePagination(pagination: Pagination<Entity>)
}
