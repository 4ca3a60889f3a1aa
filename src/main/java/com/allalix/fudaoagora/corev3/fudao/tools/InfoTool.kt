/*
 * Shows a lesson-detail popup beside a toolbar view and keeps it updated from room events. The
 * popup is created lazily on first access of popupWindow; its construction binds the views, wires
 * three SingleNetStateStore instances to their state views and starts them, and clearIcon stops
 * them. onStartTime, onRoomTimeTick and onHeartBeat fill the start time, elapsed minutes, online
 * count and member list. showMessage routes per-role connection changes to the stores. onHeartBeat
 * relies on courseExtensionInfo, which is only captured in onClick, so display names fall back to
 * defaults until the popup has been opened once.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import com.allalix.fudao.palette.v3.view.ContentView
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev3.fudao.adapter.InfoMemberListAdapter
import com.allalix.fudaoagora.corev3.fudao.widget.SingleNetStateStore
import com.allalix.fudaoagora.corev3.fudao.widget.SingleNetStateView
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.fudaoutil.extensions.resource.getDrawableCompat
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.DateFormatUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

/**
 * isTeacher and isStudent are separate flags: onClick checks only isTeacher, and the member list
 * adapter receives only isTeacher.
 */
class InfoTool(
        activity: Activity,
        private val classAdapter: ClassAdapter,
        private val isTeacher: Boolean,
        private val isStudent: Boolean
) : BaseInfoTool(activity) {

    /**
     * Latest heartbeat response, kept so the member list adapter's callback can re-run onHeartBeat
     * with it.
     */
    private var heartBeatResp: RoomHeartBeatResp? = null
    private var startTimeView: TextView? = null
    private var totalTimeView: TextView? = null
    private var onlineNumberView: TextView? = null
    private var onlineMemberList: RecyclerView? = null
    private var memberListAdapter: InfoMemberListAdapter? = null
    private var courseExtensionInfo: CourseExtensionInfo? = null
    private val studentStateStore = SingleNetStateStore()
    private val teacherStateStore = SingleNetStateStore()
    private val otherStateStore = SingleNetStateStore()
    /**
     * Reused buffer for the anchor's window position, so each click fills it again instead of
     * allocating a new array.
     */
    private val anchorLocation = IntArray(2)
    /**
     * Held as a Lazy so the popup and its views are only built on first use of popupWindow, which
     * can come from onClick or onHeartBeat.
     */
    private val anchorPopupWindowDelegate: Lazy<LessonDetailPopupWindow>

    init {
        anchorPopupWindowDelegate = lazy { LessonDetailPopupWindow(activity) }
    }

    fun getClassAdapter(): ClassAdapter = classAdapter
    fun isStudent(): Boolean =isStudent
    fun isTeacher(): Boolean =isTeacher

    /**
     * Stops the three stores that the popup's construction started; if the popup was never built
     * they were never started.
     */
    override fun clearIcon() {
        studentStateStore.stop()
        teacherStateStore.stop()
        otherStateStore.stop()
    }

    /**
     * Logs the click to a different collector by role, then shows the popup to the right of the
     * clicked view.
     */
    override fun onClick(view: View) {
        if (isTeacher) {
            EventCollector.trackEvent("course_skjm_Bskxq")
        } else {
            BossLogCollector.logWithModule("ywzs_jkkt_ktxq_click", "course", classAdapter.sessionId)
        }
        popupWindow.run {
            view.getLocationInWindow(anchorLocation)
            // Shifts x from the view's left edge to its right edge, e.g. left 40 plus measured
            // width 56 gives x 96, so the popup starts where the view ends.
            anchorLocation[0] += view.measuredWidth
            showAtLocation(view, Gravity.START, anchorLocation[0], 0)
        }
        // Captured after showing, so names in later heartbeats use this course info; onHeartBeat
        // calls before the first click use the fallbacks.
        courseExtensionInfo = classAdapter.courseExtensionInfo
    }

    override fun onStartTime(startTime: Long) {
        // Only the first non-zero start time is kept; later calls return early, so the shown start
        // time never changes once set.
        if (heartBeatTime != 0L) return
        heartBeatTime = startTime
        // If the popup is not built yet this view is null, and the popup's construction fills the
        // start time from heartBeatTime instead.
        startTimeView?.let {
            heartBeatTime.apply {
                it.text = "${DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_MD_HS_1, heartBeatTime)}开始"
            }
        }
    }

    override fun onRoomTimeTick(duration: Long) {
        // Whole minutes by integer division, with duration taken as seconds because the text
        // counts minutes: duration 754 gives 12, then 754 gives the same 12 until 780.
        val am = (duration / 60).toInt()
        val second = am.toString()
        val keepMsg = "持续${second}分钟"
        val spannable = SpannableStringBuilder(keepMsg)
        // The prefix before the number is two characters, so the span covers indices 2 until 2 +
        // digit count; for "12" it colours indices 2 and 3, only the digits.
        spannable.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.c12)), 2, 2 + second.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        totalTimeView?.text = spannable

    }

    /**
     * Copies every field except username, which is replaced by the given display name; the source
     * object is left unchanged.
     */
    private fun copyMemberWithName(name: String, memberInfo: RoomMemberInfo): RoomMemberInfo {
        memberInfo.run {
            return RoomMemberInfo(
                    role = role,
                    device = device,
                    appName = appName,
                    appVersion = appVersion,
                    model = model,
                    network = network,
                    username = name,
                    hardwareID = hardwareID,
                    systemVersion = systemVersion
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onHeartBeat(resp: RoomHeartBeatResp) {
        // Stored before the early return so the member list adapter's callback can replay the
        // latest response.
        heartBeatResp = resp
        // With no member list reported, the views keep their previous values.
        val othersClientInfo = resp.othersClientInfo ?: return
        // The list is built in a fixed order: teacher, student, then a parent and a planner or
        // consultant only when present and allowed.
        val onlineMembers = ArrayList<RoomMemberInfo>()
        // When the local client is a student, the teacher is shown by family name plus a suffix;
        // otherwise the full teacherName. Missing course info or a null teacherName falls back to
        // the default.
        var teacherNickname = courseExtensionInfo?.let {
            when (resp.clientInfo.role) {
                OnlineRole.STUDENT.value ->
                    it.teacherFamilyName?.let { s -> "${s}老师" } ?: "老师"
                else -> it.teacherName
            }
        } ?: "老师"
        // Starts at the number of other clients and is decremented for each member hidden from a
        // student viewer, so the count matches what is listed.
        var onlineCount = othersClientInfo.size

        val teacherInfo = othersClientInfo.firstOrNull { it.role == OnlineRole.TEACHER.value }
        // When no teacher is online a placeholder entry with empty device details is used, so the
        // list always has a teacher row.
        val teacherInfoModel = teacherInfo?.let { copyMemberWithName(teacherNickname, teacherInfo) }
                ?: RoomMemberInfo(role = OnlineRole.TEACHER.value,
                        device = 2,
                        appName = -1,
                        appVersion = "",
                        model = "",
                        network = 0,
                        username = teacherNickname,
                        hardwareID = "",
                        systemVersion = ""
                )
        // Names longer than three characters are cut to three plus "...", e.g. a five-character
        // name shows its first three characters followed by "...".
        popupWindow.teacherNameView.text = if (teacherNickname.length > 3) "${teacherNickname.substring(0, 3)}..." else teacherNickname
        onlineMembers.add(teacherInfoModel)

        val studentInfo = othersClientInfo.firstOrNull { it.role == OnlineRole.STUDENT.value }
        // The course info's studentName takes priority over the username reported in the
        // heartbeat.
        val studentInfoModel = studentInfo?.run {
            copyMemberWithName(courseExtensionInfo?.studentName ?: username, studentInfo)
        } ?: RoomMemberInfo(
                role = OnlineRole.STUDENT.value,
                device = 2,
                appName = -1,
                appVersion = "",
                model = "",
                network = 0,
                username = courseExtensionInfo?.studentName ?: "学生",
                hardwareID = "",
                systemVersion = ""
        )
        onlineMembers.add(studentInfoModel)
        popupWindow.studentNameView.text = studentInfoModel.username

        val parentInfo = othersClientInfo.firstOrNull { it.role == OnlineRole.PARENT.value }
        parentInfo?.apply {
            // A student viewer never sees a parent row, and the count drops by one; other viewers
            // get the parent entry unchanged.
            if (resp.clientInfo.role == OnlineRole.STUDENT.value)
                onlineCount--
            else
                onlineMembers.add(parentInfo)
        }

        //规划师、课程顾问
        val plannerInfo = othersClientInfo.firstOrNull {
                    // Only the first planner or consultant found is used; any others stay in the
                    // count but get no row.
                    it.role == OnlineRole.PLANNER.value
                    ||
                    it.role == OnlineRole.CONSULTANT.value }

        var plannerNickname = "老师"
        plannerInfo?.apply {
            plannerNickname = when (resp.clientInfo.role) {
                OnlineRole.STUDENT.value -> {
                    // For a student viewer the planner is shown as the first character of the
                    // username plus a suffix; an empty username gives the default.
                    plannerInfo.username.firstOrNull()?.toString()?.let { "${it}老师" } ?: "老师"
                }
                else -> plannerInfo.username
            }
            //学生可能是不展示在线人数的
            when (resp.clientInfo.role) {
                OnlineRole.STUDENT.value -> {
                    // A student viewer sees the planner row only after the class has ended; before
                    // that the planner is left out and the count drops.
                    if (ClassSessionHolder.isClassEnded()) {
                        onlineMembers.add(copyMemberWithName(plannerNickname, plannerInfo))
                    } else {
                        onlineCount--
                    }
                }
                else -> onlineMembers.add(copyMemberWithName(plannerNickname, plannerInfo))
            }
            // setOtherContainerVisible(false) makes the container visible, so the planner section
            // shows only after the class ends; it stays hidden before then and when no planner is
            // online.
            if (ClassSessionHolder.isClassEnded()) {
                popupWindow.apply {
                    setOtherContainerVisible(false)
                    otherNameView.text = if (plannerNickname.length > 3) "${plannerNickname.substring(0, 3)}..." else plannerNickname
                }
            } else {
                popupWindow.setOtherContainerVisible(true)
            }
        } ?: popupWindow.setOtherContainerVisible(true)

        onlineNumberView?.text = "当前在线${onlineCount}人"
        // The list and its height are only refreshed while the popup is showing; a hidden popup
        // keeps stale rows until the next heartbeat after it opens.
        if (popupWindow.isShowing) {
            val oldItemCount = memberListAdapter?.itemCount ?: 0
            memberListAdapter?.setMemberList(onlineMembers)
            if (oldItemCount != onlineMembers.size) {
                onlineMemberList?.apply {
                    val layoutParams = layoutParams
                    // More than three rows caps the list at 93dp so it scrolls; three or fewer
                    // wrap their content. This only runs when the row count changes.
                    layoutParams.height = if (onlineMembers.size > 3) activity.dp(93).toInt() else RecyclerView.LayoutParams.WRAP_CONTENT
                    this.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Routes a connection change to one store by role string. Planners and consultants share the
     * teacher store when userId equals "软测"; any other role string is ignored.
     */
    override fun showMessage(role: String, connected: Boolean) {
        when (role) {
            "student" -> {
                studentStateStore.setNetworkConnected(connected)
            }
            "teacher" -> {
                teacherStateStore.setNetworkConnected(connected)
            }
            "unknow" -> {

            }
            "planner", "consultant" -> {
                if (classAdapter.userId == "软测") {
                    teacherStateStore.setNetworkConnected(connected)
                } else {
                    otherStateStore.setNetworkConnected(connected)
                }

            }
        }

    }

    /**
     * First access builds the popup, which also starts the state stores.
     */
    private val popupWindow: LessonDetailPopupWindow get() = anchorPopupWindowDelegate.value

    @SuppressLint("SetTextI18n")
    private inner class LessonDetailPopupWindow(
            context: Context
    ) : PopupWindow(context) {

        private lateinit var cv: ContentView
        /**
         * Passed to ContentView when the content is wrapped in setContentView.
         */
        private val cornerRadius: Int = 24
        val netStateContainer: LinearLayout
        val studentNameView: TextView
        val teacherNameView: TextView
        val otherNameView: TextView
        private val otherContainer: View // 可以是规划师、顾问

        init {
            val contentView = View.inflate(context, R.layout.layout_fudao_teacher_info_agora_v3, null)
            val typeTv = contentView.findViewById<View>(R.id.typeTv) as TextView
            typeTv.text = classAdapter.userId
            // The label text is userId itself, and its colour and background are picked by that
            // value; an unmatched value gets the same style as "未知".
            when (classAdapter.userId) {
                "未知" -> {
                    typeTv.setTextColor(context.resources.getColor(R.color.r25))
                    typeTv.setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_r25_2dp))
                }
                "正式" -> {
                    typeTv.setTextColor(context.resources.getColor(R.color.g05))
                    typeTv.setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_g05_2dp))
                }
                "答疑" -> {
                    typeTv.setTextColor(context.resources.getColor(R.color.y14))
                    typeTv.setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_y14_2dp))
                }
                "试听" -> {
                    typeTv.setTextColor(context.resources.getColor(R.color.p06))
                    typeTv.setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_p06_2dp))
                }
                "软测" -> {
                    typeTv.setTextColor(context.resources.getColor(R.color.y14))
                    typeTv.setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_y14_2dp))
                }
                else -> {
                    typeTv.setTextColor(context.resources.getColor(R.color.r25))
                    typeTv.setBackgroundCompat(context.getDrawableCompat(R.drawable.rectangle_r25_2dp))
                }
            }
            netStateContainer = contentView.findViewById(R.id.netStateContainer)
            studentNameView = contentView.findViewById(R.id.studentNameTV)
            teacherNameView = contentView.findViewById(R.id.teacherNameTV)
            otherNameView = contentView.findViewById(R.id.otherNameTV)
            otherContainer = contentView.findViewById(R.id.otherContainer)
            // Each state view is bound to its store before the stores start, and clearIcon on the
            // outer tool is what stops them.
            contentView.findViewById<SingleNetStateView>(R.id.studentStateView).setStateStore(studentStateStore)
            contentView.findViewById<SingleNetStateView>(R.id.teacherStateView).setStateStore(teacherStateStore)
            contentView.findViewById<SingleNetStateView>(R.id.otherStateView).setStateStore(otherStateStore)
            studentStateStore.start()
            teacherStateStore.start()
            otherStateStore.start()

            (contentView.findViewById<View>(R.id.sessionIdTv) as TextView).text = "课程号：${classAdapter.sessionId}"
            startTimeView = contentView.findViewById<View>(R.id.startTimeTv) as TextView
            // Fills the start time if onStartTime already ran; otherwise it stays empty until
            // onStartTime sets it.
            startTimeView?.text = if (heartBeatTime == 0L) "" else "${DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_MD_HS_1, heartBeatTime)}开始"
            totalTimeView = contentView.findViewById<TextView>(R.id.totalTimeTv)
            onlineNumberView = contentView.findViewById<TextView>(R.id.onlineNumberTv)

            onlineMemberList = contentView.findViewById<RecyclerView>(R.id.onlineMemberList)
            onlineMemberList!!.layoutManager = LinearLayoutManager(activity)
            // The callback replays the last heartbeat, so it needs onHeartBeat to have run at
            // least once before the adapter calls it.
            memberListAdapter = InfoMemberListAdapter(classAdapter, activity, isTeacher){ onHeartBeat(heartBeatResp!!) }
            onlineMemberList!!.adapter = memberListAdapter

            // Goes through the overridden setContentView, which wraps the layout and assigns cv
            // before any show can use it.
            setContentView(contentView)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isOutsideTouchable = true
        }

        /**
         * Wraps the content in a full-height FrameLayout anchored start and bottom. Taps on the
         * wrapper dismiss the popup, while the card's empty click handler consumes its own taps so
         * they do not reach the wrapper.
         */
        override fun setContentView(contentView: View?) {
            contentView?.apply {
                cv = ContentView(contentView, cornerRadius).also {
                    it.setOnClick {  }
                }
                val wrap = FrameLayout(contentView.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setOnClick {
                        this@LessonDetailPopupWindow.dismiss()
                    }
                    addView(cv, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.BOTTOM))
                }
                super.setContentView(wrap)
                // The transparent background lets the rounded card show through the wrapper.
                this@LessonDetailPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            // The content's touch bounds are updated after every show, so a moved anchor is picked
            // up on the next open.
            super.showAtLocation(parent, gravity, x, y)
            positionContentView(parent)
        }

        /**
         * Passes the anchor's screen position and size to ContentView.updateTouchBounds; a null
         * view leaves the bounds unchanged.
         */
        private fun positionContentView(view: View?) {
            view?.apply {
                val viewLocationOnScreen = IntArray(2)
                view.getLocationOnScreen(viewLocationOnScreen)
                val x = viewLocationOnScreen[0]
                val y = viewLocationOnScreen[1]
                cv.updateTouchBounds(x.toFloat(), y.toFloat(), view.width, view.height)
            }
        }

        // 传入 true 时隐藏该区域
        fun setOtherContainerVisible(visible: Boolean) {
            // Inverted mapping: true sets GONE and false sets VISIBLE, which is how onHeartBeat
            // calls it.
            otherContainer.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

}
