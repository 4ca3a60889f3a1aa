/*
 * Shows the room's members in a RecyclerView, each row with a device icon, name, role label, a
 * state tag and, for consultant or planner members, an on-mic action button. Callers pass a new
 * list through setData, which replaces the old one and redraws every row. The button's label and
 * click path both come from the shared flags in ClassSessionHolder. With the camera on, a click
 * sends a user command. With the screen shared, it sends a room command and clears that flag.
 * Otherwise it logs an event and opens a dialog whose confirm sends a command and sets the flag.
 * After each flag change, onRefresh lets the owner rebind so the labels follow the new state.
 */
package com.allalix.fudaoagora.core.fudao.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.aifudaolib.R
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.ClassSessionHolder
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat
import com.allalix.yxdnaui.dialog1a

import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * inviteEnabled gates the mic button for every row, and onRefresh is called after this adapter
 * changes ClassSessionHolder.isScreenShared.
 */
class InfoMemberListAdapter(
        val classAdapter: ClassAdapter,
        val activity: Activity,
        val inviteEnabled: Boolean,
        val onRefresh: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private var memberList: List<RoomMemberInfo> = ArrayList()

    /**
     * Keeps the caller's list reference as given and rebinds all rows, since no per-item diff is
     * computed.
     */
    fun setData(list: List<RoomMemberInfo>) {
        memberList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(container.context).inflate(R.layout.layout_info_member_list, container, false))
    }

    override fun getItemCount(): Int = memberList.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        val holder = viewHolder as ViewHolder
        val memberInfo = memberList[position]
        holder.deviceIv.setImageResource(getDeviceIconRes(memberInfo.device))
        holder.nameTv.text = memberInfo.username
        holder.roleTv.text = getRoleText(memberInfo.role)
        // Both branches are needed because rows are recycled; the tag shows only when appName is
        // -1.
        if (memberInfo.appName == -1) {
            holder.classStateTv.visibility = View.VISIBLE
        } else {
            holder.classStateTv.visibility = View.GONE
        }

        // && binds tighter than ||, so the button is hidden when the role is neither consultant
        // nor planner, or mic is disabled, or invites are disabled.
        if (memberInfo.role != OnlineRole.CONSULTANT.value && memberInfo.role != OnlineRole.PLANNER.value
                || !ClassSessionHolder.isMicEnabled || !inviteEnabled) {
            holder.upMicOperate.visibility = View.GONE
        } else {
            holder.upMicOperate.visibility = View.VISIBLE

            // device 6 is the web client, which cannot be invited on mic
            if (memberInfo.device == 6) {
                // The gray background is only a visual cue; the row stays clickable and the click
                // handler shows a toast instead.
                holder.upMicOperate.setBackgroundCompat(ContextCompat.getDrawable(activity, R.drawable.fd_classroom_up_mic_gray_bg))
            } else {
                holder.upMicOperate.setBackgroundCompat(ContextCompat.getDrawable(activity, R.drawable.fd_classroom_up_mic_bg))
            }

            // Label priority is camera, then screen shared, then invite, which is the same order
            // the click handler checks.
            if (ClassSessionHolder.isCameraEnabled) {
                holder.upMicOperate.text = "下麦"
            } else if (ClassSessionHolder.isScreenShared) {
                holder.upMicOperate.text = "取消上麦"
            } else {
                holder.upMicOperate.text = "邀请上麦"
            }
        }

        // A new listener is set on each bind, replacing the recycled row's old one and capturing
        // this position's memberInfo.
        holder.upMicOperate.onClick {
            if (memberInfo.device == 6) {
                Toast.makeText(activity, "网页在线不支持邀请上麦", Toast.LENGTH_SHORT).show()
            } else {
                if (ClassSessionHolder.isCameraEnabled) {
                    ClassSessionHolder.classSession?.sendUserCommand(memberInfo.username, classAdapter.teacherName, classAdapter.lessonName)
                } else {
                    if (ClassSessionHolder.isScreenShared) {
                        ClassSessionHolder.classSession?.sendRoomCommand(memberInfo.username, classAdapter.teacherName, classAdapter.lessonName)
                        // Clearing the flag makes the next bind show the invite label and route
                        // the next click to the dialog.
                        ClassSessionHolder.isScreenShared = false
                        onRefresh()
                    } else {
                        BossLogCollector.logEvent("fd_skpt_yqlm_click", "course", classAdapter.lessonName)
                        showInviteDialog(memberInfo)
                    }
                }
            }
        }
    }

    /**
     * Codes 2 and 4 share one icon, as do 3 and 5; any code outside 1–5, including 6, falls back
     * to the same icon as 1.
     */
    private fun getDeviceIconRes(device: Int): Int {
        return when (device) {
            1 -> R.drawable.connectclass_icon_pc
            2 -> R.drawable.connectclass_icon_shouji
            3 -> R.drawable.connectclass_icon_pad
            4 -> R.drawable.connectclass_icon_shouji
            5 -> R.drawable.connectclass_icon_pad
            else -> R.drawable.connectclass_icon_pc
        }
    }

    /**
     * Consultant and planner show the teacher label when UserInfoCache.shouldShowAsTeacher is
     * true, fetched from Kodein on every bind; roles fromValue does not match get the unknown
     * label.
     */
    private fun getRoleText(role: Int): String {
        return when(OnlineRole.fromValue(role)) {
            OnlineRole.STUDENT -> "学生"
            OnlineRole.TEACHER -> "老师"
            OnlineRole.PARENT -> "家长"
            OnlineRole.CONSULTANT -> if (appKodein.direct.instance<UserInfoCache>().shouldShowAsTeacher()) "老师" else "咨询师"
            OnlineRole.PLANNER -> if (appKodein.direct.instance<UserInfoCache>().shouldShowAsTeacher()) "老师" else "规划师"
            else -> "未知"
        }
    }

    /**
     * Nothing is sent unless the user confirms; the negative button only closes the dialog.
     */
    private fun showInviteDialog(roomMemberInfo: RoomMemberInfo) {
        val dialog = dialog1a(activity) {
            setDialogTitle("邀请上麦")
            setContent("邀请上麦后，自动加入音视频通话及操作画板")
            positiveButton("确定") {
                ClassSessionHolder.classSession?.sendCommand(roomMemberInfo.username, classAdapter.teacherName, classAdapter.lessonName)
                // Setting the flag makes the next bind show the cancel label and the next click
                // send a room command.
                ClassSessionHolder.isScreenShared = true
                onRefresh()
            }
            negativeButton("取消") {

            }
        }
        dialog.display()
    }

    /**
     * Child views are looked up once per holder and reused for every bind.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val deviceIv = view.findViewById<ImageView>(R.id.deviceIv)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        val roleTv = view.findViewById<TextView>(R.id.roleTv)
        val classStateTv = view.findViewById<TextView>(R.id.classStateTv)
        val upMicOperate = view.findViewById<TextView>(R.id.upMicOperate)
    }
}
