/*
 * Tracks the classroom through the states INIT, JOIN_ROOM, RE_JOIN_ROOM, IN_CLASS, LEAVE_ROOM and
 * FINISH, and shows that state in one status TextView added over the root view. Connect and
 * disconnect callbacks move the state through onEnterRoom and onLeaveRoom. Heartbeats move the
 * join states on to IN_CLASS. refreshStatus turns each state into text and visibility. The
 * network-error callbacks write to the view directly, and only onReconnectError sets networkPoor,
 * which keeps its warning visible through IN_CLASS refreshes until onResumed clears it.
 */
package com.allalix.fudaoagora.core.fudao

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView

class DailStateImpl(private val activity: FudaoActivity) : IState {

    /**
     * Read once at construction, and used to name the other party in the banners.
     */
    private val isTeacher = activity.isTeacher

    private var statusView: TextView? = null

    private var state = ClassroomState.INIT

    /**
     * Set only by onReconnectError and cleared only by onResumed. Warnings from onWarning or
     * onFailed leave it false, so the next IN_CLASS refresh hides them.
     */
    private var networkPoor = false

    /**
     * Kotlin runs initializers in textual order. statusView's null initializer must stay above
     * this block, or it would reset the view created here.
     */
    init {
        createStatusView()
    }

    /**
     * Example: after a connect sets JOIN_ROOM, the first heartbeat moves the state to IN_CLASS,
     * and the refresh hides the join banner unless networkPoor is set.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        if (state == ClassroomState.FINISH) return
        if (state == ClassroomState.JOIN_ROOM || state == ClassroomState.RE_JOIN_ROOM) state = ClassroomState.IN_CLASS
        if (state == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            refreshStatus()
        }
    }

    /**
     * States other than INIT and LEAVE_ROOM stay as they are but are still refreshed. For example,
     * a connect while IN_CLASS just hides the banner again.
     */
    private fun onEnterRoom() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        refreshStatus()
    }

    /**
     * Only IN_CLASS becomes LEAVE_ROOM. A disconnect while the state is still JOIN_ROOM, before
     * any heartbeat, leaves the join text showing.
     */
    private fun onLeaveRoom() {
        when (state) {
            ClassroomState.INIT -> state = ClassroomState.INIT
            ClassroomState.IN_CLASS -> state = ClassroomState.LEAVE_ROOM
        }
        refreshStatus()
    }

 private fun createStatusView() {
        val statusText = TextView(activity)
        statusText.apply {
            background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(activity, R.color.c01))
            textSize = 19f
            // Starts hidden, and appears only through refreshStatus or the error callbacks.
            visibility = View.GONE
        }
        statusView = statusText
        // Raw pixel size and margin with no density scaling, so the banner is 550 by 140 px, 50 px
        // from the top and centred horizontally.
        val layoutParams = RelativeLayout.LayoutParams(550, 140)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.topMargin = 50
        // The layout must already hold a FudaoRootView with this id, so this object has to be
        // built after the activity's content view is set.
        activity.findViewById<FudaoRootView>(R.id.rootView).addView(statusText, layoutParams)
    }

    /**
     * INIT has no branch, so a refresh in that state leaves the view untouched. The visibility
     * checks skip setting a value the view already has.
     */
    private fun refreshStatus() {
        when (state) {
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
                    // a network warning stays on screen until it is cleared
                    if (!networkPoor) {
                        if (visibility == View.VISIBLE) visibility = View.GONE
                    }
                }
            }
            ClassroomState.FINISH -> {
                statusView?.apply {
                    text = if (isTeacher) "课堂已结束，学生已经退出课堂！" else "课堂已结束，老师已经退出课堂！"
                    if (visibility != View.VISIBLE) visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onConnecting() {
        state = ClassroomState.FINISH
        refreshStatus()
    }

    override fun onConnected() {
        onEnterRoom()
    }

    override fun onDisconnected() {
        onLeaveRoom()
    }

    override fun onReconnectError(error: ClassRoomError) {
        networkPoor = true
        // The code and reason are joined with no separator: code 3 with reason "timeout" shows as
        // "(3timeout)".
        statusView?.text = "对方网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (statusView?.visibility != View.VISIBLE) statusView?.visibility = View.VISIBLE
    }

    override fun onResumed() {
        networkPoor = false
        statusView?.text = ""
        if (statusView?.visibility == View.VISIBLE) statusView?.visibility = View.GONE
    }

    override fun onPaused() {
    }

    /**
     * Does not set networkPoor, so this message lasts only until the next IN_CLASS refresh.
     */
    override fun onWarning(error: ClassRoomError) {
        statusView?.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (statusView?.visibility != View.VISIBLE) statusView?.visibility = View.VISIBLE
    }

    /**
     * Hides the view unconditionally but leaves state and networkPoor unchanged, so later
     * refreshes can show it again.
     */
    override fun onStopped() {
        statusView?.text = ""
        statusView?.visibility = View.GONE
    }

    override fun onError(error: ClassRoomError) {
    }

    override fun onFailed(error: ClassRoomError) {
        statusView?.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (statusView?.visibility != View.VISIBLE) statusView?.visibility = View.VISIBLE
    }

    override fun onClosed() {
        statusView?.text = ""
        statusView?.visibility = View.GONE
    }

    override fun onReleased() {
    }
}
