/*
 * Binds the room's member list into rows that show a device icon, a name, a role label and a
 * class-state marker. For a teacher, it also adds a mic button on consultant and planner rows. The
 * button's label and its click action both follow the ClassSessionHolder state: when started, a
 * click calls switchChannel; when finished, it calls leaveChannel and then clears the flag;
 * otherwise it logs and opens a confirm dialog whose OK calls joinChannel and sets the flag. Each
 * of these state changes calls onRefresh so the caller can reload, and setMemberList swaps the
 * whole list and redraws every row.
 */
package com.allalix.fudaoagora.corev4.fudao.adapter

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
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.ClassSessionHolder
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxdnaui.afdDialog1a
import org.kodein.di.direct
import org.kodein.di.generic.instance

class InfoMemberListAdapter(
    val classAdapter: ClassAdapter,
    val activity: Activity,
    val isTeacher: Boolean,
    val onRefresh: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows read this list by position, and only setMemberList replaces it.
     */
    private var memberList: List<RoomMemberInfo> = mutableListOf()

    /**
     * Maps the member's device code to an icon: 2 and 4 share one icon, 3 and 5 share another, and
     * 1 and any other value, such as 0 or 6, fall back to the same icon.
     */
    private fun deviceIcon(device: Int): Int {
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
     * Role values that OnlineRole does not match get the unknown label. CONSULTANT and PLANNER
     * rows read UserInfoCache.hasCity from kodein on every call and, when it is true, show the
     * same label as TEACHER.
     */
    private fun getRole(role: Int): String {
        return when (OnlineRole.fromValue(role)) {
            OnlineRole.STUDENT -> "学生"
            OnlineRole.TEACHER -> "老师"
            OnlineRole.PARENT -> "家长"
            OnlineRole.CONSULTANT -> {
                val hasCity = kodein.direct.instance<UserInfoCache>().hasCity
                if (hasCity) {
                    "老师"
                } else {
                    "咨询师"
                }
            }
            OnlineRole.PLANNER -> {
                if (kodein.direct.instance<UserInfoCache>().hasCity) "老师" else "规划师"
            }
            else -> "未知"
        }
    }


    /**
     * Each call redraws all rows, since no diff between the old and new lists is computed.
     */
    fun setMemberList(list: List<RoomMemberInfo>) {
        memberList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = memberList.size

    /**
     * Every view is rebound in full, including the click listener, so a recycled row never keeps
     * the previous member's visibility, label or captured memberInfo.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds this ViewHolder for every view type.
        val holder = viewHolder as ViewHolder
        val memberInfo = memberList[position]
        holder.deviceIcon.setImageResource(deviceIcon(memberInfo.device))
        holder.nameTv.text = memberInfo.username
        holder.roleTv.text = getRole(memberInfo.role)

        // Only an appName of exactly -1 shows the class-state text.
        if (memberInfo.appName == -1) {
            holder.classStateTv.visibility = View.VISIBLE
        } else {
            holder.classStateTv.visibility = View.GONE
        }

        val enableMicDev =
            memberInfo.role == OnlineRole.CONSULTANT.value || memberInfo.role == OnlineRole.PLANNER.value
        // All three conditions must hold; otherwise the button is hidden, which keeps its click
        // handler out of reach on other rows.
        if (enableMicDev && ClassSessionHolder.isReady() && isTeacher) {
            holder.upMicOperate.visibility = View.VISIBLE

            // Device 6 gets the gray background, and a click on it only shows a toast instead of
            // changing any channel.
            if (memberInfo.device == 6) {
                holder.upMicOperate.setBackgroundCompat(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.fd_classroom_up_mic_gray_bg
                    )
                )
            } else {
                holder.upMicOperate.setBackgroundCompat(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.fd_classroom_up_mic_bg
                    )
                )
            }

            // isStarted is checked before isFinished, so if both are true the started label wins;
            // the click handler uses the same order, so the label and the action always agree.
            if (ClassSessionHolder.isStarted()) {
                holder.upMicOperate.text = "下麦"
            } else if (ClassSessionHolder.isFinished()) {
                holder.upMicOperate.text = "取消上麦"
            } else {
                holder.upMicOperate.text = "邀请上麦"
            }
        } else {
            holder.upMicOperate.visibility = View.GONE
        }

        holder.upMicOperate.setOnClick {
            if (memberInfo.device == 6) {
                ToastUtil.showShortToast(activity, "网页在线不支持邀请上麦")
            } else {
                if (ClassSessionHolder.isStarted()) {
                    ClassSessionHolder.getClassSession()?.switchChannel(
                        memberInfo.username,
                        classAdapter.getLessonKey(), classAdapter.getSessionId()
                    )
                } else if (ClassSessionHolder.isFinished()) {
                    ClassSessionHolder.getClassSession()?.leaveChannel(
                        memberInfo.username,
                        classAdapter.getLessonKey(), classAdapter.getSessionId()
                    )
                    // Clearing the flag returns the button to its invite label once onRefresh
                    // leads to a rebind.
                    ClassSessionHolder.setFinished(false)
                    onRefresh()
                } else {
                    // The click is logged with the session id before the dialog opens, whether or
                    // not the user then confirms.
                    BossLogCollector.logWithModule(
                        "fd_skpt_yqlm_click",
                        "course",
                        classAdapter.getSessionId()
                    )
                    showInviteDialog(memberInfo)
                }
            }
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(container.context)
                .inflate(R.layout.layout_info_member_list, container, false)
        )


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val deviceIcon: ImageView = view.findViewById(R.id.deviceIv)
        val nameTv: TextView = view.findViewById(R.id.nameTv)
        val roleTv: TextView = view.findViewById(R.id.roleTv)
        val classStateTv: TextView = view.findViewById(R.id.classStateTv)
        val upMicOperate: TextView = view.findViewById(R.id.upMicOperate)
    }

    /**
     * Confirming joins the member and sets the finished flag, so after onRefresh the button shows
     * the cancel label and its next click takes the leaveChannel path; the negative button only
     * closes the dialog.
     */
    private fun showInviteDialog(roomMemberInfo: RoomMemberInfo) {
        activity.afdDialog1a {
            setDialogTitle("邀请上麦")
            setContent("邀请上麦后，自动加入音视频通话及操作画板")
            setPositiveButton("确定") {
                ClassSessionHolder.getClassSession()?.joinChannel(
                    roomMemberInfo.username,
                    classAdapter.getLessonKey(), classAdapter.getSessionId()
                )
                ClassSessionHolder.setFinished(true)
                onRefresh()
            }
            setNegativeButton("取消") {

            }
        }.show()

    }
}
