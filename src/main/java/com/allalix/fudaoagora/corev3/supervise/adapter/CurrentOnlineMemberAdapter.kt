/*
 * Shows the members currently in a room as RecyclerView rows, each with a name, a device icon and
 * a role label. updateMembers swaps in a whole new list and asks for a full redraw.
 * onBindViewHolder then reads the member at that position and turns its numeric device and role
 * codes into a drawable and a fixed label.
 */
package com.allalix.fudaoagora.corev3.supervise.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.api.entity.RoomMemberInfo

class CurrentOnlineMemberAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until the first updateMembers; the list is replaced as a
     * whole, never changed in place.
     */
    private var members: List<RoomMemberInfo> = arrayListOf()

    /**
     * Codes 1, 6 and any unlisted value give the computer icon, 2 and 4 the phone icon, 3 and 5
     * the pad icon; for example 0 or 7 falls back to the computer icon.
     */
    private fun deviceIcon(device: Int): Int {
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

    /**
     * Converts the int through OnlineRole.fromValue and then picks a fixed label; a role outside
     * the five listed cases gets the unknown label.
     */
    private fun roleName(role: Int): String {
        return when (OnlineRole.fromValue(role)) {
            OnlineRole.TEACHER -> "老师"
            OnlineRole.STUDENT -> "学生"
            OnlineRole.PARENT -> "家长"
            OnlineRole.CONSULTANT -> "咨询师"
            OnlineRole.PLANNER -> "规划师"
            else -> "未知"
        }
    }

    /**
     * Stores the caller's list reference as it is and redraws every row, since no diff is
     * computed; RecyclerView expects this on the main thread.
     */
    fun updateMembers(data: List<RoomMemberInfo>) {
        members = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onCreateViewHolder(container: ViewGroup, index: Int): RecyclerView.ViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself; the second
        // parameter is the view type and is not used, as there is one row layout.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_online_member_item, container, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        (viewHolder as ViewHolder).run {
            val info = members[index]
            nameTv.text = info.username
            deviceIv.setImageResource(deviceIcon(info.device))
            roleTv.text = roleName(info.role)
        }
    }

    /**
     * Looks up the three child views once per inflated row, so binding only sets text and an
     * image.
     */
    inner class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val deviceIv = root.findViewById<ImageView>(R.id.deviceIv)
        val nameTv = root.findViewById<TextView>(R.id.nameTv)
        val roleTv = root.findViewById<TextView>(R.id.roleTv)
    }
}
