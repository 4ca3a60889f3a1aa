/*
 * Joins the list, refresh, load-more and default-view contracts, with the inherited adapter
 * property mapped onto dataListDelegate. Before it shows the fail or empty state, it moves the
 * default view into the adapter's empty slot.
 */
package com.allalix.fudaobase.mvp.views

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.DefaultView
import com.allalix.base.LoadMoreAble
import com.allalix.base.RefreshAble

interface LoadRefreshListView<E> : DataListView<E>,RefreshAble,LoadMoreAble<E>,DefaultView {
    fun showTotal(total: Int) {

    }

    override fun addData(data: List<E>) = dataListDelegate.addData(data)

    override fun showNewData(data: List<E>) = dataListDelegate.setNewData(data)

    /**
     * Reading returns dataListDelegate, and assigning throws, so the adapter changes only through
     * dataListDelegate.
     */
    override var adapter: BaseQuickAdapter<E, *>
        get() = dataListDelegate
        set(value) {
            throw IllegalArgumentException("No Setter{")
        }

    override fun showFailView() {
        bindDefaultViewToEmptyView()
        super<DefaultView>.showFailView()
    }
    override fun showEmptyView() {
        bindDefaultViewToEmptyView()
        super<DefaultView>.showEmptyView()
    }
    private fun bindDefaultViewToEmptyView() {
        (adapter.emptyView  as? ViewGroup).let { emptyViewGroup ->
            (defaultViewDelegate as? View)?.let {
                // Binds only when the adapter has no empty view group or that group has no
                // children, so a filled empty view is kept.
                if (emptyViewGroup == null || emptyViewGroup.childCount == 0) {
                    (it.parent as? ViewGroup)?.removeView(it)
                    adapter.emptyView = it
                }
            }
        }
    }
}
