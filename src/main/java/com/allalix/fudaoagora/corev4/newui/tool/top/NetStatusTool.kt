/*
 * Shows a network signal indicator in the top bar. Clicking it opens a drop-down popup that lists
 * the student, the teacher and a planner or consultant, each backed by its own network-state
 * store. refreshMembers fills the popup's names from a room heartbeat and from course info that
 * onClick fetches. setRoleNetState sends per-role network flags to the matching store. The popup
 * is created lazily on first use, and creating it starts polling on all three stores.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.aifudaolib.R
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.widget.SingleNetStateStore
import com.allalix.fudaoagora.corev4.fudao.widget.SingleNetStateView
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.view.NetSingleView
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

import org.jetbrains.anko.dip

class NetStatusTool(
    activity: Activity,
    private val classAdapter: ClassAdapter
) : BaseTool(activity) {

    /**
     * Null until the first click fetches it. Until then, refreshMembers falls back to heartbeat
     * names or fixed labels.
     */
    private var courseInfo: CourseExtensionInfo? = null
    @SuppressLint("InflateParams")
    private var toolView: View? = LayoutInflater.from(activity).inflate(R.layout.layout_net_status_tool, null)

    private val netSingleView: NetSingleView

    private val studentStateStore = SingleNetStateStore()
    private val teacherStateStore = SingleNetStateStore()
    private val otherStateStore = SingleNetStateStore()

    init {
        // Resolves the indicator once from the view inflated at construction. The cast throws if
        // that layout's root is not a LinearLayout, and a view later passed to bindView does not
        // change this reference.
        netSingleView = (createView() as LinearLayout).findViewById(R.id.netStatusView)
    }

    override fun onClick(view: View) {
        // The negative x offset, in dp, shifts the popup to the left of the indicator it drops
        // down from.
        anchorPopupWindow.showAsDropDown(
            netSingleView,
            activity.dip(-207.5f),
            0
        )
        // Course info is read after the popup is shown, so the names there use it only from the
        // next refreshMembers call on.
        courseInfo = classAdapter.getCourseExtensionInfo()
    }

    override fun createView(): View? = toolView


    fun getClassAdapter() = classAdapter

    fun refreshMembers(roomHeartBeatResp: RoomHeartBeatResp) {
        val otherList = roomHeartBeatResp.othersClientInfo ?: return
        // A missing or empty member list leaves the popup unchanged.
        if (otherList.isEmpty()) return
        // A non-student viewer sees the full teacher name. A student sees the family name plus the
        // teacher suffix. Either case falls back to the bare suffix.
        val teacherName = if (roomHeartBeatResp.clientInfo.role != OnlineRole.STUDENT.value) courseInfo?.teacherName ?: "老师"
        else courseInfo?.teacherFamilyName?.let { "${it}老师" } ?: "老师"
        // Names longer than three characters keep the first three plus an ellipsis, so "ABCDE"
        // shows as "ABC...".
        anchorPopupWindow.teacherNameView.text = if(teacherName.length>3) teacherName.subSequence(0,3).toString() + "..." else teacherName
        var student = otherList.find { m -> m.role == OnlineRole.STUDENT.value }
        // Course info wins over the heartbeat username, which wins over the fixed label.
        val studentUserName = courseInfo?.studentName ?: student?.username ?: "学生"
        // With no student in the list, a placeholder member carries only the role and a display
        // name, so the name row is still filled.
        student = student?.withUserName(studentUserName) ?: RoomMemberInfo(
            OnlineRole.STUDENT.value,
            2,
            -1,
            "",
            "",
            0,
            courseInfo?.studentName ?: "学生",
            "",
            ""
        )
        anchorPopupWindow.studentNameView.text = student.username
        val other = otherList.find { m ->
            m.role == OnlineRole.PLANNER.value || m.role == OnlineRole.CONSULTANT.value
        }

        if (other != null) {
            // A student sees only the first character of the name followed by the teacher suffix.
            // An empty name gives the bare suffix.
            val otherNameTv =
                if (roomHeartBeatResp.clientInfo.role != OnlineRole.STUDENT.value) other.username
                else other.username.firstOrNull()?.let { "${it}老师" } ?: "老师"

            // Given how setOtherContainerVisible maps its flag, the row is shown with its
            // truncated name only after the class has ended. It is hidden in every other case,
            // including when no planner or consultant is present.
            if (NewUIClassSessionHolder.classEnded) {
                anchorPopupWindow.setOtherContainerVisible(false)
                anchorPopupWindow.otherNameView.text =
                    if (otherNameTv.length > 3) otherNameTv.subSequence(0, 3)
                        .toString() + "..." else otherNameTv
            } else {
                anchorPopupWindow.setOtherContainerVisible(true)
            }
        } else {
            anchorPopupWindow.setOtherContainerVisible(true)
        }
    }

    override fun bindView(view: View?) {
        toolView = view
    }

    /**
     * Drives only the top-bar indicator, not the popup's stores.
     */
    fun setSingleState(state: Int) {
        netSingleView.setSingle(state)
    }

    /**
     * Copies every field except the username, which is replaced.
     */
    private fun RoomMemberInfo.withUserName(userName: String) = RoomMemberInfo(
        role,
        device,
        appName,
        appVersion,
        model,
        network,
        userName,
        hardwareID,
        systemVersion
    )

    /**
     * Creating the popup starts polling on all three stores, so polling begins on the first click
     * or heartbeat refresh, not at construction.
     */
    private val anchorPopupWindow: LessonDetailPopupWindow by lazy {
        LessonDetailPopupWindow(activity)
    }

    override fun getWidth() = ViewGroup.LayoutParams.WRAP_CONTENT

    @SuppressLint("SetTextI18n")
    inner class LessonDetailPopupWindow(context: Context) : PopupWindow(context) {

        val studentNameView: TextView
        val teacherNameView: TextView
        val otherNameView: TextView
        private val otherContainer: View

        init {
            val contentView =
                View.inflate(activity, R.layout.layout_net_status_info_agora_v4_newui, null)
            studentNameView = contentView.findViewById(R.id.studentNameTV)
            teacherNameView = contentView.findViewById(R.id.teacherNameTV)
            otherNameView = contentView.findViewById(R.id.otherNameTV)
            otherContainer = contentView.findViewById(R.id.otherContainer)

            contentView.findViewById<SingleNetStateView>(R.id.studentStateView)
                .setStateStore(studentStateStore)
            contentView.findViewById<SingleNetStateView>(R.id.teacherStateView)
                .setStateStore(teacherStateStore)
            contentView.findViewById<SingleNetStateView>(R.id.otherStateView)
                .setStateStore(this@NetStatusTool.otherStateStore)
            studentStateStore.startPolling()
            teacherStateStore.startPolling()
            this@NetStatusTool.otherStateStore.startPolling()
            // Assigning contentView goes through the override below, which wraps the inflated
            // layout.
            this.contentView = contentView
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        /**
         * The wrapper fills the height and dismisses the popup on a tap that reaches it. It pins
         * the card at a fixed 260 dp width to the top end. A null view is ignored.
         */
        override fun setContentView(contentView: View?) {
            contentView?.let {
                val parentLayout = FrameLayout(it.context)
                parentLayout.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                parentLayout.setOnClick { dismiss() }

                val params = FrameLayout.LayoutParams(
                    activity.dip(260),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.END
                )
                parentLayout.addView(it, params)
                super.setContentView(parentLayout)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        // true hides the container, false shows it
        fun setOtherContainerVisible(visible: Boolean) {
            otherContainer.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

    /**
     * Roles other than the four listed are ignored. Planner and consultant flags go to the teacher
     * store when the adapter's user name equals that literal, and to the other store otherwise.
     */
    fun setRoleNetState(role: String, netState: Boolean) {
        when (role) {
            "teacher" -> teacherStateStore.setNetworkBad(netState)
            "student" -> studentStateStore.setNetworkBad(netState)
            "planner", "consultant" -> {
                if (classAdapter.getUserName() == "软测") {
                    teacherStateStore.setNetworkBad(netState)
                } else {
                    otherStateStore.setNetworkBad(netState)
                }
            }
        }
    }

}
