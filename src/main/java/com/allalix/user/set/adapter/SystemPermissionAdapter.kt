/*
 * Shows a list of PermissionInfo rows in a RecyclerView, each with its name, its description and a
 * status text whose colour depends on whether it is granted. Clicks and long clicks on a row go to
 * a single optional listener, along with the row's PermissionInfo and position. The adapter owns a
 * mutable list. setPermissions replaces the whole list and redraws every row, while setItemGranted
 * patches one entry and redraws only that row.
 */
package com.allalix.user.set.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.user.R
import com.allalix.user.set.model.PermissionInfo

/**
 * The constructor list becomes the backing storage itself, so later setPermissions and
 * setItemGranted calls change that same list object.
 */
class SystemPermissionAdapter(
    private val context: Context,
    private var permissions: MutableList<PermissionInfo> = mutableListOf()
) : androidx.recyclerview.widget.RecyclerView.Adapter<SystemPermissionAdapter.PermissionViewHolder>() {

    /**
     * Stays null until setOnPermissionClickListener is called, and while it is null, taps and long
     * presses do nothing.
     */
    private var onPermissionClickListener: OnPermissionClickListener? = null

    /**
     * Only onPermissionClick is abstract, so a lambda can serve as the listener, and long clicks
     * then fall to the empty default.
     */
    fun interface OnPermissionClickListener {
        fun onPermissionClick(permission: PermissionInfo, position: Int)

        fun onPermissionLongClick(permission: PermissionInfo, position: Int) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_system_permission, parent, false)
        return PermissionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        holder.bind(permissions[position], position)
    }

    override fun getItemCount() = permissions.size

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list, then
     * redraws all rows because no per-item diff is worked out.
     */
    fun setPermissions(permissions: List<PermissionInfo>) {
        this.permissions.clear()
        this.permissions.addAll(permissions)
        notifyDataSetChanged()
    }

    fun setOnPermissionClickListener(listener: OnPermissionClickListener) {
        this.onPermissionClickListener = listener
    }

    /**
     * 更新单个权限项的授权状态
     */
    fun setItemGranted(position: Int, isGranted: Boolean) {
        // Only positions below the current size are handled, so a stale position after the list
        // shrinks is ignored.
        if (position < permissions.size) {
            val permission = permissions[position]
            // Stores a copy with the new flag rather than changing the existing object, which
            // leaves any reference held elsewhere unchanged.
            permissions[position] = permission.copy(isGranted = isGranted)
            notifyItemChanged(position)
        }
    }

    /**
     * Declared inner so that bind can reach the adapter's context and its current listener.
     */
    inner class PermissionViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvDescription: TextView = view.findViewById(R.id.tvDescription)
        private val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        private val ivArrow: android.widget.ImageView = view.findViewById(R.id.ivArrow)

        /**
         * Runs each time a holder is recycled, so both click listeners are set again and capture
         * this row's permission and position.
         */
        fun bind(permission: PermissionInfo, position: Int) {
            // 设置权限名称
            tvName.text = permission.name

            // 设置权限描述
            tvDescription.text = permission.description

            // 设置授权状态
            tvStatus.text = permission.getStatusText()

            // 根据授权状态设置颜色
            if (permission.isGranted) {
                // Granted permissions get the grey status colour, and all others get the second
                // colour.
                tvStatus.setTextColor(context.resources.getColor(com.allalix.ui.R.color.grey))
            } else {
                tvStatus.setTextColor(context.resources.getColor(com.allalix.ui.R.color.pickerview_timebtn_nor))
            }

            // 设置点击事件
            itemView.setOnClickListener {
                // 所有权限都可以点击
                onPermissionClickListener?.onPermissionClick(permission, position)
            }

            itemView.setOnLongClickListener {
                onPermissionClickListener?.onPermissionLongClick(permission, position)
                // Returning true consumes the long press, so a normal click is not also delivered.
                true
            }
        }
    }
}
