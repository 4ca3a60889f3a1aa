/*
 * Shows a side popup of lesson details next to a clicked view: session id, start time, elapsed
 * minutes, the teacher, student and duty-teacher names, three network-state indicators and an
 * online member list. Data arrives through callbacks. onTimeReset fixes the start time once,
 * onTimeUpdated writes the elapsed minutes, and onHeartBeat rebuilds the names, the online count
 * and the member list. showMessage routes network flags into three SingleNetStateStore instances
 * that the popup's state views read. The popup is built lazily, so the text-view fields stay null
 * until then, and clearView stops the polling that building the popup starts.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.view.ContentView
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev4.fudao.adapter.InfoMemberListAdapter
import com.allalix.fudaoagora.corev4.fudao.widget.SingleNetStateStore
import com.allalix.fudaoagora.corev4.fudao.widget.SingleNetStateView
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.fudaoutil.extensions.resource.getDrawableCompat
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.DateFormatUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

/**
 * teacherMode chooses which analytics call onClick makes, and it is handed on to the member list
 * adapter.
 */
class InfoTool(activity: Activity,
               val classAdapter: ClassAdapter,
               val teacherMode: Boolean,
               val studentMode: Boolean) : BaseInfoTool(activity) {
    /**
     * Read only in onClick, after the popup is shown, so it stays null until the first click and
     * onHeartBeat falls back to default names.
     */
    private var courseExtensionInfo: CourseExtensionInfo? = null
    /**
     * Latest heartbeat, kept so the member list adapter's callback can run onHeartBeat again with
     * it.
     */
    private var roomHeartBeatResp: RoomHeartBeatResp? = null
    /**
     * Assigned in the popup's init block and null before it; callbacks reach these through safe
     * calls.
     */
    private var totalTimeTv: TextView? = null
    private var startTimeTv: TextView? = null
    private var onlineNumberTv: TextView? = null
    private var onlineMemberList: RecyclerView? = null
    private var memberListAdapter: InfoMemberListAdapter? = null
    private val studentStateStore = SingleNetStateStore()
    private val teacherStateStore = SingleNetStateStore()
    private val otherStateStore = SingleNetStateStore()
    /**
     * Shared buffer for getLocationInWindow; onClick overwrites both entries before reading them.
     */
    private val locationArray = IntArray(2)
    /**
     * Lazy, so the popup is built on the first click or the first heartbeat with a member list. Building it
     * also starts polling on the three state stores.
     */
    private val anchorPopupWindow: LessonDetailPopupWindow by lazy {
        LessonDetailPopupWindow(activity)
    }

    /**
     * Stops all three stores that the popup's construction started.
     */
    override fun clearView() {
        studentStateStore.stopPolling()
        teacherStateStore.stopPolling()
        otherStateStore.stopPolling()
    }

    /**
     * Logs the click through one of two collectors, then shows the popup with its left edge at the
     * clicked view's right edge.
     */
    override fun onClick(v: View) {
        if (teacherMode) {
            EventCollector.trackEvent("course_skjm_Bskxq")
        } else {
            BossLogCollector.logWithModule("ywzs_jkkt_ktxq_click", "course", classAdapter.getSessionId())
        }
        anchorPopupWindow.run {
            v.getLocationInWindow(locationArray)
            // Shifts x from the view's left edge to its right edge, e.g. left 40 and measured
            // width 120 give x = 160, with y = 0.
            locationArray[0] += v.measuredWidth
            showAtLocation(v, Gravity.START, locationArray[0], 0)
        }
        // Fetched after showing, so the names change only when the next heartbeat arrives.
        courseExtensionInfo = classAdapter.getCourseExtensionInfo()
    }

    @SuppressLint("SetTextI18n")
    private inner class LessonDetailPopupWindow(context: Context)
        : PopupWindow(context) {

        val studentNameTextView: TextView
        val teacherNameTextView: TextView
        val otherNameTextView: TextView
        private val otherContainerView: View
        val netStateContainerLayout: LinearLayout
        private lateinit var cv: ContentView
        private val paddingPx = 24

        init {
            val container = View.inflate(this@InfoTool.activity, R.layout.layout_fudao_teacher_info_agora_v4, null)
            container.findViewById<TextView>(R.id.typeTv).apply {
                text = classAdapter.getUserName()
                // Label colour follows classAdapter.getUserName(): "软测" and "答疑" share the y14
                // style, and any unlisted value gets the same r25 style as "未知".
                when (classAdapter.getUserName()) {
                    "正式" -> {
                        setTextColor(context.resources.getColor(R.color.g05))
                        setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_g05_2dp))
                    }
                    "软测" -> {
                        setTextColor(context.resources.getColor(R.color.y14))
                        setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_y14_2dp))
                    }
                    "试听" -> {
                        setTextColor(context.resources.getColor(R.color.p06))
                        setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_p06_2dp))
                    }
                    "答疑" -> {
                        setTextColor(context.resources.getColor(R.color.y14))
                        setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_y14_2dp))
                    }
                    "未知" -> {
                        setTextColor(context.resources.getColor(R.color.r25))
                        setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_r25_2dp))
                    }
                    else -> {
                        setTextColor(context.resources.getColor(R.color.r25))
                        setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_r25_2dp))
                    }
                }
            }

            netStateContainerLayout = container.findViewById(R.id.netStateContainer)
            //学生姓名
            studentNameTextView = container.findViewById(R.id.studentNameTV)

            //老师姓名
            teacherNameTextView = container.findViewById(R.id.teacherNameTV)

            //和值班老师姓名
            otherNameTextView = container.findViewById(R.id.otherNameTV)
            otherContainerView = container.findViewById(R.id.otherContainer)

            // Each view is given its store before polling starts.
            container.findViewById<SingleNetStateView>(R.id.studentStateView).setStateStore(studentStateStore)
            container.findViewById<SingleNetStateView>(R.id.teacherStateView).setStateStore(teacherStateStore)
            container.findViewById<SingleNetStateView>(R.id.otherStateView).setStateStore(otherStateStore)
            studentStateStore.startPolling()
            teacherStateStore.startPolling()
            otherStateStore.startPolling()
            container.findViewById<TextView>(R.id.sessionIdTv).apply {
                text = "课程号：${classAdapter.getSessionId()}"
            }
            startTimeTv = container.findViewById<TextView>(R.id.startTimeTv).apply {
                // A heartBeatTime of 0 means no start time yet, so the text stays empty until
                // onTimeReset sets it.
                text = if (heartBeatTime == 0L) {
                    ""
                } else {
                    DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_MD_HS_1, heartBeatTime) + "开始"
                }
            }
            totalTimeTv = container.findViewById(R.id.totalTimeTv)
            onlineNumberTv = container.findViewById(R.id.onlineNumberTv)
            onlineMemberList = container.findViewById<RecyclerView>(R.id.onlineMemberList).apply {
                layoutManager = LinearLayoutManager(activity)
            }
            // The callback rebuilds the list from the stored heartbeat, which requires a heartbeat
            // to have arrived before it fires.
            memberListAdapter = InfoMemberListAdapter(classAdapter, activity, teacherMode) {
                onHeartBeat(roomHeartBeatResp!!)
            }
            onlineMemberList!!.adapter = memberListAdapter

            // This assignment goes through the overridden setContentView, so the real popup root
            // is the wrapping FrameLayout.
            contentView = container
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Full height lets the transparent wrapper catch taps anywhere beside the content.
            height = ViewGroup.LayoutParams.MATCH_PARENT
            // Touches outside the window also dismiss it.
            isOutsideTouchable = true
        }

        /**
         * Wraps the given view in cv with paddingPx padding inside a full-height FrameLayout.
         * Tapping the wrapper dismisses the popup, while cv has its own empty click handler so
         * taps on the content are handled there. The content is pinned bottom-start.
         */
        override fun setContentView(contentView: View?) {
            contentView?.apply {
                cv = ContentView(contentView, paddingPx)
                cv.setOnClick { }
                val cl = FrameLayout(contentView.context)
                cl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                cl.setOnClick {
                    dismiss()
                }
                cl.addView(cv, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM or Gravity.START))
                super.setContentView(cl)
                // ColorDrawable(0) is fully transparent, so only the wrapped content is visible.
                this@LessonDetailPopupWindow.setBackgroundDrawable(ColorDrawable(0))
            }
        }

        /**
         * Shows first, then passes the anchor's geometry to cv.
         */
        override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            super.showAtLocation(parent, gravity, x, y)
            updateAnchor(parent)
        }

        /**
         * Uses screen coordinates here, while onClick positions the window with window
         * coordinates.
         */
        private fun updateAnchor(anchor: View?) {
            anchor?.apply {
                val location = IntArray(2)
                this.getLocationOnScreen(location)
                cv.setAnchor(
                        location[0].toFloat(),
                        location[1].toFloat(),
                        this.width,
                        this.height
                )
            }
        }

        /**
         * GONE also removes the duty-teacher row from layout, so the popup shrinks instead of
         * leaving a gap.
         */
        fun setOtherContainerHidden(hidden: Boolean) {
            otherContainerView.visibility = if (hidden) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onTimeReset(time: Long) {
        // Only the first reset counts; once heartBeatTime is non-zero, later times are ignored.
        if (heartBeatTime != 0L) {
            return
        }
        heartBeatTime = time
        startTimeTv?.apply {
            text = DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_MD_HS_1, heartBeatTime) + "开始"
        }
    }

    override fun onTimeUpdated(duration: Long) {
        // Integer division truncates, so 179 gives "2".
        val min = (duration / 60).toInt().toString()
        val durationText = "持续" + min + "分钟"
        val builder = SpannableStringBuilder(durationText)
        // The span starts after the two-character prefix and covers only the digits, e.g. [2, 3)
        // for "2" or [2, 4) for "15".
        builder.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.c12)), 2, 2 + min.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        totalTimeTv?.text = builder
    }

    @SuppressLint("SetTextI18n")
    override fun onHeartBeat(resp: RoomHeartBeatResp) {
        // The heartbeat is stored before the early return so the adapter callback can replay it
        // even when it carries no member list.
        roomHeartBeatResp = resp

        val othersClientInfo = resp.othersClientInfo
        // If the member list is null, every view keeps its previous values.
        if (othersClientInfo == null) {
            return
        }

        // Default duty-teacher label, kept for a student viewer when the reported username is
        // empty.
        var showOtherTeaName = "老师"
        val showList = mutableListOf<RoomMemberInfo>()
        // Starts at the full member count and drops by one for each member hidden from a student
        // viewer.
        var onlineCount = othersClientInfo.size

        (if (resp.clientInfo.role != OnlineRole.STUDENT.value) {
            // Non-student viewers see the full teacherName; the student branch shows the family
            // name followed by "老师".
            courseExtensionInfo?.teacherName ?: "老师"
        } else {
            val familyName = courseExtensionInfo?.teacherFamilyName
            if (familyName == null) {
                "老师"
            } else {
                "$familyName" + "老师"
            }
        }).apply {
            //老师姓名
            val teaName = this
            // Uses the real teacher entry with the chosen name, or a placeholder member, so the
            // list always has a teacher row.
            val teacherNameStr = othersClientInfo.find { it.role == OnlineRole.TEACHER.value }?.withUsername(teaName)
                    ?: RoomMemberInfo(OnlineRole.TEACHER.value, 2, -1, "", "", 0, teaName, "", "")
            // Names longer than three characters are cut to three plus "...", e.g. "ABCDE" becomes
            // "ABC...".
            anchorPopupWindow.teacherNameTextView.text = if (teaName.length <= 3) {
                teaName
            } else {
                teaName.substring(0, 3) + "..."
            }
            showList.add(teacherNameStr)
        }

        //学生姓名
        val studentInfo = othersClientInfo.find { it.role == OnlineRole.STUDENT.value }?.run {
            // The course's student name, when known, replaces the reported username.
            withUsername(courseExtensionInfo?.studentName ?: this.username)
        } ?: RoomMemberInfo(OnlineRole.STUDENT.value, 2, -1, "", "", 0, courseExtensionInfo?.studentName ?: "学生", "", "")
        showList.add(studentInfo)
        anchorPopupWindow.studentNameTextView.text = studentInfo.username

        // A student viewer does not see the parent, and the parent is removed from the count;
        // other viewers get a parent row.
        othersClientInfo.find { it.role == OnlineRole.PARENT.value }?.let {
            if (resp.clientInfo.role == OnlineRole.STUDENT.value) {
                onlineCount--
            } else {
                showList.add(it)
            }
        }

        //值班老师姓名
        othersClientInfo.find {
            // Takes the first member whose role is planner or consultant.
            it.role == OnlineRole.PLANNER.value || it.role == OnlineRole.CONSULTANT.value
        }?.apply {
            val otherInfo = this
            showOtherTeaName = if (resp.clientInfo.role != OnlineRole.STUDENT.value) {
                otherInfo.username
            } else {
                // A student viewer sees the first character plus "老师"; an empty username leaves
                // the default label.
                otherInfo.username.getOrNull(0)?.let {
                    it.toString() + "老师"
                } ?: showOtherTeaName
            }
            // Non-students always get the row; students get it only once the session has started,
            // otherwise the member is removed from the count.
            if (resp.clientInfo.role != OnlineRole.STUDENT.value) {
                showList.add(otherInfo.withUsername(showOtherTeaName))
            } else if (ClassSessionHolder.isStarted()) {
                showList.add(otherInfo.withUsername(showOtherTeaName))
            } else {
                onlineCount--
            }

            // The name row is visible only after the session starts, whatever the viewer's role.
            if (ClassSessionHolder.isStarted()) {
                anchorPopupWindow.run {
                    setOtherContainerHidden(false)
                    otherNameTextView.text = if (showOtherTeaName.length <= 3) {
                        showOtherTeaName
                    } else {
                        showOtherTeaName.substring(0, 3) + "..."
                    }
                }
            } else {
                anchorPopupWindow.setOtherContainerHidden(true)
            }
        } ?: run {
            // No planner or consultant online means the row is hidden.
            anchorPopupWindow.setOtherContainerHidden(true)
        }

        //当前在线人数
        onlineNumberTv?.text = "当前在线${onlineCount}人"

        anchorPopupWindow.run {
            // The list and its height are refreshed only while the popup is showing; the count
            // text above updates either way.
            if (isShowing) {
                val old = memberListAdapter?.itemCount ?: 0
                memberListAdapter?.setMemberList(showList)
                // Height is recalculated only when the row count changes: more than three rows cap
                // the list at 93 dp, so 4 rows give 93 dp and 3 rows wrap their content.
                if (old != showList.size && onlineMemberList != null) {
                    onlineMemberList!!.run {
                        val lp = layoutParams
                        if (showList.size > 3) {
                            lp.height = activity.dpIntToPx(93).toInt()
                        } else {
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        layoutParams = lp
                    }
                }
            }
        }
    }

    /**
     * Copies every field except username into a new RoomMemberInfo, leaving the heartbeat's own
     * entry unchanged.
     */
    private fun RoomMemberInfo.withUsername(showTeaName: String) = RoomMemberInfo(
            this@withUsername.role, this@withUsername.device,
            this@withUsername.appName, this@withUsername.appVersion,
            this@withUsername.model, this@withUsername.network,
            showTeaName, this@withUsername.hardwareID, this@withUsername.systemVersion
    )

    /**
     * Routes each network flag by role string. Under "软测", planner and consultant flags drive the
     * teacher indicator, and unmatched strings change nothing.
     */
    override fun showMessage(state: String, isNetworkBad: Boolean) {
        when (state) {
            "teacher" -> teacherStateStore.setNetworkBad(isNetworkBad)
            "student" -> studentStateStore.setNetworkBad(isNetworkBad)
            "planner",
            "consultant" -> if (classAdapter.getUserName() == "软测") {
                teacherStateStore.setNetworkBad(isNetworkBad)
            } else {
                otherStateStore.setNetworkBad(isNetworkBad)
            }
            "unknow" -> {

            }
        }
    }
}
