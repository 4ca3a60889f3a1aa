/*
 * Shows a status banner at the top of the activity's root view about the other party's presence
 * and network quality in a lesson-type-3 session. A ClassroomState drives the join and leave
 * messages. onReconnect moves INIT to JOIN_ROOM or LEAVE_ROOM to RE_JOIN_ROOM, and heartbeats turn
 * either join state into IN_CLASS. onDestroy moves IN_CLASS to LEAVE_ROOM, and onStart forces
 * FINISH. Network warnings rewrite the text outside that state machine; each state change is
 * followed by updateStatusView.
 */
package com.allalix.fudaoagora.corev4.newui.alert

import com.allalix.fudaoagora.corev1.fudao.ClassroomState

import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView

class DailStateImpl(
        private val activity: NewUIFudaoActivity
) : IState {
    /**
     * Read once at construction; it picks whether banner messages name the student or the teacher
     * as the other party.
     */
    private val teacher = activity.isTeacher
    private var statusView: TextView? = null
    private var state = ClassroomState.INIT
    /**
     * Set by onError and cleared only by onResume; while it is set, in-class updates keep the
     * banner visible.
     */
    private var peerNetworkPoor = false

    /**
     * The banner is added at construction, so the activity must already hold a view with id
     * rootView.
     */
    init {
        createStatusView()
    }

    override fun onPause() {
        statusView?.setText("")
        statusView?.visibility = View.GONE
    }

    /**
     * Reports the local network and leaves state and peerNetworkPoor untouched, so the next
     * in-class heartbeat hides it unless the peer flag is set.
     */
    override fun onReject(error: ClassRoomError) {
        statusView?.setText("当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})")
        if (statusView?.visibility != View.VISIBLE) {
            statusView?.visibility = View.VISIBLE
        }
    }

    /**
     * Example: after onReconnect from INIT, the banner says the other side entered; the next
     * heartbeat moves JOIN_ROOM to IN_CLASS and hides it. Heartbeats in INIT change nothing
     * visible.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        if (state == ClassroomState.FINISH) return

        if (state == ClassroomState.JOIN_ROOM || state == ClassroomState.RE_JOIN_ROOM) {
            state = ClassroomState.IN_CLASS
        }

        if (state == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            updateStatusView()
        }
    }

    /**
     * FINISH is final for heartbeats, which return early from then on.
     */
    override fun onStart() {
        state = ClassroomState.FINISH
        updateStatusView()
    }

    override fun onDestroy() {
        onLeave2()
    }

    override fun onWarning(error: ClassRoomError) {
        statusView?.setText("当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})")
        if (statusView?.visibility != View.VISIBLE) {
            statusView?.visibility = View.VISIBLE
        }
    }

    /**
     * Clears and hides the banner but keeps the state and the peer flag, like onPause.
     */
    override fun onStop() {
        statusView?.setText("")
        statusView?.visibility = View.GONE
    }

    override fun onReconnect() {
        onJoin()
    }

    override fun onResume() {
        peerNetworkPoor = false
        statusView?.setText("")
        if (statusView?.visibility == View.VISIBLE) {
            statusView?.visibility = View.GONE
        }
    }

    //检测对方网络状况
    override fun onError(error: ClassRoomError) {
        peerNetworkPoor = true
        statusView?.setText("对方网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})")
        if (statusView?.visibility != View.VISIBLE) {
            statusView?.visibility = View.VISIBLE
        }
    }

    override fun onFailure(error: ClassRoomError) {
    }

    override fun onLeave() {
    }

    override fun onConnected() {
    }

    /**
     * Only INIT and LEAVE_ROOM change state; in any other state the banner is just redrawn. For
     * example, in IN_CLASS it may be hidden again.
     */
    private fun onJoin() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        updateStatusView()
    }

    private fun createStatusView() {
        statusView = TextView(activity)
        statusView?.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
        statusView?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        statusView?.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        statusView?.setTextSize(19f)
        statusView?.visibility = View.GONE

        // Sizes and margin are in pixels: a 550x140 box centered horizontally, 50 pixels below the
        // top.
        val lp = RelativeLayout.LayoutParams(550, 140)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.topMargin = 50
        activity.findViewById<FudaoRootView>(R.id.rootView).addView(statusView, lp)
    }

    /**
     * Only IN_CLASS moves to LEAVE_ROOM; leaving while still in a join state keeps that state and
     * its join message.
     */
    private fun onLeave2() {
        when (state) {
            ClassroomState.INIT -> {
                state = ClassroomState.INIT
            }
            ClassroomState.JOIN_ROOM -> {
            }
            ClassroomState.IN_CLASS -> {
                state = ClassroomState.LEAVE_ROOM
            }
            ClassroomState.LEAVE_ROOM -> {
            }
            ClassroomState.RE_JOIN_ROOM -> {
            }
            ClassroomState.FINISH -> {
            }
        }
        updateStatusView()
    }

    /**
     * INIT leaves the banner as it is, and IN_CLASS can only hide it. Every other state sets a
     * role-specific message and shows it.
     */
    private fun updateStatusView() {
        when (state) {
            ClassroomState.INIT -> {
            }
            ClassroomState.JOIN_ROOM -> {
                if (statusView != null) {
                    val tv = statusView!!
                    tv.setText(if (teacher) "学生进入课堂" else "老师进入课堂")
                    if (tv.visibility != View.VISIBLE) {
                        tv.visibility = View.VISIBLE
                    }
                }
            }
            ClassroomState.IN_CLASS -> {
                if (statusView != null && !peerNetworkPoor) {
                    val tv = statusView!!
                    if (tv.visibility == View.VISIBLE) {
                        tv.visibility = View.GONE
                    }
                }
            }
            ClassroomState.LEAVE_ROOM -> {
                if (statusView != null) {
                    val tv = statusView!!
                    tv.setText(if (teacher) "学生退出课堂" else "老师退出课堂")
                    if (tv.visibility != View.VISIBLE) {
                        tv.visibility = View.VISIBLE
                    }
                }
            }
            ClassroomState.RE_JOIN_ROOM -> {
                if (statusView != null) {
                    val tv = statusView!!
                    tv.setText(if (teacher) "学生重新进入课堂" else "老师重新进入课堂")
                    if (tv.visibility != View.VISIBLE) {
                        tv.visibility = View.VISIBLE
                    }
                }
            }
            ClassroomState.FINISH -> {
                if (statusView != null) {
                    val tv = statusView!!
                    tv.setText(if (teacher) "课堂已结束，学生已经退出课堂！" else "课堂已结束，老师已经退出课堂！")
                    if (tv.visibility != View.VISIBLE) {
                        tv.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
