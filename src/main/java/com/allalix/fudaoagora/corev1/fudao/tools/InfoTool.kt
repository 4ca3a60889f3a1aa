/*
 * Shows a lesson-detail popup next to a clicked view, with the course number, start time,
 * duration, online count, member list and network-state dots for three roles. Heartbeat responses
 * rebuild the member rows and names, and onStateChanged feeds three SingleNetStateStore objects
 * that the popup's state views read. The popup is built lazily on its first use, either a click or
 * a heartbeat that carries a member list; its init fills the view fields and starts polling.
 * Updates that arrive before then hit null views and are dropped. courseInfo is read only on
 * click, so earlier heartbeats fall back to default names.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.view.ContentView
import com.allalix.fudao.util.DateFormatUtils
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev1.fudao.adapter.InfoMemberListAdapter
import com.allalix.fudaoagora.corev1.fudao.widget.SingleNetStateStore
import com.allalix.fudaoagora.corev1.fudao.widget.SingleNetStateView
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.extensions.resource.dpToPx
import com.allalix.hfs.fudao.extensions.resource.getDrawableCompat
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat
import kotlin.math.roundToInt

/**
 * isSkjmCourse selects which event collector onClick reports to and is passed on to the member
 * list adapter.
 */
class InfoTool(
    activity: Activity,
    val classAdapter: ClassAdapter,
    val isSkjmCourse: Boolean,
    val isTrialMode: Boolean
) : BaseInfoTool(activity) {

    /**
     * These view fields stay null until LessonDetailPopupWindow's init assigns them, so every
     * write to them uses a safe call.
     */
    private var totalTimeView: TextView? = null
    private var startTimeView: TextView? = null

    private var onlineNumberView: TextView? = null
    private var memberListView: RecyclerView? = null
    private var memberAdapter: InfoMemberListAdapter? = null

    private var courseInfo: CourseExtensionInfo? = null

    /**
     * Each store is bound to one SingleNetStateView in the popup init; planner and consultant
     * states go to otherStateStore unless userId is "软测".
     */
    private val studentStateStore = SingleNetStateStore()
    private val teacherStateStore = SingleNetStateStore()
    private val otherStateStore = SingleNetStateStore()

    /**
     * Kept so the member adapter's refresh callback can rebuild the list from the latest response.
     */
    private var heartBeatResp: RoomHeartBeatResp? = null

    /**
     * Reused buffer for the anchor view's window position in onClick.
     */
    private val location = IntArray(2)

    /**
     * The first access inflates the layout and starts polling on all three stores, so the stores
     * run from the first click or member-carrying heartbeat onward.
     */
    private val anchorPopupWindow by lazy { LessonDetailPopupWindow(activity) }

    /**
     * Divides the value by 60 and rounds to get minutes: 150 gives 2.5, which rounds to 3, and the
     * text reads "持续3分钟". The span starts at index 2, after the two-character prefix, and covers
     * exactly the digits.
     */
    override fun updateStartTime(time: Long) {
        val minuteString = (time / 60.0f).roundToInt().toString()
        val spannableStringBuilder = SpannableStringBuilder("持续${minuteString}分钟")
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(activity.resources.getColor(com.aifudaolib.R.color.c12)),
            2, minuteString.length + 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        totalTimeView?.text = spannableStringBuilder
    }

    @SuppressLint("SetTextI18n")
    override fun updateElapsed(time: Long) {
        // Only the first non-zero time is kept; later calls return early. The popup init reads
        // heartBeatTime, so a time set before the popup exists still shows up.
        if (heartBeatTime != 0L) {
            return
        }
        heartBeatTime = time
        startTimeView?.text =
            DateFormatUtils.format(DateFormatUtils.DateType.CHINESE_MD_HS_1, heartBeatTime) + "开始"
    }

    @SuppressLint("SetTextI18n")
    override fun onHeartBeat(resp: RoomHeartBeatResp) {
        heartBeatResp = resp
        val otherClientInfo = resp.othersClientInfo
        // With no member list the previous member list and online count stay as they were. The
        // response is still stored for the adapter's refresh callback.
        if (otherClientInfo == null) {
            return
        }
        val members = ArrayList<RoomMemberInfo>()

        // Starts from every reported entry and is decreased for each entry that a student viewer
        // does not see, so the count can differ from the number of rows.
        var onlineMembersSize = otherClientInfo.size
        // A student viewer sees the teacher's family name plus "老师"; other viewers see the full
        // teacher name. Either falls back to "老师" when courseInfo is missing.
        val teacherName = if (resp.clientInfo.role == OnlineRole.STUDENT.value) {
            courseInfo?.teacherFamilyName?.let { "${it}老师" } ?: "老师"
        } else {
            courseInfo?.teacherName ?: "老师"
        }
        // When no teacher entry is online, a placeholder row with the chosen name is added, so the
        // teacher row is always first.
        val memberTeacherInfo = otherClientInfo
            .firstOrNull { it.role == OnlineRole.TEACHER.value }
            ?.let { copyMemberWithName(teacherName, it) }
            ?: RoomMemberInfo(OnlineRole.TEACHER.value, 2, -1, "", "", 0, teacherName, "", "")
        // Names longer than 3 characters are cut to their first 3 plus "...": "欧阳老师" becomes
        // "欧阳老...", and "王老师" stays whole.
        anchorPopupWindow.teacherNameView.text =
            if (teacherName.length <= 3) teacherName else teacherName.let { it.substring(0, 3) + "..." }
        members.add(memberTeacherInfo)

        // Only the first entry of each role is used; duplicates still add to onlineMembersSize.
        val studentInfo = otherClientInfo.firstOrNull { it.role == OnlineRole.STUDENT.value }
        // The course's student name takes priority over the name the heartbeat reports; a
        // placeholder row keeps the student second even when offline.
        val memberStudentInfo = studentInfo?.let {
            copyMemberWithName(
                courseInfo?.studentName ?: it.username,
                it
            )
        }
            ?: RoomMemberInfo(
                OnlineRole.STUDENT.value, 2, -1, "", "", 0,
                courseInfo?.studentName ?: "学生", "", ""
            )
        members.add(memberStudentInfo)
        anchorPopupWindow.studentNameView.text = memberStudentInfo.username
        //不是学生角色才显示家长
        val parentInfo = otherClientInfo.firstOrNull { it.role == OnlineRole.PARENT.value }
        // For a student viewer the parent is neither listed nor counted; other viewers see the
        // parent under the reported name.
        parentInfo?.let {
            if (resp.clientInfo.role == OnlineRole.STUDENT.value) {
                onlineMembersSize--
            } else {
                members.add(it)
            }
        }
        // Planner and consultant share one slot, and whichever appears first in the list wins.
        val otherInfo = otherClientInfo.firstOrNull {
            it.role == OnlineRole.PLANNER.value
                    || it.role == OnlineRole.CONSULTANT.value
        }
        otherInfo?.let {
            val name = if (resp.clientInfo.role == OnlineRole.STUDENT.value) {
                // A student viewer sees the first character plus "老师", so "李明" shows as "李老师"; an
                // empty username gives "老师".
                it.username.firstOrNull()?.let { first ->
                    "${first}老师"
                } ?: "老师"
            } else {
                it.username
            }
            // For a student viewer this member is listed only when the camera is enabled, and
            // otherwise it is removed from the count.
            if (resp.clientInfo.role == OnlineRole.STUDENT.value) {
                if (ClassSessionHolder.isCameraEnabled) {
                    members.add(copyMemberWithName(name, it))
                } else {
                    onlineMembersSize--
                }
            } else {
                members.add(copyMemberWithName(name, it))
            }
            // setOtherContainerVisible(false) shows the row, so the popup's "other" row and its
            // truncated name appear only when the camera is enabled.
            if (ClassSessionHolder.isCameraEnabled) {
                anchorPopupWindow.setOtherContainerVisible(false)
                anchorPopupWindow.otherNameView.text =
                    if (name.length <= 3) name else name.let { it.substring(0, 3) + "..." }
            } else {
                anchorPopupWindow.setOtherContainerVisible(true)
            }
        } ?: anchorPopupWindow.setOtherContainerVisible(true)

        // Example: teacher, student and parent online with a student viewer gives 3 - 1 = 2.
        onlineNumberView?.text = "当前在线${onlineMembersSize}人"

        // Rows are pushed only while the popup is visible. Otherwise this build is discarded, and
        // the next heartbeat or the adapter callback rebuilds it.
        if (anchorPopupWindow.isShowing) {
            val oldSize = memberAdapter?.itemCount ?: 0
            memberAdapter?.members = members
            if (oldSize != members.size) {
                memberListView?.let {
                    val params = it.layoutParams
                    // More than 3 rows fixes the list at 93dp so it scrolls; fewer rows let it
                    // wrap. The height is touched only when the row count changes.
                    if (members.size > 3) {
                        params.height = activity.dpToPx(93).toInt()
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    it.layoutParams = params
                }
            }
        }
    }

    /**
     * Builds a new RoomMemberInfo that copies every field except username, which is replaced with
     * name.
     */
    private fun copyMemberWithName(
        name: String,
        original: RoomMemberInfo
    ): RoomMemberInfo {
        return RoomMemberInfo(
            original.role, original.device, original.appName,
            original.appVersion, original.model, original.network,
            name,
            original.hardwareID, original.systemVersion
        )
    }

    /**
     * The popup's x is the right edge of the clicked view in window coordinates, with y 0, so it
     * opens flush to the view's right.
     */
    override fun onClick(view: View) {
        if (isSkjmCourse) {
            EventCollector.onEvent("course_skjm_Bskxq")
        } else {
            BossLogCollector.onEvent("ywzs_jkkt_ktxq_click", "course", classAdapter.title)
        }
        anchorPopupWindow.apply {
            view.getLocationInWindow(location)
            location[0] = location[0] + view.measuredWidth
            showAtLocation(view, Gravity.START, location[0], 0)
        }
        // The extension info is taken after the popup is shown, so its names apply from the next
        // heartbeat.
        courseInfo = classAdapter.extensionInfo
    }

    /**
     * Role strings other than those listed, including "unknow", change no store.
     */
    override fun onStateChanged(role: String, enabled: Boolean) {
        when (role) {
            "student" -> studentStateStore.reportNetworkState(enabled)
            "teacher" -> teacherStateStore.reportNetworkState(enabled)
            "planner", "consultant" -> {
                // For "软测" sessions, planner and consultant states drive the teacher indicator
                // instead of the other one.
                if (classAdapter.userId == "软测") {
                    teacherStateStore.reportNetworkState(enabled)
                } else {
                    otherStateStore.reportNetworkState(enabled)
                }
            }
            "unknow" -> {
            }
        }
    }

    /**
     * Stops polling on all three stores; nothing in this class starts them again, because the
     * popup init that starts them runs only once.
     */
    override fun reset() {
        studentStateStore.stopPolling()
        teacherStateStore.stopPolling()
        otherStateStore.stopPolling()
    }

    @SuppressLint("SetTextI18n")
    private inner class LessonDetailPopupWindow(context: Context) : PopupWindow(context) {

        /**
         * Assigned in setContentView, which the init calls, before showAtLocation or
         * alignContentTo can use it.
         */
        private lateinit var cv: ContentView

        /**
         * Corner radius passed to ContentView for the card.
         */
        private val cornerRadius = 24

        val netStateContainer: LinearLayout
        val studentNameView: TextView
        val teacherNameView: TextView
        val otherNameView: TextView
        private val otherContainerView: View

        init {
            val anchorContent = View.inflate(hostActivity, com.aifudaolib.R.layout.layout_fudao_teacher_info_agora_v1, null)
            val typeTextView = anchorContent.findViewById<TextView>(com.aifudaolib.R.id.typeTv)
            typeTextView.text = classAdapter.userId
            // The session-type label is coloured by userId; "未知" and any unlisted value share the
            // r25 style.
            when (classAdapter.userId) {
                "未知" -> {
                    typeTextView.setTextColor(context.resources.getColor(com.aifudaolib.R.color.r25))
                    typeTextView.setBackgroundCompat(
                        context.getDrawableCompat(
                            com.aifudaolib.R.drawable.rectangle_r25_2dp
                        )
                    )
                }
                "试听" -> {
                    typeTextView.setTextColor(context.resources.getColor(com.aifudaolib.R.color.p06))
                    typeTextView.setBackgroundCompat(
                        context.getDrawableCompat(
                            com.aifudaolib.R.drawable.rectangle_p06_2dp
                        )
                    )
                }
                "正式" -> {
                    typeTextView.setTextColor(context.resources.getColor(com.aifudaolib.R.color.g05))
                    typeTextView.setBackgroundCompat(
                        context.getDrawableCompat(
                            com.aifudaolib.R.drawable.rectangle_g05_2dp
                        )
                    )
                }
                "软测", "答疑" -> {
                    typeTextView.setTextColor(context.resources.getColor(com.aifudaolib.R.color.y14))
                    typeTextView.setBackgroundCompat(
                        context.getDrawableCompat(
                            com.aifudaolib.R.drawable.rectangle_y14_2dp
                        )
                    )
                }
                else -> {
                    typeTextView.setTextColor(context.resources.getColor(com.aifudaolib.R.color.r25))
                    typeTextView.setBackgroundCompat(
                        context.getDrawableCompat(
                            com.aifudaolib.R.drawable.rectangle_r25_2dp
                        )
                    )
                }
            }

            netStateContainer = anchorContent.findViewById(com.aifudaolib.R.id.netStateContainer)
            studentNameView = anchorContent.findViewById(com.aifudaolib.R.id.studentNameTV)
            teacherNameView = anchorContent.findViewById(com.aifudaolib.R.id.teacherNameTV)
            otherNameView = anchorContent.findViewById(com.aifudaolib.R.id.otherNameTV)
            otherContainerView = anchorContent.findViewById(com.aifudaolib.R.id.otherContainer)
            val studentNetView = anchorContent.findViewById<SingleNetStateView>(com.aifudaolib.R.id.studentStateView)
            val teacherNetView = anchorContent.findViewById<SingleNetStateView>(com.aifudaolib.R.id.teacherStateView)
            val otherNetView = anchorContent.findViewById<SingleNetStateView>(com.aifudaolib.R.id.otherStateView)
            studentNetView.stateStore = studentStateStore
            teacherNetView.stateStore = teacherStateStore
            otherNetView.stateStore = otherStateStore
            // Polling starts as soon as the popup is built, whether or not it is ever shown.
            studentStateStore.startPolling()
            teacherStateStore.startPolling()
            otherStateStore.startPolling()
            anchorContent.findViewById<TextView>(com.aifudaolib.R.id.sessionIdTv).text = "课程号：${classAdapter.title}"
            startTimeView = anchorContent.findViewById(com.aifudaolib.R.id.startTimeTv)
            // Shows the start time if updateElapsed already ran, and empty text while
            // heartBeatTime is still 0.
            startTimeView?.text = heartBeatTime.let {
                if (it == 0L)
                    ""
                else
                    DateFormatUtils.format(DateFormatUtils.DateType.CHINESE_MD_HS_1, heartBeatTime) + "开始"
            }
            totalTimeView = anchorContent.findViewById(com.aifudaolib.R.id.totalTimeTv)
            onlineNumberView = anchorContent.findViewById(com.aifudaolib.R.id.onlineNumberTv)
            memberListView = anchorContent.findViewById(com.aifudaolib.R.id.onlineMemberList)
            memberListView!!.layoutManager = LinearLayoutManager(activity)
            // The adapter's callback replays the stored heartbeat to rebuild the rows.
            memberAdapter = InfoMemberListAdapter(classAdapter, activity, isSkjmCourse) {
                onHeartBeat(heartBeatResp!!)
            }
            memberListView!!.adapter = memberAdapter
            // Goes through the override below, which wraps the layout before handing it to
            // PopupWindow.
            setContentView(anchorContent)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            // The full-height window lets taps above the card land on the dismissing wrapper.
            height = ViewGroup.LayoutParams.MATCH_PARENT
            //设置点击外部可以取消PopupWindow
            isOutsideTouchable = true
        }

        override fun setContentView(contentView: View?) {
            if (contentView == null) {
                return
            }
            // The empty click handler consumes taps on the card so they don't reach the wrapper
            // and dismiss the popup.
            this.cv = ContentView(contentView, cornerRadius).apply { onClick { } }
            val container = FrameLayout(contentView.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                onClick { dismiss() }
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.START or Gravity.BOTTOM
                )
                // The card is pinned to the wrapper's bottom-start corner.
                addView(this@LessonDetailPopupWindow.cv, params)
            }
            super.setContentView(container)
            //根布局的背景
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            super.showAtLocation(parent, gravity, x, y)
            // Bounds are set after showing, using the anchor's on-screen position and size.
            alignContentTo(parent)
        }

        private fun alignContentTo(view: View?) {
            if (view == null) {
                return
            }
            // A local array is used here, separate from the outer class's location buffer.
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            this.cv.setBounds(location[0], location[1], view.width, view.height)
        }

        //参数为 true 时隐藏其他成员一栏
        fun setOtherContainerVisible(visible: Boolean) {
            otherContainerView.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }
}
