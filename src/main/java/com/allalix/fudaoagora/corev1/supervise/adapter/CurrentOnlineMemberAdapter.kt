/*
 * Shows the room's online members in a RecyclerView, one row per member with name, device icon and
 * role label. setOnlineMembers swaps in the whole list and triggers a full rebind.
 * onCreateViewHolder inflates rows and caches their child views in ViewHolder, and
 * onBindViewHolder fills them by position, turning the device and role codes into an icon and a
 * label.
 */
package com.allalix.fudaoagora.corev1.supervise.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.api.entity.RoomMemberInfo

class CurrentOnlineMemberAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onlineMembers: List<RoomMemberInfo> = ArrayList()

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws every row.
     */
    fun setOnlineMembers(data: List<RoomMemberInfo>) {
        onlineMembers = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_online_member_item, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return onlineMembers.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only this ViewHolder type.
        val holder = viewHolder as ViewHolder
        val info = onlineMembers[position]
        holder.nameTv.text = info.username
        holder.deviceIcon.setImageResource(getDeviceIcon(info.device))
        holder.roleTv.text = getRoleName(info.role)
    }

    // Maps the member's device code to its icon; unknown codes show the computer icon.
    private fun getDeviceIcon(device: Int): Int {
        // Several codes share an icon: 2 and 4 both show the phone, and 3 and 5 the pad.
        return when (device) {
            1 -> R.drawable.monitor_icon_computer
            2 -> R.drawable.monitor_icon_phone
            3 -> R.drawable.monitor_icon_pad
            4 -> R.drawable.monitor_icon_phone
            5 -> R.drawable.monitor_icon_pad
            6 -> R.drawable.monitor_icon_computer
            else -> R.drawable.monitor_icon_computer
        }
    }

    private fun getRoleName(code: Int): String {
        // Roles outside the five listed fall to the unknown label.
        return when (OnlineRole.fromValue(code)) {
            OnlineRole.STUDENT -> "学生"
            OnlineRole.TEACHER -> "老师"
            OnlineRole.PARENT -> "家长"
            OnlineRole.CONSULTANT -> "咨询师"
            OnlineRole.PLANNER -> "规划师"
            else -> "未知"
        }
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val deviceIcon = view.findViewById<ImageView>(R.id.deviceIv)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        val roleTv = view.findViewById<TextView>(R.id.roleTv)
    }
}
