package com.allalix.base

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The Kotlin form of LoadMoreAble.java (a decompiled interface whose adapter accessors Kotlin views can't override
 * as a property): list updates and load-more states forwarded to [adapter], as its DefaultImpls do.
 */
interface LoadMoreAble<E> {
    var adapter: BaseQuickAdapter<E, *>

    fun addData(data: List<E>) = adapter.addData(data)

    fun showNewData(data: List<E>) = adapter.setNewData(data)

    fun enableLoadMore(enable: Boolean) = adapter.setEnableLoadMore(enable)

    fun disableLoadMoreIfNotFullPage() = adapter.disableLoadMoreIfNotFullPage()

    fun showLoadMoreError() = adapter.loadMoreFail()

    fun showLoadMoreComplete() = adapter.loadMoreComplete()

    fun showLoadMoreEnd() = adapter.loadMoreEnd()
}
