/*
 * Gives list screens default methods that forward data changes to the adapter in dataListDelegate
 * and scrolling to recyclerView.
 */
package com.allalix.fudaobase.mvp.views

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

interface DataListView<E> {
    var dataListDelegate: BaseQuickAdapter<E, *>
    var recyclerView: RecyclerView
    fun addData(data: List<E>) = dataListDelegate.addData(data)
    /**
     * Replaces the adapter's list, while addData appends.
     */
    fun showNewData(data: List<E>) = dataListDelegate.setNewData(data)
    fun scrollToTop() = recyclerView.scrollToPosition(0)
}
