/*
 * Keeps a small classroom state machine and shows its status in one TextView overlay added to the
 * activity's root view during construction. The pause, resume, heartbeat and start callbacks move
 * the state, and updateStatusView maps each state to a message chosen by whether this side is the
 * teacher. The network callbacks write to the same view directly. The networkPoor flag stops an
 * in-class heartbeat from hiding a warning that onWarning has shown.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView

/**
 * @className DailStateImpl
 *
 * @classDescription 状态变化处理
 */
class DailStateImpl(private val activity: FudaoActivity) : IState {

    private var statusView: TextView? = null
    /**
     * Set by onWarning and cleared only by onReconnect. onNetworkError and onFatalError leave it
     * unchanged, so their messages can be hidden by the next in-class heartbeat.
     */
    private var networkPoor:Boolean = false
    private val isTeacher = activity.isTeacher
    /**
     * Transitions are: INIT to JOIN_ROOM on pause, JOIN_ROOM or RE_JOIN_ROOM to IN_CLASS on
     * heartbeat, IN_CLASS to LEAVE_ROOM on resume, LEAVE_ROOM to RE_JOIN_ROOM on pause, and any
     * state to FINISH on onClassStart. No path leaves FINISH.
     */
    private var state: ClassroomState = ClassroomState.INIT

    /**
     * Runs inside the constructor, so the activity must already have a view with id rootView.
     * Otherwise findViewById yields null and addView throws.
     */
    init {
        initStatusView()
    }

    override fun onClassStart() {
        state = ClassroomState.FINISH
        updateStatusView()
    }

    override fun onClassEnd() {
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // After FINISH, heartbeats are ignored so the end message is not replaced.
        if (state == ClassroomState.FINISH) {
            return
        }
        // A heartbeat after a join settles the state into IN_CLASS. For example, pause shows the
        // join text, and the next heartbeat hides it unless networkPoor is true.
        if (state == ClassroomState.JOIN_ROOM || state == ClassroomState.RE_JOIN_ROOM) {
            state = ClassroomState.IN_CLASS
        }
        // INIT passes this check, but updateStatusView has no INIT branch, so nothing changes. In
        // LEAVE_ROOM, heartbeats do not refresh the view.
        if (state == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            updateStatusView()
        }
    }

    override fun onClassPause() {
        handleJoinRoom()
    }

    override fun onClassResume() {
        handleLeaveRoom()
    }

    override fun onClassError(error: ClassRoomError) {

    }

    override fun onWarning(error: ClassRoomError) {
        //显示警告信息
        networkPoor=true
        // The error code and reason are concatenated inside the parentheses with no separator.
        statusView?.text="对方网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (statusView?.visibility != View.VISIBLE) {
            statusView?.visibility = View.VISIBLE
        }
    }

    override fun onReconnect() {
        networkPoor=false
        //网络重连
        statusView?.text=""
        if (statusView?.visibility == View.VISIBLE) {
            statusView?.visibility = View.GONE
        }
    }

    override fun onNetworkError(error: ClassRoomError) {
        //网络异常
        statusView?.text="当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (statusView?.visibility != View.VISIBLE) {
            statusView?.visibility = View.VISIBLE
        }
    }

    override fun onRecover() {
        //网络恢复
        statusView?.text=""
        // Hides the view without touching networkPoor, so a later in-class heartbeat will not
        // re-show the warning text.
        statusView?.visibility=View.GONE
    }

    override fun onFatalError(error: ClassRoomError) {
        //致命错误
        statusView?.text="当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (statusView?.visibility != View.VISIBLE) {
            statusView?.visibility = View.VISIBLE
        }
    }

    override fun onIdle() {
    }

    override fun onStop() {
        //上课停止
        statusView?.text=""
        statusView?.visibility= View.GONE
    }


    /**
     * Any other state stays as it is, but the view is still refreshed. For example, in FINISH this
     * re-shows the end message.
     */
    private fun handleJoinRoom() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        updateStatusView()
    }

    private fun handleLeaveRoom() {
        when (state) {
            // INIT maps to itself. Only IN_CLASS changes, and every other state is kept as it is
            // before the refresh.
            ClassroomState.INIT -> state = ClassroomState.INIT
            ClassroomState.IN_CLASS -> state = ClassroomState.LEAVE_ROOM
            else -> Unit
        }
        updateStatusView()
    }

    private fun initStatusView() {
        val textView = TextView(activity)
        textView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        textView.textSize = 19f
        textView.visibility = View.GONE
        statusView = textView
        // RelativeLayout.LayoutParams sizes are in pixels, so the overlay is a fixed 550 by 140
        // pixels, pinned to the top with a 50 pixel margin and centred horizontally.
        val params = RelativeLayout.LayoutParams(550, 140)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = 50
        activity.findViewById<FudaoRootView>(R.id.rootView).addView(textView, params)
    }

    private fun updateStatusView() {
        // When isTeacher is true the messages describe the student, otherwise the teacher. INIT
        // falls through with no change.
        when (state) {
            ClassroomState.JOIN_ROOM -> statusView?.let {
                it.text = if (isTeacher) "学生进入课堂" else "老师进入课堂"
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            ClassroomState.LEAVE_ROOM -> statusView?.let {
                it.text = if (isTeacher) "学生退出课堂" else "老师退出课堂"
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            ClassroomState.RE_JOIN_ROOM -> statusView?.let {
                it.text = if (isTeacher) "学生重新进入课堂" else "老师重新进入课堂"
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            ClassroomState.IN_CLASS -> statusView?.let {
                // IN_CLASS sets no text. It only hides the view, and only when no warning is
                // active.
                if (!networkPoor && it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                }
            }
            ClassroomState.FINISH -> statusView?.let {
                it.text = if (isTeacher) "课堂已结束，学生已经退出课堂！" else "课堂已结束，老师已经退出课堂！"
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            else -> Unit
        }
    }
}
