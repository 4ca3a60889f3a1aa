/*
 * Builds and maintains a teacher-side popup, anchored beside a clicked view, that shows the class
 * type, session number, start time, duration, network state and online members. The popup is
 * inflated lazily on first access, and that step fills the view fields that the update methods
 * write to. Until then those fields are null, so duration and online-list updates are silently
 * dropped. Heartbeats refresh the online count and reorder members with the teacher first and the
 * student second. If the count changed while the popup is showing, they also resize and reposition
 * it.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.view.AnchorPopupWindow
import com.allalix.fudao.util.DateFormatUtils
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.adapter.InfoMemberListAdapter
import com.allalix.fudaoagora.core.fudao.widget.NetStateStore
import com.allalix.fudaoagora.core.fudao.widget.NetStateView
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.extensions.resource.dpToPx
import kotlin.math.roundToInt

internal class TeacherInfoTool(activity: Activity, val classAdapter: ClassAdapter) : BaseInfoTool(activity) {
    private var totalTimeTv: TextView? = null
    private var startTimeTv: TextView? = null
    private var onlineNumberTv: TextView? = null
    private var netStateView: NetStateView? = null
    private var netStateStore: NetStateStore? = null
    private var onlineMemberList: RecyclerView? = null
    private var memberListAdapter: InfoMemberListAdapter? = null
    private var courseExtensionInfo: CourseExtensionInfo? = null
    /**
     * Window coordinates of the anchor, with x moved right by the anchor's width in onClick;
     * onHeartBeat reuses them when repositioning.
     */
    private val anchorLocation = IntArray(2)


    /**
     * Runs once, on the first read of anchorPopupWindow, which can come from onClick or from the
     * isShowing check in onHeartBeat.
     */
    private val anchorPopupWindowDelegate = lazy {
        val anchorPopupWindow = AnchorPopupWindow()
        val contentView = View.inflate(getActivity(), R.layout.layout_fudao_teacher_info_agora, null)
        (contentView.findViewById(R.id.typeTv) as TextView).text = classAdapter.getTypeText()
        netStateView = contentView.findViewById(R.id.netStateView) as NetStateView?
        netStateView?.setIsStudent(false)
        // The store reaches the view only if bindNetStateStore ran before this creation; a later
        // bind does not update the view.
        netStateStore?.let {
            netStateView?.setStateStore(it)
        }
        (contentView.findViewById(R.id.sessionIdTv) as TextView).text = "课程号：${classAdapter.getSessionId()}"
        startTimeTv = contentView.findViewById(R.id.startTimeTv) as TextView
        // A start time of 0 counts as unknown and shows an empty label until updateStartTime
        // supplies one.
        startTimeTv?.text = if (getStartTime() != 0L) DateFormatUtils.format(DateFormatUtils.DateType.CHINESE_MD_HS_1, getStartTime()) + "开始" else ""
        totalTimeTv = contentView.findViewById(R.id.totalTimeTv) as TextView?
        onlineNumberTv = contentView.findViewById(R.id.onlineNumberTv) as TextView?
        onlineMemberList = contentView.findViewById(R.id.onlineMemberList) as RecyclerView?
        onlineMemberList!!.layoutManager = LinearLayoutManager(activity)
        memberListAdapter = InfoMemberListAdapter()
        onlineMemberList!!.adapter = memberListAdapter

        anchorPopupWindow.contentView = contentView
        anchorPopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        anchorPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        anchorPopupWindow.isOutsideTouchable = true
        anchorPopupWindow
    }

    /**
     * l is treated as seconds, and roundToInt rounds half up: l=150 gives 2.5, so 3, and the label
     * reads "持续3分钟".
     */
    override fun updateDuration(l: Long) {
        val totalTimeMin = (l / 60f).roundToInt().toString()
        val totalTimeStr = "持续${totalTimeMin}分钟"
        val spannableStr = SpannableStringBuilder(totalTimeStr)
        // The span starts at index 2, after the two-character prefix, and covers only the minute
        // digits, e.g. indices 2 to 3 for "3".
        spannableStr.setSpan(ForegroundColorSpan(getContext().resources.getColor(R.color.c12)), 2, totalTimeMin.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        totalTimeTv?.text = spannableStr
    }

    override fun updateStartTime(l: Long) {
        // Only the first nonzero start time is kept; later calls are ignored.
        if (getStartTime() != 0L) return
        setStartTime(l)
        startTimeTv?.text = DateFormatUtils.format(DateFormatUtils.DateType.CHINESE_MD_HS_1, getStartTime()) + "开始"
    }

    override fun bindNetStateStore(store: NetStateStore) {
        this.netStateStore = store
    }

    override fun onHeartBeat(resp: RoomHeartBeatResp) {
        // toMutableList makes a new list, so the removals and inserts below leave the response
        // untouched.
        val mutableOthersClientInfo = resp.othersClientInfo?.toMutableList()
        // A null or empty list leaves the count and member list showing their previous values.
        if (mutableOthersClientInfo == null || mutableOthersClientInfo.isEmpty()) return
        val quit = mutableOthersClientInfo

        // The count is taken before any placeholder student is added below.
        onlineNumberTv?.text = "当前在线${quit.size}人"

        // When otherClientInfo.role is 0, a placeholder student is added. courseExtensionInfo is
        // set only in onClick, so before the first click the name falls back to "学生".
        if (resp.otherClientInfo.role == 0) {
            val studentInfo = RoomMemberInfo(OnlineRole.STUDENT.value, 2, -1, "", "",
                    0, if (courseExtensionInfo != null) courseExtensionInfo!!.studentName else "学生", "", "")
            quit.add(studentInfo)
        }

        // Move the teacher to the top of the list and the student right after it
        var teacher: RoomMemberInfo? = null
        var student: RoomMemberInfo? = null
        // Each teacher or student row is removed, keeping only the last of each, then reinserted
        // in front; for example [S, T, X] becomes [T, S, X].
        with(quit.iterator()) {
            while (hasNext()) {
                val roomMemberInfo = next()
                if (roomMemberInfo.role == OnlineRole.TEACHER.value) {
                    remove()
                    teacher = roomMemberInfo
                }
                if (roomMemberInfo.role == OnlineRole.STUDENT.value) {
                    remove()
                    student = roomMemberInfo
                }
            }
        }
        if (teacher != null) quit.add(0, teacher!!)
        if (student != null) quit.add(if (teacher != null) 1 else 0, student!!)
        // Reading isShowing inflates the popup if it does not exist yet; the list is only pushed
        // while the popup is visible.
        if (anchorPopupWindow.isShowing) {
            val count = memberListAdapter?.itemCount ?: 0
            memberListAdapter?.setMembers(quit)
            // The list is resized only when the row count changes; above 3 rows it gets a fixed
            // 93dp height and scrolls.
            if (count != quit.size) {
                onlineMemberList?.let {
                    val layoutParams = it.layoutParams
                    if (quit.size > 3) {
                        layoutParams.height = dpToPx(getContext(), 93).toInt()
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    it.layoutParams = layoutParams
                }
                // Re-measure the popup and keep it inside the screen vertically
                anchorPopupWindow.let {
                    // The width stays at the current measured width and the height is left
                    // unconstrained to fit the new list.
                    it.contentView.measure(View.MeasureSpec.makeMeasureSpec(it.contentView.measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    // If the bottom would pass the screen, the popup is moved up to meet it: with
                    // height 1920, anchor y 1500 and popup 600, 2100 > 1920, so y becomes 1320.
                    val y = if (it.contentView.context.resources.displayMetrics.heightPixels < anchorLocation[1] + it.contentView.measuredHeight) {
                        it.contentView.context.resources.displayMetrics.heightPixels - it.contentView.measuredHeight
                    } else {
                        anchorLocation[1]
                    }
                    it.update(anchorLocation[0], y, it.contentView.measuredWidth, it.contentView.measuredHeight)
                }
            }
        }
    }

    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bskxq")
        anchorPopupWindow.let {
            view.getLocationInWindow(anchorLocation)
            anchorLocation[0] += view.measuredWidth
            it.showAtLocation(view, Gravity.NO_GRAVITY, anchorLocation[0], anchorLocation[1])
        }
        // This is fetched after showing, so the student name only reaches the list on a later
        // heartbeat.
        courseExtensionInfo = classAdapter.getCourseExtensionInfo()
    }

    private val anchorPopupWindow: AnchorPopupWindow by anchorPopupWindowDelegate
}
