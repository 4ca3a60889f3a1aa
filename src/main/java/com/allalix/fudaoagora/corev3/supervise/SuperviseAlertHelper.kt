/*
 * Drives a single status TextView that tells a class supervisor who is present in a classroom
 * session and whether the network is degraded. Session join and leave callbacks map the session's
 * broadcaster states onto LocalState, and updateTipForState turns that state into a text and a
 * visibility. Heartbeat responses can also infer departures, which they feed through the same
 * leave path. Network warnings share the same view but act only while the state says both sides
 * are in. A main-looper Handler runs the delayed hide, and each join, leave or monitor-error call
 * cancels any pending hide before redrawing.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.yxdnaui.dialog2b

/**
 * stateView is the only view this helper writes to, and leaveAction runs only from the
 * class-finished dialog's button.
 */
class SuperviseAlertHelper(private val stateView: TextView, private val leaveAction: () -> Unit) {
    /**
     * Set by onPrimaryNetworkError and read by refreshPrimaryNetworkWarning. Each refresh method
     * clears the other path's flag, so after a refresh only the refreshed path's flag can still be
     * set.
     */
    private var primaryNetworkError = false
    private var secondaryNetworkError = false

    /**
     * Local mirror of the session states: the join values come from onBroadcasterJoined, and the
     * three leave values come from onBroadcasterLeft or from heartbeat inference.
     */
    enum class LocalState(private val value: Int) {
        ALL_JOINED(3001),
        ONLY_STUDENT_JOINED(3002),
        ONLY_TEACHER_JOINED(3003),
        STUDENT_ALREADY_IN(3004),
        TEACHER_ALREADY_IN(3005),
        ALL_ALREADY_IN(3006),
        ALL_NOT_IN(3007),
        ALL_LEFT(3501),
        STUDENT_LEFT(3502),
        TEACHER_LEFT(3503)
    }

    /**
     * Starts as ALL_NOT_IN, so network warnings stay suppressed until a join callback reports both
     * sides present.
     */
    private var localState = LocalState.ALL_NOT_IN
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shared by the ALL_JOINED branch and showClassRecovered. Join, leave and monitor-error
     * handlers remove it, so a delayed hide cannot clear a tip shown after it was posted.
     */
    private val hideRunnable = Runnable {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * While the secondary flag is set, shows the fixed secondary warning text; otherwise hides the
     * view. Both actions happen only in ALL_ALREADY_IN or ALL_JOINED, and in any other state the
     * presence tip is left untouched.
     */
    fun refreshSecondaryNetworkWarning() {
        primaryNetworkError = false
        if (secondaryNetworkError) {
            if (localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                }
            }
        } else {
            if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)) {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Mirror of the secondary refresh for the primary flag, with its own fixed text. It clears the
     * secondary flag before deciding.
     */
    fun refreshPrimaryNetworkWarning() {
        secondaryNetworkError = false
        if (primaryNetworkError) {
            if (localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                }
            }
        } else {
            if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)) {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }
        }
    }

    fun hideWarning() {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * Cancels any pending hide first, then copies the session state one-to-one into localState and
     * redraws. Example: ONLY_TEACHER_JOINED shows the teacher-entered tip, and a later ALL_JOINED
     * keeps that text visible for 3 seconds before the hide runs.
     */
    fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        handler.removeCallbacks(hideRunnable)
        localState = when (state) {
            ClassSession.BroadcasterJoinState.ALL_NOT_IN -> LocalState.ALL_NOT_IN
            ClassSession.BroadcasterJoinState.ALL_ALREADY_IN -> LocalState.ALL_ALREADY_IN
            ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN -> LocalState.TEACHER_ALREADY_IN
            ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN -> LocalState.STUDENT_ALREADY_IN
            ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED -> LocalState.ONLY_TEACHER_JOINED
            ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED -> LocalState.ONLY_STUDENT_JOINED
            ClassSession.BroadcasterJoinState.ALL_JOINED -> LocalState.ALL_JOINED
        }
        updateTipForState()
    }

    /**
     * Each state other than ALL_ALREADY_IN and ALL_JOINED forces the view visible with a fixed
     * tip, while ALL_ALREADY_IN hides it at once.
     */
    private fun updateTipForState(delay: Long = 0) {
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
            // Leaves the current text and visibility as they are and only schedules the hide, so
            // the preceding join tip lingers for 3 seconds.
            LocalState.ALL_JOINED -> {
                handler.postDelayed(hideRunnable, 3_000)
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


    /**
     * Sets the secondary flag even when the warning cannot be shown, so a later
     * refreshSecondaryNetworkWarning in a both-present state can display it. Text is written only
     * if the view was hidden, so a tip that is already visible keeps its text.
     */
    fun onSecondaryNetworkError(error: ClassRoomError) {
        secondaryNetworkError = true
        if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)
        ) {
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
            }
        }
    }

    /**
     * Cancels a pending hide so the leave tip stays up. The leave states schedule no hide of their
     * own.
     */
    fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        handler.removeCallbacks(hideRunnable)
        localState = when (state) {
            ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT
            ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT
            ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        }
        updateTipForState()
    }

    /**
     * Same gating as the secondary error, but it sets the primary flag, which
     * refreshPrimaryNetworkWarning reads.
     */
    fun onPrimaryNetworkError(error: ClassRoomError) {
        primaryNetworkError = true
        if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)
        ) {
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or by outside taps, so its button, which runs
     * leaveAction, is the only way out of the prompt.
     */
    fun showClassFinishedDialog() {
        stateView.dialog2b {
            with(dialog) {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
            setContent("当前课堂已结束")
            setPositiveButton("我知道了") { leaveAction() }
        }.show()
    }

    /**
     * Shows the monitor-error text whatever localState is, with the error code and reason appended
     * back to back. It does not change localState.
     */
    fun showMonitorError(error: ClassRoomError) {
        handler.removeCallbacks(hideRunnable)
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "监课异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或者退出课堂重新进入"
    }
    /**
     * Infers departures from the list of other clients, keeping only teacher and student roles. An
     * empty list returns at once, so ALL_LEFT is inferred only from a non-empty list that has no
     * teacher or student. Example: in ALL_JOINED with one teacher entry left, STUDENT_LEFT is
     * raised, and with both roles present nothing changes.
     */
    fun onHeartBeatResp(resp: RoomHeartBeatResp? = null) {
        resp?.apply {
            val roomMemberInfos = this.othersClientInfo.toList()
            if (roomMemberInfos.size == 0) {
                return
            } else {
                val filterList = arrayListOf<RoomMemberInfo>()
                roomMemberInfos.forEach {
                    if (it.role == OnlineRole.TEACHER.value || it.role == OnlineRole.STUDENT.value) {
                        filterList.add(it)
                    }
                }
                // If only one side has joined and no teacher or student entry remains, everyone is
                // treated as gone.
                if ((localState == LocalState.ONLY_TEACHER_JOINED || localState == LocalState.TEACHER_ALREADY_IN) && filterList.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
                if ((localState == LocalState.ONLY_STUDENT_JOINED || localState == LocalState.STUDENT_ALREADY_IN) && filterList.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
                if (localState == LocalState.ALL_JOINED || localState == LocalState.ALL_ALREADY_IN) {
                    if (filterList.size == 0) {
                        onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                        return
                    } else if (filterList.size == 1) {
                        filterList[0].apply {
                            if (this.role == OnlineRole.TEACHER.value) {
                                onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                            } else if (this.role == OnlineRole.STUDENT.value) {
                                onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                            }
                        }
                        return
                    }
                }
                // After a single departure, losing the remaining broadcaster upgrades the state to
                // ALL_LEFT.
                if((localState == LocalState.TEACHER_LEFT || localState == LocalState.STUDENT_LEFT) && filterList.size == 0){
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                }
            }
        }
    }

    /**
     * Shows the recovery text and hides it after 5 seconds through the shared runnable. A later
     * join, leave or monitor error cancels that hide.
     */
    fun showClassRecovered() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "课堂恢复，请继续上课"
        handler.postDelayed(hideRunnable, 5_000)
    }


}
