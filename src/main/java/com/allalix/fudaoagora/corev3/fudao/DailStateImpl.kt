/*
 * Drives one status banner TextView, placed at the top centre of the activity's root view, from a
 * small classroom state machine. Callbacks move classroomState along INIT → JOIN_ROOM → IN_CLASS,
 * IN_CLASS → LEAVE_ROOM → RE_JOIN_ROOM → IN_CLASS, and to FINISH through onStart.
 * refreshStatusText then maps each state to a message about the other party. Heartbeats settle the
 * join states into IN_CLASS and hide the banner unless a warning has set hasNetworkError. The
 * error callbacks write their code and reason straight into the banner without changing the state,
 * and pause, stop and resume clear it.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudaoagora.corev1.fudao.ClassroomState
import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView

class DailStateImpl(private val activity: FudaoActivity) : IState {

    /**
     * Read once at construction; every message names the other side, so a teacher sees "student"
     * texts and a student sees "teacher" texts.
     */
    private val isTeacher: Boolean = activity.isTeacher
    private var statusView: TextView? = null
    private var classroomState = ClassroomState.INIT
    /**
     * Set only by onWarning and cleared only by onResume; while it is true, an IN_CLASS refresh
     * leaves the warning banner on screen.
     */
    private var hasNetworkError = false

    init {
        // Runs during construction, so the activity's content view holding rootView must already
        // be set, or findViewById yields null and addView fails.
        createStatusView()
    }

    private fun createStatusView() {
        statusView = TextView(activity).apply {
            background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(activity, R.color.c01))
            textSize = 19f
            visibility = View.GONE
        }
        // LayoutParams take raw pixels, so 550x140 and the 50 top margin do not scale with screen
        // density.
        val layoutParams = RelativeLayout.LayoutParams(550, 140).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            topMargin = 50
        }
        activity.findViewById<FudaoRootView>(R.id.rootView).addView(statusView, layoutParams)
    }

    private fun onJoinRoom() {
        // First arrival goes INIT → JOIN_ROOM and a return after leaving goes LEAVE_ROOM →
        // RE_JOIN_ROOM; any other state is kept, but the text is still refreshed.
        when (classroomState) {
            ClassroomState.INIT -> classroomState = ClassroomState.JOIN_ROOM
            ClassroomState.LEAVE_ROOM -> classroomState = ClassroomState.RE_JOIN_ROOM
            else -> {
            }
        }
        refreshStatusText()
    }

    private fun onLeaveRoom() {
        // Only IN_CLASS moves to LEAVE_ROOM; INIT is reassigned to itself, and the join states and
        // FINISH stay unchanged.
        when (classroomState) {
            ClassroomState.INIT -> classroomState = ClassroomState.INIT
            ClassroomState.IN_CLASS -> classroomState = ClassroomState.LEAVE_ROOM
            else -> {
            }
        }
        refreshStatusText()
    }

    private fun refreshStatusText() {
        // INIT falls to the else branch, so the banner keeps whatever text and visibility it
        // already had.
        when (classroomState) {
            ClassroomState.JOIN_ROOM -> {
                statusView?.apply {
                    text = if (isTeacher) "学生进入课堂" else "老师进入课堂"
                    if (visibility != View.VISIBLE) visibility = View.VISIBLE
                }
            }
            ClassroomState.LEAVE_ROOM -> {
                statusView?.apply {
                    text = if (isTeacher) "学生退出课堂" else "老师退出课堂"
                    if (visibility != View.VISIBLE) visibility = View.VISIBLE
                }
            }
            ClassroomState.RE_JOIN_ROOM -> {
                statusView?.apply {
                    text = if (isTeacher) "学生重新进入课堂" else "老师重新进入课堂"
                    if (visibility != View.VISIBLE) visibility = View.VISIBLE
                }
            }
            ClassroomState.IN_CLASS -> {
                statusView?.apply {
                    // Hiding is skipped while a warning is active, so a heartbeat cannot clear the
                    // warning text.
                    if (!hasNetworkError) {
                        if (visibility == View.VISIBLE) {
                            visibility = View.GONE
                        }
                    }
                }
            }
            ClassroomState.FINISH -> {
                statusView?.apply {
                    text = if (isTeacher) "课堂已结束，学生已经退出课堂！" else "课堂已结束，老师已经退出课堂！"
                    if (visibility != View.VISIBLE) visibility = View.VISIBLE
                }
            }
            else -> {
            }
        }
    }

    override fun onFinish() {
        // Runs the join transition, e.g. from LEAVE_ROOM it moves to RE_JOIN_ROOM and shows the
        // rejoin message.
        onJoinRoom()
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // FINISH is terminal here: no transition and no refresh, so the finish message stays.
        if (classroomState == ClassroomState.FINISH) return
        when (classroomState) {
            // A heartbeat after a join or rejoin confirms the class, e.g. RE_JOIN_ROOM → IN_CLASS,
            // and the refresh below then hides the banner.
            ClassroomState.JOIN_ROOM, ClassroomState.RE_JOIN_ROOM -> classroomState = ClassroomState.IN_CLASS
            else -> {
            }
        }
        when (classroomState) {
            // LEAVE_ROOM is not refreshed, so the leave message persists through heartbeats until
            // onJoinRoom moves on to RE_JOIN_ROOM.
            ClassroomState.IN_CLASS, ClassroomState.INIT -> refreshStatusText()
            else -> {
            }
        }
    }

    override fun onConnected() {
    }

    override fun onNetworkError(error: ClassRoomError) {
    }

    override fun onReconnected() {
        // Runs the leave transition: IN_CLASS → LEAVE_ROOM shows the other party leaving.
        onLeaveRoom()
    }

    override fun onReconnecting() {
    }

    override fun onWarning(error: ClassRoomError) {
        hasNetworkError = true
        statusView?.apply {
            // Code and reason are joined without a separator, e.g. code 101 and reason "x" give
            // "(101x)".
            text = "对方网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
        statusView?.apply {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        // This is the only place that clears hasNetworkError; classroomState is left as it was.
        hasNetworkError = false
        statusView?.apply {
            text = ""
        }
        statusView?.apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Unlike onWarning, this does not set hasNetworkError, so the next IN_CLASS heartbeat can hide
     * this message.
     */
    override fun onFatalError(error: ClassRoomError) {
        statusView?.apply {
            text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
        statusView?.apply {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        // Stop and pause hide the banner unconditionally but leave classroomState and
        // hasNetworkError untouched.
        statusView?.apply {
            text = ""
            visibility = View.GONE
        }
    }

    override fun onPause() {

        statusView?.apply {
            text = ""
            visibility = View.GONE
        }
    }

    override fun onStart() {
        // Neither onJoinRoom nor onLeaveRoom leaves FINISH, and onHeartBeat ignores it, so after
        // this only the error and lifecycle callbacks can change the banner.
        classroomState = ClassroomState.FINISH
        refreshStatusText()
    }

    /**
     * Shows the same text as onFatalError and also leaves hasNetworkError unchanged.
     */
    override fun onError(error: ClassRoomError) {
        statusView?.apply {
            text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
        statusView?.apply {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
    }

}
