/*
 * Drives one status TextView that tells a class supervisor whether teacher and student are in the
 * classroom, whether the network is poor, and whether supervision failed or recovered. Join and
 * leave events from the class session are mapped onto LocalState, which updateStateView turns into
 * a message or a hidden view. Heartbeats can infer a departure by comparing the remaining members
 * with that state. Two flags let the two network warnings overlap, so clearing one shows the other
 * if it is still set. Delayed hides run through a main-looper Handler, and every join, leave and
 * supervision-error call cancels them.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.yxdnaui.dialog2b

/**
 * leaveAction is run only from the positive button of the class-finished dialog.
 */
class SuperviseAlertHelper(private val stateView: TextView, private val leaveAction: () -> Unit) {


    /**
     * Set by onNetworkDegraded and cleared by clearError100004. It is read when the other warning
     * is cleared, to decide whether a warning stays on screen.
     */
    private var networkError100004 = false

    /**
     * Set by onNetworkUnstable and cleared by clearError100001. It is read by clearError100004 in
     * the same way.
     */
    private var networkError100001 = false

    /**
     * Starts as ALL_NOT_IN, but the view is not updated until the first join or leave call. The
     * network warnings act only while this is ALL_ALREADY_IN or ALL_JOINED.
     */
    private var localState: LocalState = LocalState.ALL_NOT_IN

    /**
     * The seven join states match ClassSession.BroadcasterJoinState one to one, and the three left
     * states match BroadcasterLeftState, as toLocalJoinState and toLocalLeftState show.
     */
    enum class LocalState(private val value: Int) {
        ALL_JOINED(3001), //老师学生都进入
        ONLY_STUDENT_JOINED(3002), //只有学生进入
        ONLY_TEACHER_JOINED(3003), //只有老师进入
        STUDENT_ALREADY_IN(3004), //学生在课堂
        TEACHER_ALREADY_IN(3005), //老师在课堂
        ALL_ALREADY_IN(3006), //老师学生都在课堂
        ALL_NOT_IN(3007),  //老师学生都不在课堂
        ALL_LEFT(3501), //老师学生都离开
        STUDENT_LEFT(3502), //学生离开
        TEACHER_LEFT(3503), //老师离开
    }


    /**
     * Bound to the main looper, so hideTask changes the view on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted 3000 ms after ALL_JOINED and 5000 ms after showClassRestored. It hides the view
     * whatever text it shows by then.
     */
    private val hideTask = Runnable {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * Infers departures the session did not report, from the teachers and students still listed in
     * the heartbeat. A null response or an empty member list returns at once, so an empty list
     * never yields ALL_LEFT. ALL_LEFT comes only when members are listed but none has the teacher
     * or student role. In ALL_NOT_IN and ALL_LEFT nothing changes.
     */
    fun onHeartBeat(resp: RoomHeartBeatResp? = null) {
        if (resp != null) {
            val othersClientInfo = resp.othersClientInfo.toList()
            if (othersClientInfo.size == 0) {
                return
            }
            val remoteOthersClientInfo = mutableListOf<RoomMemberInfo>()
            // Only teacher and student roles count, and every other role is dropped.
            othersClientInfo.forEach {
                if (it.role == com.allalix.fudao.v4.api.entity.OnlineRole.TEACHER.value || it.role == com.allalix.fudao.v4.api.entity.OnlineRole.STUDENT.value) {
                    remoteOthersClientInfo.add(it)
                }
            }

            if (localState == LocalState.ONLY_TEACHER_JOINED || localState == LocalState.TEACHER_ALREADY_IN) {
                if (remoteOthersClientInfo.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }

            if (localState == LocalState.ONLY_STUDENT_JOINED || localState == LocalState.STUDENT_ALREADY_IN) {
                if (remoteOthersClientInfo.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }

            // With both parties in, one remaining member means the other left. A lone teacher
            // gives STUDENT_LEFT and a lone student gives TEACHER_LEFT. Two or more members leave
            // the state unchanged.
            if (localState == LocalState.ALL_JOINED || localState == LocalState.ALL_ALREADY_IN) {
                if (remoteOthersClientInfo.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
                if (remoteOthersClientInfo.size == 1) {
                    if (remoteOthersClientInfo[0].role == com.allalix.fudao.v4.api.entity.OnlineRole.TEACHER.value) {
                        onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                    } else if (remoteOthersClientInfo[0].role == com.allalix.fudao.v4.api.entity.OnlineRole.STUDENT.value) {
                        onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                    }
                    return
                }
            }

            // After one party has left, only the loss of the last one is reported. A returning
            // party must come in through onBroadcasterJoined.
            if (localState == LocalState.TEACHER_LEFT || localState == LocalState.STUDENT_LEFT) {
                if (remoteOthersClientInfo.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                }
                return
            }
        }
    }

    fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        // Cancels a pending hide so it cannot hide the message for the new state.
        handler.removeCallbacks(hideTask)

        localState = toLocalJoinState(state)
        updateStateView()
    }

    fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        // Same cancellation as in onBroadcasterJoined, for the same reason.
        handler.removeCallbacks(hideTask)

        localState = toLocalLeftState(state)
        updateStateView()
    }

    /**
     * Makes the view visible with the text for localState. ALL_ALREADY_IN hides the view instead.
     * ALL_JOINED keeps the current text and visibility and only schedules hideTask.
     */
    private fun updateStateView(timeMillis: Long=0) {
        when (localState) {
            LocalState.ALL_NOT_IN -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生都不在课堂，等待师生进入课堂"
            }

            LocalState.STUDENT_ALREADY_IN -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生在课堂，等待老师进入课堂"
            }

            LocalState.TEACHER_ALREADY_IN -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师在课堂，等待学生进入课堂"
            }

            LocalState.ALL_ALREADY_IN -> {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }

            LocalState.ONLY_STUDENT_JOINED -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生进入课堂"
            }

            LocalState.ONLY_TEACHER_JOINED -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师进入课堂"
            }

            // For example, after ONLY_TEACHER_JOINED, an ALL_JOINED event leaves the
            // teacher-joined text shown for 3000 ms before it is hidden.
            LocalState.ALL_JOINED -> {
                handler.postDelayed(hideTask, 3000)
            }

            LocalState.TEACHER_LEFT -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师退出课堂"
            }

            LocalState.STUDENT_LEFT -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生退出课堂"

            }

            LocalState.ALL_LEFT -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生双方退出课堂"
            }
        }
    }

    private fun toLocalJoinState(state: ClassSession.BroadcasterJoinState): LocalState {
        return when (state) {
            ClassSession.BroadcasterJoinState.ALL_JOINED -> LocalState.ALL_JOINED
            ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED -> LocalState.ONLY_STUDENT_JOINED
            ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED -> LocalState.ONLY_TEACHER_JOINED
            ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN -> LocalState.STUDENT_ALREADY_IN
            ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN -> LocalState.TEACHER_ALREADY_IN
            ClassSession.BroadcasterJoinState.ALL_ALREADY_IN -> LocalState.ALL_ALREADY_IN
            ClassSession.BroadcasterJoinState.ALL_NOT_IN -> LocalState.ALL_NOT_IN
        }
    }

    private fun toLocalLeftState(state: ClassSession.BroadcasterLeftState): LocalState {
        return when (state) {
            ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT
            ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT
            ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        }
    }

    /**
     * Shows the warning only when both parties are in and the view is hidden. If any message is
     * already shown, it is kept and only the flag is recorded.
     */
    fun onNetworkDegraded(error: ClassRoomError) {
        networkError100004 = true
        if (localState==LocalState.ALL_ALREADY_IN || localState==LocalState.ALL_JOINED){
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code + error.reason})"
            }
        }
    }

    /**
     * The flag is cleared in every state. Only while both parties are in, this shows the other
     * warning's text if networkError100001 is still set, and otherwise hides the view.
     */
    fun clearError100004() {
        networkError100004 = false
        if (networkError100001){
            if (localState==LocalState.ALL_ALREADY_IN || localState==LocalState.ALL_JOINED){
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                }else{
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                }
            }
        }else{
            if (localState==LocalState.ALL_ALREADY_IN || localState==LocalState.ALL_JOINED){
                if (stateView.visibility==View.VISIBLE){
                    stateView.visibility=View.GONE
                }
            }
        }
    }

    fun onNetworkUnstable(error: ClassRoomError) {
        networkError100001 = true;
        if (localState==LocalState.ALL_ALREADY_IN || localState==LocalState.ALL_JOINED){
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code + error.reason})"
            }
        }
    }


    /**
     * Mirror of clearError100004: it falls back to the 100004 text while networkError100004 is
     * set, and otherwise hides the view when both parties are in.
     */
    fun clearError100001() {
        networkError100001 = false
        if (networkError100004){
            if (localState==LocalState.ALL_ALREADY_IN || localState==LocalState.ALL_JOINED){
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                }else{
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                }
            }
        }else{
            if (localState==LocalState.ALL_ALREADY_IN || localState==LocalState.ALL_JOINED){
                if (stateView.visibility==View.VISIBLE){
                    stateView.visibility=View.GONE
                }
            }
        }
    }

    /**
     * Works in any presence state and replaces whatever text is shown. Cancelling the hide keeps
     * the error up until a later state change or hide call.
     */
    fun onSupervisionError(error: ClassRoomError) {
        handler.removeCallbacks(hideTask)
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "监课异常(${error.classRoomErrorCode.code + error.reason})正在尝试自动恢复，请等待或者退出课堂重新进入"
    }


    /**
     * Does not cancel a pending hideTask, and the next join, leave or error call can show the view
     * again.
     */
    fun hideStateView(){
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * setCancelable(false) and setCanceledOnTouchOutside(false) stop the back key and outside
     * touches from dismissing the dialog. The positive button runs leaveAction.
     */
    fun showClassFinishedDialog(){
        stateView.dialog2b {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            setContent("当前课堂已结束")
            positiveButton("我知道了"){
                leaveAction.invoke()
            }
        }.show()
    }

    /**
     * Schedules a hide after 5000 ms without first removing an earlier pending hideTask.
     */
    fun showClassRestored() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "课堂恢复，请继续上课"
        handler.postDelayed(hideTask, 5000)
    }

}
