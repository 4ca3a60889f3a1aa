/*
 * Renders the classroom member roster in a RecyclerView and lets the local user invite eligible
 * members onto the mic. setMembers replaces the rows, and onBindViewHolder fills each row from a
 * RoomMemberInfo. Each bind reads the shared ClassSessionHolder flags (isMicEnabled,
 * isCameraEnabled, isScreenShared) to decide whether the mic button shows, what its label says and
 * what its click does. A click sends a notice, broadcasts a message and clears isScreenShared, or
 * opens a dialog whose confirm button sends a message and sets isScreenShared. The last two paths
 * call onRefresh so the owner can rebind rows against the changed flag.
 */
package com.allalix.fudaoagora.corev1.fudao.adapter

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
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.ClassSessionHolder
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.extensions.view.setContentBg
import com.allalix.yxdnaui.afdDialog1a
import org.kodein.di.direct
import org.kodein.di.generic.instance

class InfoMemberListAdapter(
    val classAdapter: ClassAdapter,
    val activity: Activity,
    val allowUpMic: Boolean,
    val onRefresh: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list exactly as passed to setMembers and starts empty, so no rows show until the
     * first call.
     */
    private var members: List<RoomMemberInfo> = ArrayList<RoomMemberInfo>()

    fun setMembers(list: List<RoomMemberInfo>) {
        members = list
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.layout_info_member_list, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        val member = members[position]
        holder.deviceIv.setImageResource(getDeviceIcon(member.device))
        holder.nameTv.text = member.username
        holder.roleTv.text = getRoleName(member.role)
        // Both branches set visibility because rows are recycled, and a row left VISIBLE by a
        // previous member would otherwise keep the label.
        if (member.appName == -1) {
            holder.classStateTv.visibility = View.VISIBLE
        } else {
            holder.classStateTv.visibility = View.GONE
        }
        // The button shows only when all three hold: the member is CONSULTANT or PLANNER, the
        // session mic is enabled, and allowUpMic is true. For example, a STUDENT row always has
        // the button hidden.
        if (!(member.role == OnlineRole.CONSULTANT.value || member.role == OnlineRole.PLANNER.value) || !ClassSessionHolder.isMicEnabled || !allowUpMic) {
            holder.upMicOperate.visibility = View.GONE
        } else {
            holder.upMicOperate.visibility = View.VISIBLE
            //6代表网页在线
            if (member.device == 6) {
                // The gray background marks members whose click is refused with a toast instead of
                // sending anything.
                holder.upMicOperate.setContentBg(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.fd_classroom_up_mic_gray_bg
                    )
                )
            } else {
                holder.upMicOperate.setContentBg(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.fd_classroom_up_mic_bg
                    )
                )
            }
            // The checks run in the same order as the click handler below (camera flag first, then
            // screen share), so the label always names the action a click will take.
            if (ClassSessionHolder.isCameraEnabled) {
                holder.upMicOperate.text = "下麦"
            } else if (ClassSessionHolder.isScreenShared) {
                holder.upMicOperate.text = "取消上麦"
            } else {
                holder.upMicOperate.text = "邀请上麦"
            }
        }
        // The listener is replaced on each bind and captures this position's member, so a recycled
        // row acts on the member it was last bound to.
        holder.upMicOperate.onClick {
            if (member.device == 6) {
                Toast.makeText(activity, "网页在线不支持邀请上麦", Toast.LENGTH_SHORT).show()
            } else {
                if (ClassSessionHolder.isCameraEnabled) {
                    ClassSessionHolder.classSession?.sendNotice(member.username, classAdapter.roomId, classAdapter.title)
                } else if (ClassSessionHolder.isScreenShared) {
                    ClassSessionHolder.classSession?.broadcastMessage(member.username, classAdapter.roomId, classAdapter.title)
                    // Clearing the flag before onRefresh makes the rebound rows show the invite
                    // label again.
                    ClassSessionHolder.isScreenShared = false
                    onRefresh()
                } else {
                    BossLogCollector.logIt("fd_skpt_yqlm_click", "course", classAdapter.title)
                    showInviteDialog(member)
                }
            }
        }
    }

    /**
     * Codes 2 and 4 share the phone icon and 3 and 5 share the pad icon. Any other code, including
     * 6, falls back to the PC icon.
     */
    private fun getDeviceIcon(device: Int): Int {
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
     * CONSULTANT and PLANNER show the teacher label when the injected UserInfoCache reports a
     * teacher identity. Roles that fromValue does not map to a listed entry get the unknown label.
     */
    private fun getRoleName(role: Int): String {
        val onlineRole = OnlineRole.fromValue(role)
        return when (onlineRole) {
            OnlineRole.STUDENT -> "学生"
            OnlineRole.TEACHER -> "老师"
            OnlineRole.PARENT -> "家长"
            OnlineRole.CONSULTANT ->
                if (kodein.direct.instance<UserInfoCache>().isTeacherIdentity()) "老师" else "咨询师"
            OnlineRole.PLANNER ->
                if (kodein.direct.instance<UserInfoCache>().isTeacherIdentity() )"老师" else "规划师"
            else -> "未知"
        }
    }

    private fun showInviteDialog(member: RoomMemberInfo) {
        activity.afdDialog1a {
            setDialogTitle("邀请上麦")
            setContent("邀请上麦后，自动加入音视频通话及操作画板")
            // Only confirming sends the message. Setting isScreenShared to true makes the next
            // bind label this member's button with the cancel text and route its next click to
            // broadcastMessage, unless the camera flag is set.
            positiveButton("确定") {
                ClassSessionHolder.classSession?.sendMessage(member.username, classAdapter.roomId, classAdapter.title)
                ClassSessionHolder.isScreenShared = true
                onRefresh()
            }
            negativeButton("取消") {}
        }.display()
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val deviceIv = view.findViewById<ImageView>(R.id.deviceIv)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        val roleTv = view.findViewById<TextView>(R.id.roleTv)
        val classStateTv = view.findViewById<TextView>(R.id.classStateTv)
        val upMicOperate = view.findViewById<TextView>(R.id.upMicOperate)
    }
}
