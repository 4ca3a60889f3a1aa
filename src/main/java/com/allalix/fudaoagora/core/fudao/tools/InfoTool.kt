/*
 * Drives an in-class info popup that lists who is online and shows their network state. Timer,
 * duration and heartbeat callbacks write into text views and a member adapter that exist only
 * after the lazily built popup is created. Before that, those writes are dropped, though the start
 * timestamp and the last heartbeat response are still stored. Each heartbeat builds an ordered
 * member list of teacher, student, an optional parent and an optional planner or consultant, and
 * adjusts names and the online count by the viewer's role and the camera setting. Connection
 * changes are routed by role into three state stores that the popup's views observe; the popup
 * starts the stores and reset stops them.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.view.ContentView
import com.allalix.fudao.util.DateFormatUtils
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.ClassSessionHolder
import com.allalix.fudaoagora.core.fudao.adapter.InfoMemberListAdapter
import com.allalix.fudaoagora.core.fudao.widget.SingleNetStateStore
import com.allalix.fudaoagora.core.fudao.widget.SingleNetStateView
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.extensions.resource.dpToPx
import com.allalix.hfs.fudao.extensions.resource.getCompatDrawable
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat
import kotlin.math.roundToInt

class InfoTool(activity: Activity,
    val classAdapter: ClassAdapter,
    val isCourseMode:Boolean,
    val isSecondFlag: Boolean
) :
    BaseInfoTool(activity) {
    private var memberAdapter: InfoMemberListAdapter? = null
    /**
     * These views are assigned in the popup's init and stay null until it runs, so the ?. writes
     * in the callbacks do nothing before then.
     */
    private var durationTv: TextView? = null
    private var startTimeTv: TextView? = null
    private var onlineNumberTv: TextView? = null
    /**
     * Wrapped in lazy so the popup, its views and the started state stores come into being only on
     * first access.
     */
    private val anchorPopupWindowLazy = lazy { LessonDetailPopupWindow(activity) }
    private val anchorPopupWindow
        get() = anchorPopupWindowLazy.value
    private var heartBeatResp: RoomHeartBeatResp? = null
    private var memberList: RecyclerView? = null
    /**
     * Filled from the class adapter on each click; heartbeats before the first click fall back to
     * default names.
     */
    private var courseInfo: CourseExtensionInfo? = null
    /**
     * Reused by onClick to receive the anchor view's window coordinates.
     */
    private val location = IntArray(2)
    /**
     * One store per row in the popup; the state views read them and onStateChanged writes them.
     */
    private val studentStateStore = SingleNetStateStore()
    private val teacherStateStore = SingleNetStateStore()
    private val otherStateStore = SingleNetStateStore()

    override fun onTimeUpdate(time: Long) {
        // Divides by 60 and rounds half up, e.g. 150 gives 2.5 and shows 3, while 89 gives 1.48
        // and shows 1.
        val durationStr = (time / 60f).roundToInt().toString()
        val content = "持续${durationStr}分钟"
        val span = SpannableStringBuilder(content)
        // The color span starts at index 2, just after the two-character prefix, and covers only
        // the digits, e.g. for 12 it spans indices 2 to 4.
        span.setSpan(
            ForegroundColorSpan(
                activity.resources.getColor(
                    R.color.c12
                )
            ), 2, durationStr.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        durationTv?.text = span
    }

    @SuppressLint("SetTextI18n")
    override fun onDurationChanged(duration: Long) {
        // Only the first nonzero value is kept, so later calls cannot move the start time; a zero
        // duration leaves it open for the next call.
        if (timestamp != 0L) return
        this.timestamp = duration
        // Written only if the popup exists; the popup's init also formats the stored timestamp, so
        // the start time shows whichever comes first.
        startTimeTv?.text = DateFormatUtils.format(DateFormatUtils.DateType.CHINESE_MD_HS_1, timestamp) + "开始"
    }

    @SuppressLint("SetTextI18n")
    override fun onHeartBeat(details: RoomHeartBeatResp) {
        // Stored before the null check, so the adapter callback can replay the latest response
        // even when it carried no member list.
        this.heartBeatResp = details
        val otherClient = details.othersClientInfo
        if (otherClient == null) return
        val infos = ArrayList<RoomMemberInfo>()
        // Starts as the raw member count and is reduced below for members hidden from a student,
        // e.g. teacher, student, parent and planner with a student viewer and camera off gives 4 -
        // 1 - 1 = 2.
        var otherSize = otherClient.size
        // Non-student viewers see the full teacher name; students see the family name followed by
        // 老师, or 老师 alone when course info is missing.
        var teacherName = if (details.clientInfo.role != OnlineRole.STUDENT.value) {
            courseInfo?.teacherName ?: "老师"
        } else {
            courseInfo?.teacherFamilyName?.let { "${it}老师" } ?: "老师"
        }
        // Uses the first teacher entry with the chosen name; with no teacher online a placeholder
        // row is added instead.
        val teacherInfo =
            otherClient.firstOrNull { it.role == OnlineRole.TEACHER.value }?.let { withUsername(teacherName, it) }
                ?: RoomMemberInfo(OnlineRole.TEACHER.value, 2, -1, "", "", 0, teacherName, "", "")
        // Names over three characters are cut to their first three plus an ellipsis, e.g. a
        // five-character name shows three characters and ...
        anchorPopupWindow.teacherNameTv.text = if (teacherName.length <= 3) teacherName else {
            teacherName.substring(0, 3) + "..."
        }
        infos.add(teacherInfo)

        // The course info's student name wins over the member's own name; a placeholder is used
        // when no student is online, so the list always begins with teacher then student.
        val studentInfo =
            otherClient.firstOrNull { it.role == OnlineRole.STUDENT.value }?.let {
                withUsername(courseInfo?.studentName ?: it.username, it)
            }
                ?: RoomMemberInfo(
                    OnlineRole.STUDENT.value, 2, -1, "", "", 0,
                    courseInfo?.studentName ?: "学生", "", ""
                )
        infos.add(studentInfo)
        anchorPopupWindow.studentNameTv.text = studentInfo.username

        // Students do not see the parent in the list and it is not counted for them
        val parentInfo = otherClient.firstOrNull { it.role == OnlineRole.PARENT.value }
        if (parentInfo != null && details.clientInfo.role == OnlineRole.STUDENT.value) otherSize--
        else if (parentInfo != null) infos.add(parentInfo)


        // Only the first planner or consultant is considered; a student viewer sees the first
        // character of that name plus 老师.
        val otherInfo =
            otherClient.firstOrNull { it.role == OnlineRole.PLANNER.value || it.role == OnlineRole.CONSULTANT.value }
        if (otherInfo != null) {
            val name = if (details.clientInfo.role != OnlineRole.STUDENT.value) {
                otherInfo.username
            } else {
                val family =
                    otherInfo.username.firstOrNull()
                family?.let { "${it}老师" } ?: "老师"
            }
            // For a student viewer this row is listed only when the camera is enabled; otherwise
            // it is neither listed nor counted.
            if (details.clientInfo.role != OnlineRole.STUDENT.value) {
                infos.add(withUsername(name, otherInfo))
            } else if (ClassSessionHolder.instance.isCameraEnabled) {
                infos.add(withUsername(name, otherInfo))
            } else {
                otherSize--
            }

            // With the camera enabled the popup's planner row is shown with the truncated name;
            // otherwise, and when no planner or consultant is online, it is hidden.
            if (ClassSessionHolder.instance.isCameraEnabled) {
                this.anchorPopupWindow.setOtherContainerVisible(false)
                this.anchorPopupWindow.otherNameTv.text = if (name.length <= 3) name else name.substring(0, 3) + "..."
            } else {
                this.anchorPopupWindow.setOtherContainerVisible(true)
            }
        } else {
            this.anchorPopupWindow.setOtherContainerVisible(true)
        }

        onlineNumberTv?.text = "当前在线${otherSize}人"

        // The adapter is refreshed only while the popup is open; while closed the built list is
        // discarded and a later heartbeat rebuilds it.
        if (this.anchorPopupWindow.isShowing) {
            val oldSize = memberAdapter?.itemCount ?: 0
            memberAdapter?.setMemberList(infos)
            if (oldSize != infos.size) {
                memberList?.let {
                    val layoutParams = it.layoutParams
                    // Up to three rows wrap their content; four or more cap the list at 93dp so
                    // the rest scrolls.
                    layoutParams.height = if (infos.size <= 3) ViewGroup.LayoutParams.WRAP_CONTENT else activity.dpToPx(93).toInt()
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    // Copies the member info with the given display name
    private fun withUsername(username: String, info: RoomMemberInfo): RoomMemberInfo {
        return RoomMemberInfo(
            info.role, info.device, info.appName, info.appVersion,
            info.model, info.network, username, info.hardwareID, info.systemVersion
        )
    }

    /**
     * Reports the click to one of two trackers depending on isCourseMode, then opens the popup.
     */
    override fun onClick(view: View) {
        if(isCourseMode) {
            EventCollector.track("course_skjm_Bskxq")
        }else{
            BossLogCollector.track("ywzs_jkkt_ktxq_click","course", classAdapter.lessonName)
        }

        val anchorPopupWindow = this.anchorPopupWindow
        view.getLocationInWindow(location)
        // Adding the view's width places the popup to the right of the tapped view, at y 0 with
        // START gravity.
        location[0] = location[0] + view.measuredWidth
        anchorPopupWindow.showAtLocation(view, Gravity.START, location[0], 0)
        // Read after the popup is shown, so the list uses these names from the next heartbeat on.
        this.courseInfo = classAdapter.extensionInfo
    }

    override fun onStateChanged(role: String, connected: Boolean) {
        // Only these role strings are handled and any other is ignored; planner and consultant go
        // to the teacher store when the class label is 软测, otherwise to the third store.
        when(role) {
            "student" -> studentStateStore.updateNetworkState(connected)
            "teacher" -> teacherStateStore.updateNetworkState(connected)
            "planner", "consultant" -> when( classAdapter.getStudentName()) {
                "软测" -> teacherStateStore.updateNetworkState(connected)
                else -> otherStateStore.updateNetworkState(connected)
            }
        }
    }

    /**
     * Stops the stores started in the popup's init; the popup and its views are kept.
     */
    override fun reset() {
        studentStateStore.stop()
        teacherStateStore.stop()
        otherStateStore.stop()
    }

    @SuppressLint("SetTextI18n")
    private inner class LessonDetailPopupWindow(context: Context) : PopupWindow(context) {
        private val cornerRadius: Int = 24

        private lateinit var cv: ContentView
        private val otherContainer: View
        val netStateContainer: LinearLayout
        val studentNameTv: TextView
        val teacherNameTv: TextView
        val otherNameTv: TextView

        /**
         * Created lazily, by the first click or the first heartbeat that carries a member list.
         * The text views stay null until then, so earlier updates do nothing.
         */
        init {
            val rootView: View =
                View.inflate(hostActivity, R.layout.layout_fudao_teacher_info_agora, null)
            // The label shows the class adapter's student name, and its color and background
            // depend on that value; 未知 and any unlisted value share the r25 style.
            rootView.findViewById<TextView>(R.id.typeTv).apply {
                text = classAdapter.getStudentName()
                when (classAdapter.getStudentName()) {
                    "未知" -> {
                        setTextColor(context.resources.getColor(R.color.r25))
                        setBackgroundCompat(context.getCompatDrawable(R.drawable.rectangle_r25_2dp))
                    }
                    "正式" -> {
                        setTextColor(context.resources.getColor(R.color.g05))
                        setBackgroundCompat(context.getCompatDrawable(R.drawable.rectangle_g05_2dp))
                    }
                    "答疑", "软测" -> {
                        setTextColor(context.resources.getColor(R.color.y14))
                        setBackgroundCompat(context.getCompatDrawable(R.drawable.rectangle_y14_2dp))
                    }
                    "试听" -> {
                        setTextColor(context.resources.getColor(R.color.p06))
                        setBackgroundCompat(context.getCompatDrawable(R.drawable.rectangle_p06_2dp))
                    }
                    else -> {
                        setTextColor(context.resources.getColor(R.color.r25))
                        setBackgroundCompat(context.getCompatDrawable(R.drawable.rectangle_r25_2dp))
                    }
                }
            }

            netStateContainer = rootView.findViewById(R.id.netStateContainer)
            studentNameTv = rootView.findViewById(R.id.studentNameTV)
            teacherNameTv = rootView.findViewById(R.id.teacherNameTV)
            otherNameTv = rootView.findViewById(R.id.otherNameTV)
            otherContainer = rootView.findViewById(R.id.otherContainer)

            // Each state view is bound to its store before the stores are started.
            rootView.findViewById<SingleNetStateView>(R.id.studentStateView).setStateStore(studentStateStore)
            rootView.findViewById<SingleNetStateView>(R.id.teacherStateView).setStateStore(teacherStateStore)
            rootView.findViewById<SingleNetStateView>(R.id.otherStateView).setStateStore(otherStateStore)
            studentStateStore.start()
            teacherStateStore.start()
            otherStateStore.start()

            rootView.findViewById<TextView>(R.id.sessionIdTv).text =
                "课程号：${classAdapter.lessonName}"
            startTimeTv = rootView.findViewById(R.id.startTimeTv)
            // Shows the start time already stored by onDurationChanged, or stays blank if none has
            // arrived yet.
            startTimeTv?.text = if (timestamp == 0L) "" else DateFormatUtils.format(
                DateFormatUtils.DateType.CHINESE_MD_HS_1,
                timestamp
            ) + "开始"
            durationTv = rootView.findViewById(R.id.totalTimeTv)
            onlineNumberTv = rootView.findViewById(R.id.onlineNumberTv)
            memberList = rootView.findViewById(R.id.onlineMemberList)
            memberList!!.layoutManager = LinearLayoutManager(activity)
            // The adapter's callback replays onHeartBeat with the most recently stored response.
            memberAdapter = InfoMemberListAdapter(
                classAdapter,
                activity,
                isCourseMode
                    ) { onHeartBeat(heartBeatResp!!) }
            memberList!!.adapter = memberAdapter

            setContentView(rootView)
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the popup is full height and as wide
            // as its content.
            width = -2
            height = -1
            isOutsideTouchable = true
        }

        /**
         * Wraps the content in a rounded ContentView inside a full-height frame, and tapping the
         * frame outside the content dismisses the popup; a null view is ignored.
         */
        override fun setContentView(contentView: View?) {
            if (contentView != null) {
                val contentView2 = ContentView(contentView, cornerRadius)
                // An empty click handler makes the content consume taps, so they do not reach the
                // frame's dismiss handler.
                contentView2.onClick {
                }
                this.cv = contentView2
                val rootView = FrameLayout(contentView.context)
                rootView.layoutParams =
                    ViewGroup.LayoutParams(-2, -1)
                rootView.onClick { dismiss() }
                rootView.addView(
                    this.cv,
                    FrameLayout.LayoutParams(-2, -2, Gravity.START or Gravity.BOTTOM)
                )
                super.setContentView(rootView)
                // A transparent background leaves only the rounded content visible.
                setBackgroundDrawable(ColorDrawable(0))
            }
        }

        /**
         * The content is anchored after the window is shown, using the parent view's screen
         * position.
         */
        override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            super.showAtLocation(parent, gravity, x, y)
            positionContent(parent)
        }

        /**
         * Passes the anchor view's screen coordinates and size to the content view; does nothing
         * without a parent.
         */
        private fun positionContent(parent: View?) {
            if (parent == null) return
            val location = IntArray(2)
            parent.getLocationOnScreen(location)
            cv.setAnchor(
                location[0],
                location[1],
                parent.width,
                parent.height
            )
        }

        // Passing true hides the planner/consultant row
        fun setOtherContainerVisible(visible: Boolean) {
            otherContainer.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

}
