/*
 * Tracks whether the other side is in class through a small state machine driven by lifecycle
 * callbacks, and shows the result in one TextView banner laid over the activity root view.
 * onPrepare moves INIT to JOIN_ROOM or LEAVE_ROOM to RE_JOIN_ROOM. The next heartbeat turns either
 * into IN_CLASS and hides the banner, onRelease turns IN_CLASS into LEAVE_ROOM, and onReconnecting
 * sets FINISH, after which heartbeats are ignored. Error callbacks write network messages straight
 * into the banner without touching the state. peerNetworkPoor stops an IN_CLASS refresh from
 * hiding the peer-network warning until onStart clears it.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudaoagora.corev1.fudao.ClassroomState

import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView

/**
 * 用于标记课堂离开进入状态
 */
class DailStateImpl(private val activity: FudaoActivity) : IState {
    /**
     * Read once at construction and used to pick which side's wording the banner shows.
     */
    private val isTeacher = activity.isTeacher()
    private var state: ClassroomState = ClassroomState.INIT
    /**
     * Set in init, so every later callback finds it non-null.
     */
    private var stateView: TextView? = null
    /**
     * 对方网络质量差
     */
    private var peerNetworkPoor = false

    /**
     * The banner must exist before any callback, because every refresh writes to stateView.
     */
    init {
        addStateView()
    }

    /**
     * States other than INIT and LEAVE_ROOM are kept, but the banner is still refreshed for
     * whatever state is current.
     */
    private fun joinRoom() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        refreshStateView()
    }

    private fun addStateView() {
        stateView = TextView(activity).apply {
            background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(activity, R.color.c01))
            textSize = 19f
            visibility = View.GONE
        }
        // LayoutParams sizes and margins are raw pixels, so the banner has the same pixel size on
        // every screen density.
        val params = RelativeLayout.LayoutParams(550, 140)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = 50
        // The activity layout must contain a FudaoRootView with id rootView, or this call throws
        // during construction.
        activity.findViewById<FudaoRootView>(R.id.rootView).addView(stateView, params)
    }

    /**
     * Only IN_CLASS changes here. A peer that joined but never produced a heartbeat stays in
     * JOIN_ROOM and keeps the join text.
     */
    private fun leaveRoom() {
        when (state) {
            ClassroomState.INIT -> {
                state = ClassroomState.INIT
            }
            ClassroomState.IN_CLASS -> {
                state = ClassroomState.LEAVE_ROOM
            }
            else -> {

            }
        }
        refreshStateView()
    }

    /**
     * The four announcement states show the banner with role-dependent text: a teacher sees the
     * message about the student, and a student sees the one about the teacher.
     */
    private fun refreshStateView() {
        when (state) {
            ClassroomState.JOIN_ROOM -> {
                stateView?.let {
                    it.text = if (isTeacher) "学生进入课堂" else "老师进入课堂"
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
            }
            ClassroomState.LEAVE_ROOM -> {
                stateView?.let {
                    it.text = if (isTeacher) "学生退出课堂" else "老师退出课堂"
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
            }
            ClassroomState.RE_JOIN_ROOM -> {
                stateView?.let {
                    it.text = if (isTeacher) "学生重新进入课堂" else "老师重新进入课堂"
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
            }
            ClassroomState.FINISH -> {
                stateView?.let {
                    it.text = if (isTeacher) "课堂已结束，学生已经退出课堂！" else "课堂已结束，老师已经退出课堂！"
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
            }
            // The banner is hidden only when no peer-network warning is active, so an onClassError
            // message survives heartbeats.
            ClassroomState.IN_CLASS -> {
                stateView?.let {
                    if (!peerNetworkPoor && it.visibility == View.VISIBLE) {
                        it.visibility = View.GONE
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Example: onPrepare sets JOIN_ROOM, then the first heartbeat moves it to IN_CLASS and the
     * refresh hides the join banner.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        if (state == ClassroomState.FINISH) {
            return
        }

        if (state == ClassroomState.JOIN_ROOM || state == ClassroomState.RE_JOIN_ROOM) {
            state = ClassroomState.IN_CLASS
        }

        // LEAVE_ROOM heartbeats skip the refresh, so the leave text stays up. INIT reaches the
        // else branch and changes nothing.
        if (state == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            refreshStateView()
        }
    }

    override fun onRelease() {
        leaveRoom()
    }

    /**
     * The suffix joins the error code and reason with no separator, so code 12 with reason
     * "timeout" shows "(12timeout)". peerNetworkPoor is not set here, so a later IN_CLASS
     * heartbeat can hide this message.
     */
    override fun onResumeError(error: ClassRoomError) {
        stateView?.let {
            it.text = "当前网络质量比较差，服务可能不稳定" +
                    "(${error.classRoomErrorCode.code.toString() + error.reason})"
        }
        if (stateView?.visibility != View.VISIBLE) {
            stateView?.visibility = View.VISIBLE
        }
    }

    override fun onPrepare() {
        joinRoom()
    }

    /**
     * Setting the flag first keeps this message visible through later IN_CLASS heartbeats.
     */
    override fun onClassError(error: ClassRoomError) {
        peerNetworkPoor = true
        stateView?.let {
            it.text = "对方网络质量比较差，服务可能不稳定" +
                    "(${error.classRoomErrorCode.code.toString() + error.reason})"
        }
        if (stateView?.visibility != View.VISIBLE) {
            stateView?.visibility = View.VISIBLE
        }
    }

    /**
     * onStart is the only place that clears peerNetworkPoor and so lets heartbeats hide the banner
     * again.
     */
    override fun onStart() {
        peerNetworkPoor = false
        stateView?.text = ""
        if (stateView?.visibility == View.VISIBLE) {
            stateView?.visibility = View.GONE
        }
    }

    override fun onStartError(error: ClassRoomError) {
    }

    /**
     * This hides the banner unconditionally but leaves the state and peerNetworkPoor as they are.
     */
    override fun onResume() {
        stateView?.text = ""
        stateView?.visibility = View.GONE
    }

    override fun onStop() {
        stateView?.text = ""
        stateView?.visibility = View.GONE
    }

    override fun onConnected() {
    }

    /**
     * A reconnect is treated as the end of class. FINISH is never left by the shown transitions,
     * so the finished banner stays.
     */
    override fun onReconnecting() {
        state = ClassroomState.FINISH
        refreshStateView()
    }

    override fun onReady() {
    }

    /**
     * The text matches onResumeError, but here the text is set even if stateView were
     * null-safe-skipped above.
     */
    override fun onCriticalError(error: ClassRoomError) {
        stateView?.text = "当前网络质量比较差，服务可能不稳定" +
                "(${error.classRoomErrorCode.code.toString() + error.reason})"
        if (stateView?.visibility != View.VISIBLE) {
            stateView?.visibility = View.VISIBLE
        }
    }

}
