/*
 * Shows a room's members in a RecyclerView: device icon, name, role label, a state marker, and a
 * mic action button. The button appears only on consultant or planner rows, only while the class
 * is started, and only when the adapter was built for a teacher. Its label and click action follow
 * ClassSessionHolder's ended and paused flags, checked in that order. The invite and cancel
 * actions switch the paused flag and then call onRefresh, so the owner can rebind rows with the
 * new label. setMemberList swaps the data and rebinds every row.
 */
package com.allalix.fudaoagora.corev3.fudao.adapter

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.ClassSessionHolder
import com.allalix.yxdnaui.createDialog1a
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.createDialog
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * classAdapter supplies the roomName and sessionId passed to every session call. isTeacher gates
 * the mic button. onRefresh runs after the paused flag changes.
 */
class InfoMemberListAdapter(val classAdapter: ClassAdapter, val activity: Activity, val isTeacher: Boolean, val onRefresh: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setMemberList is called.
     */
    private var memberList: List<RoomMemberInfo> = ArrayList()
    /**
     * Keeps the given list reference and calls notifyDataSetChanged with no diffing, so every
     * visible row is rebound.
     */
    fun setMemberList(list: List<RoomMemberInfo>) {
        this.memberList = list
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return memberList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds this adapter's ViewHolder for every
        // view type.
        val holder = viewHolder as ViewHolder
        val memberInfo = memberList[position]
        holder.deviceIcon.setImageResource(getDeviceIcon(memberInfo.device))
        holder.nameTv.text = memberInfo.username
        holder.roleTv.text = getRoleName(memberInfo.role)
        // An appName of -1 shows the state marker and any other value hides it. Both branches set
        // visibility because a recycled row keeps its previous state.
        if (memberInfo.appName == -1) {
            holder.classStateTv.visibility = View.VISIBLE
        } else {
            holder.classStateTv.visibility = View.GONE
        }
        // All three conditions must hold. For example, a planner row in a started class still
        // hides the button when isTeacher is false.
        if ((memberInfo.role == OnlineRole.CONSULTANT.value || memberInfo.role == OnlineRole.PLANNER.value) && ClassSessionHolder.isClassStarted() && isTeacher) {
            holder.upMicOperate.visibility = View.VISIBLE
            // 设备类型 6 为网页端
            if (memberInfo.device == 6) {
                holder.upMicOperate.setBackgroundCompat(ContextCompat.getDrawable(activity, R.drawable.fd_classroom_up_mic_gray_bg))
            } else {
                holder.upMicOperate.setBackgroundCompat(ContextCompat.getDrawable(activity, R.drawable.fd_classroom_up_mic_bg))
            }
            // The ended flag is checked before paused, so when both are true the row shows the
            // first label.
            if (ClassSessionHolder.isClassEnded()) {
                holder.upMicOperate.text = "下麦"
            } else if (ClassSessionHolder.isClassPaused()) {
                holder.upMicOperate.text = "取消上麦"
            } else {
                holder.upMicOperate.text = "邀请上麦"
            }
        } else {
            holder.upMicOperate.visibility = View.GONE
        }
        // The handler reads the session flags at tap time and uses the same precedence as the
        // label: ended, then paused, then invite.
        holder.upMicOperate.setOnClick {
            // Rows with device 6 only get a toast and make no session call.
            if (memberInfo.device == 6) {
                ToastUtil.showShortToast(activity, "网页在线不支持邀请上麦")
            } else {
                if (ClassSessionHolder.isClassEnded()) {
                    //下麦
                    ClassSessionHolder.getSession()?.notifyEvent(memberInfo.username, classAdapter.roomName, classAdapter.sessionId)
                } else {
                    if (ClassSessionHolder.isClassPaused()) {
                        //取消上麦
                        ClassSessionHolder.getSession()?.sendEvent(memberInfo.username, classAdapter.roomName, classAdapter.sessionId)
                        // Clearing paused and then refreshing lets the next bind show the invite
                        // label again.
                        ClassSessionHolder.setClassPaused(false)
                        onRefresh()
                    } else {
                        //邀请上麦
                        BossLogCollector.logWithModule("fd_skpt_yqlm_click", "course", classAdapter.sessionId)
                        showInviteDialog(memberInfo)
                    }
                }
            }
        }
    }


    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(container.context).inflate(R.layout.layout_info_member_list, container, false)
        return ViewHolder(view)
    }

    /**
     * Nothing is sent until the user confirms. Confirming sends sendCommand for this member, sets
     * paused, and refreshes. Cancel only closes the dialog.
     */
    private fun showInviteDialog(roomMemberInfo: RoomMemberInfo) {
        activity.createDialog1a {
            setDialogTitle("邀请上麦")
            setContent("邀请上麦后，自动加入音视频通话及操作画板")
            positiveButton("确定") {
                ClassSessionHolder.getSession()?.sendCommand(roomMemberInfo.username, classAdapter.roomName, classAdapter.sessionId)
                // With paused set, the next bind labels eligible rows with the cancel text, and
                // the next tap goes to sendEvent.
                ClassSessionHolder.setClassPaused(true)
                onRefresh()
            }
            negativeButton("取消") {

            }
        }.show()
    }

    /**
     * Codes 2 and 4 share one icon, and 3 and 5 share another. Codes 1, 6 and any other value get
     * the pc icon.
     */
    private fun getDeviceIcon(device: Int): Int {
        return when (device) {
            1 -> {
                R.drawable.connectclass_icon_pc
            }
            2 -> {
                R.drawable.connectclass_icon_shouji
            }
            3 -> {
                R.drawable.connectclass_icon_pad
            }
            4 -> {
                R.drawable.connectclass_icon_shouji
            }
            5 -> {
                R.drawable.connectclass_icon_pad
            }
            else -> R.drawable.connectclass_icon_pc
        }
    }

    /**
     * Roles not matched by a branch get the unknown label. Consultant and planner labels depend on
     * UserInfoCache.hasCity, which is looked up through Kodein on each call: when it is true, both
     * roles show the teacher label.
     */
    private fun getRoleName(role: Int): String {
        var roleName = "老师"
        when (OnlineRole.fromValue(role)) {
            OnlineRole.STUDENT -> {
                roleName = "学生"
            }
            OnlineRole.TEACHER -> {
                roleName = "老师"
            }
            OnlineRole.PARENT -> {
                roleName = "家长"
            }
            OnlineRole.CONSULTANT -> {
                val isLarge = kodeinConfig().direct.instance<UserInfoCache>().hasCity
                if (isLarge) {
                    roleName = "老师"
                } else {
                    roleName = "咨询师"
                }
            }
            OnlineRole.PLANNER -> {
                val isLarge = kodeinConfig().direct.instance<UserInfoCache>().hasCity
                if (isLarge) {
                    roleName = "老师"
                } else {
                    roleName = "规划师"
                }
            }
            else -> {
                roleName = "未知"
            }
        }
        return roleName
    }
    /**
     * Each row's views are looked up once when the holder is created, so binding does no view
     * searches.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val deviceIcon = itemView.findViewById<ImageView>(R.id.deviceIv)
        val rootView: View = view
        val nameTv = itemView.findViewById<TextView>(R.id.nameTv)
        val roleTv = itemView.findViewById<TextView>(R.id.roleTv)
        val classStateTv = itemView.findViewById<TextView>(R.id.classStateTv)
        val upMicOperate = itemView.findViewById<TextView>(R.id.upMicOperate)
    }
}
