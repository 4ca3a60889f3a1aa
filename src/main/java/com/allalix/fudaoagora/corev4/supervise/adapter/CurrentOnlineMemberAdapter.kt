/*
 * Shows the room's online members in a RecyclerView, one row per RoomMemberInfo with name, device
 * icon and role label. setMembers swaps in the caller's list and redraws every row.
 * onCreateViewHolder inflates each row, and onBindViewHolder fills it through the two private
 * mappers, which turn integer device and role codes into a drawable and a text label.
 */
package com.allalix.fudaoagora.corev4.supervise.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomMemberInfo

class CurrentOnlineMemberAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so getItemCount is 0 and nothing is bound until setMembers is called.
     */
    private var members = mutableListOf<RoomMemberInfo>()

    fun setMembers(data: MutableList<RoomMemberInfo>) {
        // Stores a reference to the caller's list rather than copying it.
        this.members = data
        // Redraws every row because no per-item diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return members.size
    }

    /**
     * Looks up the three row views once per inflated row, so rebinding only sets their values.
     */
    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameTv = rootView.findViewById<TextView>(R.id.nameTv)
        val roleTv = rootView.findViewById<TextView>(R.id.roleTv)
        val deviceIcon = rootView.findViewById<ImageView>(R.id.deviceIv)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this inner ViewHolder.
        val holder = viewHolder as ViewHolder
        members[position].let {
            holder.nameTv.text = it.username
            holder.deviceIcon.setImageResource(getDeviceIcon(it.device))
            holder.roleTv.text = getRoleText(it.role)
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_online_member_item, container, false)
        return ViewHolder(view)
    }

    /**
     * Maps device codes 1 to 6 onto three icons, with several codes sharing one icon; any other
     * value, including 0, falls back to the computer icon.
     */
    private fun getDeviceIcon(device: Int): Int {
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

    private fun getRoleText(role: Int): String {
        // Converts the raw int through OnlineRole.fromValue and gives each of the five roles its
        // own label; any other result gets the fallback label.
        return when (OnlineRole.fromValue(role)) {

            OnlineRole.STUDENT -> {
                "学生"
            }

            OnlineRole.TEACHER -> {
                "老师"
            }

            OnlineRole.PARENT -> {
                "家长"
            }

            OnlineRole.CONSULTANT -> {
                "咨询师"
            }

            OnlineRole.PLANNER -> {
                "规划师"
            }

            else -> {
                "未知"
            }
        }
    }
}
