/*
 * Mirrors classroom join and leave broadcasts, supervision errors and network quality signals onto
 * one status TextView. Join and leave events from ClassSession are mapped into LocalState and
 * stored in state, and updateView then chooses the view's text and visibility for that state. A
 * handler on the main looper runs hideViewTask after a delay: 3000 ms after ALL_JOINED, or 5000 ms
 * after a restore. Each new join or leave event, and each supervision error, cancels that pending
 * hide first. The poor-network flags show a warning only while both sides are in the room, and
 * heartbeat responses can move state to a left state when the list of online teachers and students
 * shrinks.
 */
package com.allalix.fudaoagora.core.supervise

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classroom.ClassSession
import com.allalix.yxdnaui.buildDialog2b

/**
 * stateView is the only view this class changes, and Android requires those changes to run on the
 * main thread. leaveAction is invoked only from the confirm button of the class-finished dialog.
 */
class SuperviseAlertHelper(private val stateView: TextView, private val leaveAction: () -> Unit) {


    /**
     * These two flags are read when either one is cleared, so the warning stays up while the other
     * link is still poor.
     */
    private var uplinkPoor = false
    private var downlinkPoor = false
    /**
     * Starts at ALL_NOT_IN before any event arrives. Each join or leave callback replaces it
     * outright, and the network and heartbeat methods branch on its value.
     */
    private var state = LocalState.ALL_NOT_IN


    /**
     * One enum covers both BroadcasterJoinState and BroadcasterLeftState, so a single field can
     * hold either kind of event. The inline comments group the first seven constants as normal and
     * the last three as abnormal.
     */
    enum class LocalState(private val value: Int) {
        //正常
        ALL_JOINED(3001),
        ONLY_STUDENT_JOINED(3002),
        ONLY_TEACHER_JOINED(3003),


        STUDENT_ALREADY_IN(3004),
        TEACHER_ALREADY_IN(3005),
        ALL_ALREADY_IN(3006),


        ALL_NOT_IN(3007),

        //异常
        ALL_LEFT(3501),
        STUDENT_LEFT(3502),
        TEACHER_LEFT(3503);
    }

    /**
     * Bound to the main looper so hideViewTask touches the view on the UI thread. The same handler
     * both posts the task and removes it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Removing the callback first stops a hide queued by an earlier ALL_JOINED or restore from
     * blanking the new message. For example, if ALL_JOINED is followed by STUDENT_LEFT within 3000
     * ms, the left message stays visible.
     */
    fun onJoinStateChanged(state: ClassSession.BroadcasterJoinState) {
        handler.removeCallbacks(hideViewTask)
        this.state = toJoinLocalState(state)
        updateView()
    }

    fun onLeftStateChanged(state: ClassSession.BroadcasterLeftState) {
        handler.removeCallbacks(hideViewTask)
        this.state = toLeftLocalState(state)
        updateView()
    }


    /**
     * A single Runnable instance is kept so that removeCallbacks can cancel it by identity.
     */
    private val hideViewTask = Runnable {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * Every state except ALL_ALREADY_IN and ALL_JOINED forces the view visible and replaces its
     * text. ALL_ALREADY_IN hides the view at once.
     */
    private fun updateView(delayTime: Long = 0) {
        when (state) {
            LocalState.ALL_NOT_IN -> {
                Log.i("ClassInfo", "S + T : all not in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生都不在课堂，等待师生进入课堂"
            }
            LocalState.STUDENT_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : student already in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生在课堂，等待老师进入课堂"
            }
            LocalState.TEACHER_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : teacher already in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师在课堂，等待学生进入课堂"
            }
            LocalState.ALL_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : all already in")
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }
            LocalState.ONLY_STUDENT_JOINED -> {
                Log.i("ClassInfo", "S + T : only student joined")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生进入课堂"
            }
            LocalState.ONLY_TEACHER_JOINED -> {
                Log.i("ClassInfo", "S + T : only teacher joined")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师进入课堂"
            }
            // The text set by the previous state, such as the teacher-entered message, stays
            // visible until the delayed hide runs.
            LocalState.ALL_JOINED -> {
                Log.i("ClassInfo", "S + T : all joined")
                handler.postDelayed(hideViewTask, 3000)
            }
            LocalState.TEACHER_LEFT -> {
                Log.i("ClassInfo", "S + T : teacher left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师退出课堂"
            }
            LocalState.STUDENT_LEFT -> {
                Log.i("ClassInfo", "S + T : student left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生退出课堂"
            }
            LocalState.ALL_LEFT -> {
                Log.i("ClassInfo", "S + T : all left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生双方退出课堂"
            }
        }
    }

    /**
     * The dialog cannot be dismissed by the back key or by an outside touch, so the confirm
     * button, which calls leaveAction, is the only way to close it.
     */
    fun showClassFinishedDialog() {
        stateView.buildDialog2b {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            content = "当前课堂已结束"
            confirmButton("我知道了") {
                leaveAction()
            }
        }.show()
    }

    /**
     * Because the pending hide is cancelled, the error text stays until a later state event or a
     * restore replaces it. The code and the reason are joined with no separator.
     */
    fun showSuperviseError(error: ClassRoomError) {
        handler.removeCallbacks(hideViewTask)
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text =
            "监课异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或者退出课堂重新进入"
    }

    /**
     * The state field is left unchanged, so the next join or leave event decides what the view
     * shows after the 5000 ms hide.
     */
    fun onClassRestored() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "课堂恢复，请继续上课"
        handler.postDelayed(hideViewTask, 5000)
    }

    /**
     * The mapping is one-to-one by name. Since this is an expression when over an enum, adding a
     * constant to BroadcasterJoinState makes this branch list fail to compile until the constant
     * is mapped.
     */
    private fun toJoinLocalState(state: ClassSession.BroadcasterJoinState): LocalState =


        when (state) {
            ClassSession.BroadcasterJoinState.ALL_NOT_IN -> LocalState.ALL_NOT_IN
            ClassSession.BroadcasterJoinState.ALL_ALREADY_IN -> LocalState.ALL_ALREADY_IN
            ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN -> LocalState.TEACHER_ALREADY_IN
            ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN -> LocalState.STUDENT_ALREADY_IN
            ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED -> LocalState.ONLY_TEACHER_JOINED
            ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED -> LocalState.ONLY_STUDENT_JOINED
            ClassSession.BroadcasterJoinState.ALL_JOINED -> LocalState.ALL_JOINED
        }

    private fun toLeftLocalState(state: ClassSession.BroadcasterLeftState): LocalState =
        when (state) {
            ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT
            ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT
            ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        }


    /**
     * The flag is always recorded, but the warning appears only when both sides are in and the
     * view is currently hidden. A status message that is already showing is not overwritten.
     */
    fun onUplinkPoor(error: ClassRoomError) {
        uplinkPoor = true
        if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) && stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
            stateView.text =
                "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
    }

    /**
     * If downlink is still poor and both sides are in, the downlink message is shown with a fixed
     * code. Otherwise the view is hidden only in the two both-in states, so status messages for
     * other states are left alone.
     */
    fun clearUplinkPoor() {
        uplinkPoor = false
        if (downlinkPoor) {
            if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED)) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                }
            }
        } else {
            if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) && stateView.visibility == View.VISIBLE) {
                stateView.visibility = View.GONE
            }
        }
    }

    /**
     * This mirrors onUplinkPoor: the flag is set, and the warning is shown only over a hidden view
     * while both sides are in.
     */
    fun onDownlinkPoor(error: ClassRoomError) {
        downlinkPoor = true
        if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) && stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
            stateView.text =
                "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
    }

    fun clearDownlinkPoor() {
        downlinkPoor = false
        if (uplinkPoor) {
            if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED)) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                }
            }
        } else {
            if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) && stateView.visibility == View.VISIBLE) {
                stateView.visibility = View.GONE
            }
        }
    }

    /**
     * A null response or an empty othersClientInfo returns with no change. Only a non-empty list
     * that has no teacher or student entry is treated as everyone gone. Example: with state
     * ALL_JOINED and others equal to [teacher], the result is STUDENT_LEFT.
     */
    fun updateByHeartBeat(resp: RoomHeartBeatResp? = null) {
        if (resp != null) {
            val userInfos = resp.othersClientInfo.toList()
            if (userInfos.isEmpty()) {
                return
            }
            // keep only teachers and students
            val infos = userInfos.mapNotNull {
                if (it.role == OnlineRole.TEACHER.value || it.role == OnlineRole.STUDENT.value) {
                    it
                } else {
                    null
                }
            }
            // From any state where someone was present, an empty filtered list leads to ALL_LEFT.
            // Going through onLeftStateChanged also cancels any pending hide.
            if (state == LocalState.ONLY_TEACHER_JOINED || state == LocalState.TEACHER_ALREADY_IN) {
                if (infos.isEmpty()) {
                    onLeftStateChanged(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }
            if (state == LocalState.ONLY_STUDENT_JOINED || state == LocalState.STUDENT_ALREADY_IN) {
                if (infos.isEmpty()) {
                    onLeftStateChanged(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }
            if (state == LocalState.ALL_JOINED || state == LocalState.ALL_ALREADY_IN) {
                if (infos.isEmpty()) {
                    onLeftStateChanged(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
                // With exactly one entry left, its role shows who remains: a lone teacher means
                // the student left. Two or more entries leave state unchanged.
                if (infos.size == 1) {
                    val userInfo = infos[0]
                    if (userInfo.role == OnlineRole.TEACHER.value) {
                        onLeftStateChanged(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                    } else if (userInfo.role == OnlineRole.STUDENT.value) {
                        onLeftStateChanged(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                    }
                    return
                }
            }
            // From a single-left state, the only move this method makes is to ALL_LEFT. It never
            // restores a join state.
            if (state == LocalState.TEACHER_LEFT || state == LocalState.STUDENT_LEFT) {
                if (infos.isEmpty()) {
                    onLeftStateChanged(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }
        }
    }

    /**
     * Hides the view without changing state or cancelling a pending hideViewTask.
     */
    fun hideStateView() {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }


}
