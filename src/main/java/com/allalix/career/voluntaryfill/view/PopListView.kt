/*
 * Shows items as a full-width drop-down below an anchor view, through a PopupWindow that wraps a
 * RecyclerView and one built-in adapter. setData and setSelectedPosition both refresh the whole
 * adapter, so text and highlight follow the latest values. The listeners are read when a tap or
 * dismiss happens, so they may be set before or after show.
 */
package com.allalix.career.voluntaryfill.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A drop-down list under a filter tab: one row per item (its text), the selected row in blue. A tap
 * reports the row's position and text; closing the list however it happens calls the dismiss
 * listener.
 */
class PopListView<T>(private val context: Context) {

    private var items: List<T> = emptyList()
    /**
     * Row 0 is highlighted until a caller picks another; a position outside the list highlights
     * nothing.
     */
    private var selectedPosition = 0
    private var itemSelectedListener: ((Int, String) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48))
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(16), 0, dp(16), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).apply {
                // Each row shows the item's toString(), and this same text is what the item
                // listener receives.
                val title = items[position].toString()
                text = title
                setTextColor(Color.parseColor(if (position == selectedPosition) "#FF2F7BF6" else "#FF333333"))
                // A tap only reports; the list stays open until the caller dismisses it.
                setOnClickListener { itemSelectedListener?.invoke(position, title) }
            }
        }

        override fun getItemCount() = items.size
    }

    private val popupWindow = PopupWindow(RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = this@PopListView.adapter
        setBackgroundColor(Color.WHITE)
    }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        // A background plus isOutsideTouchable lets a touch outside the list close it, which also
        // runs the dismiss listener.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        setOnDismissListener { dismissListener?.invoke() }
    }

    fun setData(data: List<T>?) {
        // A null list is shown as empty.
        items = data ?: emptyList()
        adapter.notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: (Int, String) -> Unit) {
        itemSelectedListener = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        adapter.notifyDataSetChanged()
    }

    fun setSelectedIndex(position: Int) = setSelectedPosition(position)

    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    fun isShowing() = popupWindow.isShowing

    fun dismiss() {
        // Only a showing window is dismissed, so calling this on a closed list does nothing.
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    /**
     * Converts dp to pixels for this screen and truncates, e.g. 48 dp at density 2.0 gives 96 px.
     */
    private fun dp(value: Int) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
