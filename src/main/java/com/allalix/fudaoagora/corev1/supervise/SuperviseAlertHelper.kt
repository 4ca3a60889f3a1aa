/*
 * Turns classroom presence and error events into a status banner (a TextView) for a supervising
 * viewer. Join and leave states from ClassSession, plus departures inferred from heartbeats, are
 * mapped to a private LocalState and stored in one field. That field decides the banner text, and
 * it also decides whether network warnings may appear. A main-looper handler hides the banner
 * after a delay once both sides are in or the class has recovered. Each state change cancels any
 * pending hide first.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.api.entity.RoomMemberInfo
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.yxdnaui.afdDialog2b

/**
 * stateView is the only view written to and also anchors the finish dialog; leaveAction runs only
 * when that dialog's button is pressed.
 */
class SuperviseAlertHelper(private val stateView: TextView, private val leaveAction: () -> Unit) {

    /**
     * Starts as ALL_NOT_IN, so until the first event the network-error and heartbeat checks treat
     * nobody as present.
     */
    private var localState = LocalState.ALL_NOT_IN

    /**
     * Set by the on*NetworkError calls and cleared by the clear* calls, so clearing one side can
     * check whether the other side still has an error.
     */
    private var teacherNetworkError = false
    private var studentNetworkError = false

    /**
     * Posting to the main looper runs the delayed hides on the UI thread, where the TextView may
     * be changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Checks visibility first, so running it late or twice does no harm.
     */
    private val hideStateRunnable = Runnable { if (stateView.visibility == View.VISIBLE) stateView.visibility = View.GONE }

    /**
     * A pending hide is cancelled before the new state is drawn, otherwise a hide queued by an
     * earlier ALL_JOINED or recovery could blank the new message.
     */
    fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        handler.removeCallbacks(hideStateRunnable)
        localState = state.toLocalState()
        updateViewForState()
    }

    fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        handler.removeCallbacks(hideStateRunnable)
        localState = state.toLocalState()
        updateViewForState()
    }

    /**
     * Every state except the two all-in ones forces the banner visible and sets its text.
     */
    private fun updateViewForState() {
        when (localState) {
            LocalState.TEACHER_LEFT -> {
                Log.i("ClassInfo", "S + T : teacher left")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "老师退出课堂"
            }

            LocalState.STUDENT_LEFT -> {
                Log.i("ClassInfo", "S + T : student left")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "学生退出课堂"
            }

            LocalState.ALL_LEFT -> {
                Log.i("ClassInfo", "S + T : all left")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "师生双方退出课堂"
            }

            LocalState.ALL_NOT_IN -> {
                Log.i("ClassInfo", "S + T : all not in")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "师生都不在课堂，等待师生进入课堂"
            }

            LocalState.ONLY_TEACHER_JOINED -> {
                Log.i("ClassInfo", "S + T : only teacher joined")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "老师进入课堂"
            }

            LocalState.ONLY_STUDENT_JOINED -> {
                Log.i("ClassInfo", "S + T : only student joined")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "学生进入课堂"
            }

            LocalState.TEACHER_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : teacher already in")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "老师在课堂，等待学生进入课堂"
            }

            LocalState.STUDENT_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : student already in")
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "学生在课堂，等待老师进入课堂"
            }


            // Leaves the current text and visibility alone and only schedules a hide, so the
            // previous message stays readable for 3000 ms.
            LocalState.ALL_JOINED -> {
                Log.i("ClassInfo", "S + T : all joined")
                handler.postDelayed(hideStateRunnable, 3000)
            }

            // Both were already present, so the banner is hidden at once with no delay.
            LocalState.ALL_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : all already in")
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Back press and outside touches are disabled, so the positive button is the only way out, and
     * it calls leaveAction.
     */
    fun showClassFinishedDialog() {
        afdDialog2b(stateView) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            setContent("当前课堂已结束")
            positiveAction("我知道了") {
                this@SuperviseAlertHelper.leaveAction()
            }
        }.show()
    }

    /**
     * Cancels any pending hide so the error message stays until a later call replaces or hides it.
     */
    fun showClassError(error: ClassRoomError) {
        handler.removeCallbacks(hideStateRunnable)
        if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
        stateView.text = "监课异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或者退出课堂重新进入"
    }

    /**
     * Does not cancel earlier posted hides, so an older pending hide may clear this message before
     * the 5000 ms elapse.
     */
    fun showClassRecovered() {
        if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
        stateView.text = "课堂恢复，请继续上课"
        handler.postDelayed(hideStateRunnable, 5000)
    }

    /**
     * The when has no else branch, so adding a value to BroadcasterJoinState stops compilation
     * until it is mapped here.
     */
    private fun ClassSession.BroadcasterJoinState.toLocalState(): LocalState {
        return when (this) {
            ClassSession.BroadcasterJoinState.ALL_NOT_IN -> LocalState.ALL_NOT_IN
            ClassSession.BroadcasterJoinState.ALL_ALREADY_IN -> LocalState.ALL_ALREADY_IN
            ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN -> LocalState.TEACHER_ALREADY_IN
            ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN -> LocalState.STUDENT_ALREADY_IN
            ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED -> LocalState.ONLY_TEACHER_JOINED
            ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED -> LocalState.ONLY_STUDENT_JOINED
            ClassSession.BroadcasterJoinState.ALL_JOINED -> LocalState.ALL_JOINED
        }
    }

    /**
     * Join states use codes from 3001 and leave states codes from 3501. The code is held privately
     * and not read in this class.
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


    private fun ClassSession.BroadcasterLeftState.toLocalState(): LocalState {
        return when (this) {
            ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT
            ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT
            ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        }
    }

    /**
     * The flag is always set, but the warning shows only while both sides are in and the banner is
     * hidden. If the banner is already visible, its text is kept as it is.
     */
    fun onTeacherNetworkError(error: ClassRoomError) {
        teacherNetworkError = true
        if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) &&
                stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
            stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
    }

    // Keeps the warning up while the other side still has a network error
    fun clearTeacherNetworkError() {
        teacherNetworkError = false
        // Example: both are in and a student error is still flagged; clearing the teacher error
        // keeps the banner up with the student warning text.
        if (studentNetworkError && (localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)) {
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
            } else {
                stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
            }
        } else if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) &&
                stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * Mirrors onTeacherNetworkError for the student side and uses the same visibility rule.
     */
    fun onStudentNetworkError(error: ClassRoomError) {
        studentNetworkError = true
        if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) &&
                stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
            stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
    }

    // Keeps the warning up while the other side still has a network error
    fun clearStudentNetworkError() {
        studentNetworkError = false
        // The text uses the fixed code shown rather than the code from the original teacher error,
        // which is not stored.
        if (teacherNetworkError && (localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)) {
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
            } else {
                stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
            }
        } else if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) &&
                stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    // Derives departures of teacher or student from the members reported by the heartbeat
    fun onHeartBeat(resp: RoomHeartBeatResp? = null) {
        // A null or omitted response does nothing. An empty member list also returns early, so no
        // departure is inferred from it.
        if (resp != null) {
            val otherClients = resp.othersClientInfo.toMutableList()
            if (otherClients.size == 0) {
                return
            } else {
                // Only teacher and student members are counted; any other roles are dropped before
                // the checks.
                val filterList = ArrayList<RoomMemberInfo>()
                for (client in otherClients) {
                    if (client.role == OnlineRole.TEACHER.value || client.role == OnlineRole.STUDENT.value) {
                        filterList.add(client)
                    }
                }
                // With just one side present, having no teacher or student in the list means
                // everyone has left.
                if ((localState == LocalState.ONLY_TEACHER_JOINED || localState == LocalState.TEACHER_ALREADY_IN) && filterList.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                } else if ((localState == LocalState.ONLY_STUDENT_JOINED || localState == LocalState.STUDENT_ALREADY_IN) && filterList.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                } else if (localState == LocalState.ALL_JOINED || localState == LocalState.ALL_ALREADY_IN) {
                    if (filterList.size == 0) {
                        onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                        return
                    } else if (filterList.size == 1) {
                        val client = filterList[0]
                        if (client.role == OnlineRole.TEACHER.value) {
                            onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                        } else if (client.role == OnlineRole.STUDENT.value) {
                            onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                        }
                        return
                    }
                } else if ((localState == LocalState.TEACHER_LEFT || localState == LocalState.STUDENT_LEFT) && filterList.size == 0) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }
        }
    }

    /**
     * Hides at once without touching pending callbacks or localState.
     */
    fun hideStateView() {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }
}
