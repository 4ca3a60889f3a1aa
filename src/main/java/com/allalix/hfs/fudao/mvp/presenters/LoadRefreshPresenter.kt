/*
 * Drives a paged list view through pull-to-refresh and load-more over one shared Pagination.
 * refresh resets the pagination and fetches the first page, while loadMore fetches the next page
 * and appends it. Both check and set the same isLoading flag, so only one request runs at a time,
 * and each subscription is added to disposables. resetPagination clears those subscriptions before
 * it swaps in another pagination.
 */
package com.allalix.hfs.fudao.mvp.presenters

import com.allalix.base.BasePresenter
import com.allalix.base.BaseView
import com.allalix.base.Pagination
import com.allalix.hfs.fudao.mvp.views.LoadRefreshListView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

interface LoadRefreshPresenter<T, V> : BasePresenter<V> where V : BaseView<*>, V : LoadRefreshListView<T> {

    /**
     * Set before refresh or loadMore starts a request and cleared in that request's onFinally
     * callback.
     */
    var isLoading: Boolean
    var pagination: Pagination<T>
    val disposables: CompositeDisposable

    /**
     * Shows the data already held by the pagination, or starts a refresh when there is none yet.
     */
    fun showLoadedData() {
        // When the pagination is empty but a request is already in flight, no second request is
        // started.
        if (pagination.isEmpty) {
            if (!pagination.isRequesting) {
                refresh()
            }
        } else {
            view.showNewData(pagination.items)
            if (pagination.isLastPage) {
                view.disableLoadMoreIfNotFullPage()
                view.showLoadMoreEnd()
            }
            view.scrollToTop()
        }
    }

    fun refresh() {
        // A refresh while a refresh or loadMore is pending only shows a toast and returns.
        if (isLoading) {
            view.toast("正在加载，请稍后")
            return
        } else {
            isLoading = true
        }
        view.showRefresh()
        // Resetting before loadNextPage makes the request fetch the first page, and load-more
        // stays off until it finishes.
        pagination.reset()
        view.enableLoadMore(false)
        // onFinally shows every item held after the request and turns load-more back on only when
        // more pages remain.
        pagination.loadNextPage().normalUiSubscribeBy(
            onError = {
                view.showFailView()
                view.showTotal(0)
            },
            onNext = {
                if (it.isEmpty()) {
                    view.showEmptyView()
                }
                view.showTotal(pagination.total)
            }, onFinally = {
                isLoading = false
                view.showNewData(pagination.items)
                view.finishRefresh()
                if (pagination.isLastPage) {
                    view.disableLoadMoreIfNotFullPage()
                    view.showLoadMoreEnd()
                } else {
                    view.enableLoadMore(true)
                }
            }).addTo(disposables)

    }

    fun loadMore() {
        if (isLoading) {
            view.toast("正在加载，请稍后")
            return
        } else {
            isLoading = true
        }
        // Refresh stays disabled until this request's onFinally, so the two gestures cannot
        // overlap.
        view.enableRefresh(false)
        pagination.loadNextPage()
                .normalUiSubscribeBy(onError = {
                    view.showLoadMoreError()
                }, onComplete = {
                    if (pagination.isLastPage) {
                        view.showLoadMoreEnd()
                    } else {
                        view.showLoadMoreComplete()
                    }
                }, onFinally = {
                    isLoading = false
                    view.enableRefresh(true)
                }, onNext = {
                    view.addData(it)
                }).addTo(disposables)
    }

    fun resetPagination(dataPagination: Pagination<T>) {
        // Clearing first stops a pending request's callbacks from touching the view or isLoading
        // after the swap.
        disposables.clear()
        isLoading = false
        pagination = dataPagination
    }
}
