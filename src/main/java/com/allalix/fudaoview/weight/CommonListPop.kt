/*
 * Shows a list of strings in an anchored PopupWindow whose content is a RecyclerView filled by the
 * inner PopListAdapter. The window and adapter are built during construction, so the other methods
 * can use them at once. setItems must be given a non-empty list first, because each show method
 * does nothing without it. A row tap goes to the adapter's listener, which passes it to the
 * listener the caller registered. Dismissal reaches the caller's OnPopDismissListener through the
 * window's own dismiss callback.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.allalix.fudaoview.R

class CommonListPop(private val context: Context) {
    private var data: List<String>? = null
    private lateinit var adapter: PopListAdapter
    private var popupWindow: PopupWindow? = null
    private var dismissListener: OnPopDismissListener? = null
    /**
     * Caller's listener; while it is null, row taps are dropped.
     */
    private var itemClickListener: OnItemClickListener? = null
    private lateinit var recyclerView: RecyclerView

    init {
        initPopWindow()
    }

    private fun initPopWindow() {
        popupWindow = PopupWindow()
        val view = LayoutInflater.from(context).inflate(R.layout.layout_pop_window, null)
        recyclerView = view.findViewById(R.id.pop_recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        adapter = PopListAdapter(context)
        // The adapter always holds this forwarding listener, not the caller's, so a listener set
        // later through setOnItemClickListener still takes effect.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: String) {
                itemClickListener?.onItemClick(position, data)
            }
        })

        // Tapping outView closes the window, which also fires the dismiss listener below.
        view.findViewById<View>(R.id.outView).setOnClickListener {
            dismiss()
        }

        recyclerView.adapter = adapter
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.isFocusable = false
        popupWindow!!.contentView = view
        // Runs on every dismissal, whether from dismiss() or from the platform, and reaches the
        // caller only if a listener was set.
        popupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            if (dismissListener != null) {
                dismissListener!!.onPopDismiss()
            }
        })
    }

    fun isShowing(): Boolean = popupWindow!!.isShowing

    fun showAsDropDownMatchWidth(parent: View) {
        // True for null and for empty: null?.isEmpty() gives null, and null != false holds; []
        // gives true != false; ["a"] gives false != false, which is false, so showing goes ahead.
        if (data?.isEmpty() != false) return

        if (popupWindow == null) {
            initPopWindow()
        }
        // The popup is as wide as the anchor and as tall as its rows need, placed under the
        // anchor's left edge.
        popupWindow!!.width = parent.width
        popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow!!.showAsDropDown(parent)
    }

    fun showAsDropDownAtEnd(parent: View) {
        if (data?.isEmpty() != false) return

        if (popupWindow == null) {
            initPopWindow()
        }
        popupWindow!!.width = parent.width
        popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // An x offset of parent.width moves the popup's left edge to the anchor's right edge, so a
        // 200 px anchor gets a 200 px popup starting 200 px to its right.
        popupWindow!!.showAsDropDown(parent, parent.width, 0)
    }

    fun showAsDropDownFullWidth(parent: View) {
        if (data?.isEmpty() != false) return

        if (popupWindow == null) {
            initPopWindow()
        }
        popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow!!.showAsDropDown(parent)
    }

    fun setFocusable(focusable: Boolean) {
        popupWindow!!.isFocusable = focusable
    }

    fun setOutsideTouchable(outsideTouchable: Boolean) {
        popupWindow!!.isOutsideTouchable = outsideTouchable
    }

    /**
     * Moves the highlight back to row 0 rather than to no row. Without a notify, rows show it only
     * when next bound.
     */
    fun resetSelection() {
        adapter.clearSelection()
    }

    fun setSelectedPosition(position: Int) {
        adapter.setSelectedPosition(position)
    }

    /**
     * The outer list is stored before the adapter notifies, because onBindViewHolder reads this
     * outer list and not the adapter's items.
     */
    fun setItems(data: List<String>) {
        this.data = data
        adapter.setItems(data)
    }

    fun dismiss() {
        // While hidden, a call does nothing and the dismiss listener is not fired.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    fun setOnDismissListener(listener: OnPopDismissListener) {
        this.dismissListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: String)
    }

    interface OnPopDismissListener {
        fun onPopDismiss()
    }

    inner class PopListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<String>? = null
        private var itemClickListener: OnItemClickListener? = null
        private var selectedPosition = 0

        fun clearSelection() {
            selectedPosition = 0
        }

        override fun getItemCount(): Int {
            // The count comes from the adapter's items while binding reads the outer data;
            // setItems sets both to the same list.
            return if (items?.isNotEmpty() == true) {
                items!!.size
            } else {
                0
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val data = data
            if (data?.isEmpty() != false) return
            val holder = viewHolder as PopViewHolder
            holder.textView.text = data[position]
            if (selectedPosition == position) {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.r25))
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.c12))
            }
            holder.textView.setOnClickListener {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.r25))
                // The position is read at tap time through adapterPosition, so it matches the
                // row's current place rather than the one it had when bound.
                itemClickListener?.onItemClick(
                        holder.adapterPosition,
                        this@CommonListPop.data!![holder.adapterPosition]
                )
            }
            // The divider is made invisible, still taking space, on the last row so the list has
            // no trailing line.
            if (position == data.size - 1) {
                holder.divider.visibility = View.INVISIBLE
            } else {
                holder.divider.visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_pop_item, parent, false)
            return PopViewHolder(view)
        }

        fun setItems(items: List<String>?) {
            this.items = items
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.itemClickListener = listener
        }

        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
            notifyDataSetChanged()
        }
    }

    inner class PopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.item_tv)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    companion object {
        private const val TAG = "PopListView"
    }
}
