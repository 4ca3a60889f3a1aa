/*
 * Shows the members currently online as a list. Each row has the member's username, an icon chosen
 * from a numeric device code and a label for the member's role. setMembers replaces the whole list
 * and redraws every row. onCreateViewHolder inflates a row whose ViewHolder looks up its three
 * views once, and onBindViewHolder fills those views for each position.
 */
package com.allalix.fudaoagora.core.supervise.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RoomMemberInfo

class CurrentOnlineMemberAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setMembers is called; the list passed in is
     * kept by reference.
     */
    private var members: List<RoomMemberInfo> = mutableListOf()

    fun setMembers(data: List<RoomMemberInfo>) {
        members = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_online_member_item, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        with(viewHolder as ViewHolder){
            val member = members[position]
            nameTv.text = member.username
            deviceIcon.setImageResource(getDeviceIcon(member.device))
            roleTv.text = getRoleName(member.role)
        }
    }

    /**
     * Codes 1 and 6 give the computer icon, 2 and 4 the phone icon, and 3 and 5 the pad icon; any
     * other code, such as 0, falls back to the computer icon.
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

    /**
     * Resolves the raw number through OnlineRole.fromValue and returns a fixed label for each of
     * five roles; any other result gets the fallback label.
     */
    private fun getRoleName(it: Int) = when (OnlineRole.fromValue(it)) {
        OnlineRole.STUDENT -> "\u5b66\u751f"
        OnlineRole.TEACHER -> "\u8001\u5e08"
        OnlineRole.PARENT -> "\u5bb6\u957f"
        OnlineRole.CONSULTANT -> "\u54a8\u8be2\u5e08"
        OnlineRole.PLANNER -> "\u89c4\u5212\u5e08"
        else -> "\u672a\u77e5"
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val deviceIcon = view.findViewById<ImageView>(R.id.deviceIv)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        val roleTv = view.findViewById<TextView>(R.id.roleTv)

    }
}
