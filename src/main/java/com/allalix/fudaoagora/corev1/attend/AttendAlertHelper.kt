/*
 * Drives the status banner and the teacher and student labels of an attend screen from classroom
 * events. Callers pass in join and leave notices from ClassSession, network error and recovery
 * callbacks, heartbeat responses, and class-end or restore events. Join and leave notices set the
 * single state field and redraw the views. Heartbeat results are turned into leave notices when
 * broadcasters vanish. Teacher and student network flags are shared, so recovery on one side keeps
 * the warning up while the other is still bad, and a main-looper handler hides the banner or runs
 * the leave action after a delay.
 */
package com.allalix.fudaoagora.corev1.attend

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.allalix.fudao.util.DateFormatUtils
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.hfs.fudao.datasource.subscribeNext
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * A startTime of 0 means the start is not yet known: the label stays empty until both sides are
 * in. A null courseInfo is fetched by lessonKey in init. leaveAction runs 3000 ms after
 * onClassEnded.
 */
@Suppress("IfThenToElvis")
class AttendAlertHelper(private val activity: FudaoAttendActivity,
                        private val stateView: TextView,
                        private val teacherNameView: TextView,
                        private val studentNameView: TextView,
                        private val startTimeView: TextView,
                        private var startTime: Long,

                        private val lessonKey: String,

                        private var courseInfo: CourseExtensionInfo?,

                        private val leaveAction: () -> Unit) {


    /**
     * Set by the error callbacks and cleared by the recovery callbacks; each recovery callback
     * reads the other side's flag to decide whether the warning must stay.
     */
    private var teacherNetworkBad = false
    private var studentNetworkBad = false


    /**
     * Joins the cases of ClassSession.BroadcasterJoinState and BroadcasterLeftState into one set,
     * so a single field can hold either kind of notice; the mapping functions at the end of the
     * class convert into it.
     */
    enum class LocalState(private val value: Int) {
        ALL_JOINED(3001), ONLY_STUDENT_JOINED(3002), ONLY_TEACHER_JOINED(3003),
        STUDENT_ALREADY_IN(3004), TEACHER_ALREADY_IN(3005), ALL_ALREADY_IN(3006), ALL_NOT_IN(3007),
        ALL_LEFT(3501), STUDENT_LEFT(3502), TEACHER_LEFT(3503)
    }


    /**
     * Declared above init on purpose, because Kotlin runs initializers in textual order and
     * refreshTeacherAndStudentName in init reads this field.
     */
    private var state: LocalState = LocalState.ALL_NOT_IN

    /**
     * Runs before handler and the runnables below are initialized, so nothing reached from here
     * may use them; both paths only set text views.
     */
    init {
        updateStartTimeText()
        if (this.courseInfo == null) {
            // No course info passed in: load it by lesson key, then refresh the names
            kodein.direct.instance<AfdDataSource>().getCourseExtensionInfo(lessonKey).subscribeNext {
                courseInfo = it
                refreshTeacherAndStudentName()
            }
        } else {
            refreshTeacherAndStudentName()
        }
    }


    /**
     * Cancels a pending auto-hide first, so a hide scheduled by an earlier ALL_JOINED or restore
     * cannot clear the message for the new state.
     */
    fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        handler.removeCallbacks(hideStateRunnable)
        this.state = state.toLocalState()
        updateStateViews()
    }

    /**
     * Also reached from onHeartBeat, which turns missing broadcasters into leave states.
     */
    fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        handler.removeCallbacks(hideStateRunnable)
        this.state = state.toLocalState()

        updateStateViews()
    }

    /**
     * The warning is only shown while both sides are in, and only if the banner is hidden; if it
     * is already visible, its text, including an earlier warning's code, is left as is.
     */
    fun onTeacherNetworkError(error: ClassRoomError) {
        teacherNetworkBad = true
        if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
            }
        }

    }

    /**
     * Recovery only acts while both sides are in; in any other state the banner belongs to the
     * presence message and is not touched.
     */
    fun onTeacherNetworkRecovered() {
        teacherNetworkBad = false

        // The student is still bad, so the warning stays and its text is replaced with a fixed
        // code whether or not the banner was visible.
        if (studentNetworkBad) {
            if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                }
            }
        } else {
            // Neither side is bad any more, so the warning is hidden.
            if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Mirrors onTeacherNetworkError using the student flag.
     */
    fun onStudentNetworkError(error: ClassRoomError) {
        studentNetworkBad = true
        if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
            }
        }

    }


    /**
     * Mirrors onTeacherNetworkRecovered with the roles swapped; here the fixed code is shown while
     * the teacher is still bad.
     */
    fun onStudentNetworkRecovered() {
        studentNetworkBad = false

        if (teacherNetworkBad) {
            if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                }
            }
        } else {
            if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Formats the epoch-millisecond startTime with DateFormatUtils; 0 leaves only the label
     * prefix.
     */
    private fun updateStartTimeText() {
        if (startTime != 0L) {
            startTimeView.text =
                    "开始时间：" + DateFormatUtils.format(DateFormatUtils.DateType.CHINESE_MD_HS, startTime)
        } else {
            startTimeView.text = "开始时间："
        }
    }


    /**
     * Each branch logs the state, sets banner text and visibility, and marks each name as in class
     * or left. ALL_ALREADY_IN hides the banner at once, while ALL_JOINED keeps whatever banner is
     * up and schedules its hide.
     */
    private fun updateStateViews(startTimeMs: Long = 0) {
        when (state) {
            LocalState.ALL_NOT_IN -> {
                Log.i("ClassInfo", "S + T : all not in")

                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生都不在课堂，等待师生进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : student already in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生在课堂，等待老师进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.TEACHER_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : teacher already in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师在课堂，等待学生进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : all already in")
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
                // When both are first seen together and no start was given, the current time
                // becomes the start, and later calls keep it because startTime is no longer 0.
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    updateStartTimeText()
                }
            }
            LocalState.ONLY_STUDENT_JOINED -> {
                Log.i("ClassInfo", "S + T : only student joined")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.ONLY_TEACHER_JOINED -> {
                Log.i("ClassInfo", "S + T : only teacher joined")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_JOINED -> {
                Log.i("ClassInfo", "S + T : all joined")
                // Posted after onBroadcasterJoined removed any earlier hide, so only this 3000 ms
                // hide is pending.
                handler.postDelayed(hideStateRunnable, 3000L)
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    updateStartTimeText()
                }
            }
            LocalState.TEACHER_LEFT -> {
                Log.i("ClassInfo", "S + T : teacher left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师退出课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_LEFT -> {
                Log.i("ClassInfo", "S + T : student left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生退出课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_LEFT -> {
                Log.i("ClassInfo", "S + T : all left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生双方退出课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
        }

    }

    /**
     * Sets the same name labels as updateStateViews for each state but leaves the banner and
     * startTime alone; used when course info arrives, possibly after state has already changed.
     */
    private fun refreshTeacherAndStudentName() {
        when (state) {
            LocalState.ALL_NOT_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all not in")
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_ALREADY_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : student already in")
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.TEACHER_ALREADY_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : teacher already in")
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_ALREADY_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all already in")
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ONLY_STUDENT_JOINED -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : only student joined")
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.ONLY_TEACHER_JOINED -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : only teacher joined")
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_JOINED -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all joined")
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.TEACHER_LEFT -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : teacher left")
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_LEFT -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : student left")
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_LEFT -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all left")
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
        }
    }

    /**
     * Does nothing for a null response. Heartbeats can only move state toward leave states, never
     * into join states, and ALL_NOT_IN and ALL_LEFT are never changed here.
     */
    fun onHeartBeat(resp: RoomHeartBeatResp? = null) {
        resp?.run {

            val others = othersClientInfo.toList()

            // An empty list returns without changing state, unlike a list holding only other
            // roles, which filters to empty below and can set ALL_LEFT.
            if (others.isEmpty()) {
                return
            }

            // Keeps only entries whose role is teacher or student; all other roles are ignored
            // when counting who is present.
            val targets = others.mapNotNull {
                if (it.role == OnlineRole.TEACHER.value ||
                    it.role == OnlineRole.STUDENT.value
                ) {
                    it
                } else {
                    null
                }
            }.toMutableList()


            // With one side in and no broadcaster left in the heartbeat, the state becomes
            // ALL_LEFT.
            if (state == LocalState.ONLY_TEACHER_JOINED || state == LocalState.TEACHER_ALREADY_IN) {
                if (targets.isEmpty()) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }

            if (state == LocalState.ONLY_STUDENT_JOINED || state == LocalState.STUDENT_ALREADY_IN) {
                if (targets.isEmpty()) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }


            // Example: state ALL_JOINED and targets holding one teacher entry gives STUDENT_LEFT;
            // one student entry gives TEACHER_LEFT; two or more entries leave the state unchanged.
            if (state == LocalState.ALL_JOINED || state == LocalState.ALL_ALREADY_IN) {

                if (targets.isEmpty()) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }

                // Returns even if the single entry's role matches neither branch, although the
                // filter above only keeps those two roles.
                if (targets.size == 1) {
                    val info = targets[0]
                    if (info.role == OnlineRole.TEACHER.value) {
                        onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                    } else if (info.role == OnlineRole.STUDENT.value) {
                        onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                    }
                    return
                }

            }

            // After one side left, an empty target list means the remaining side is gone too.
            if (state == LocalState.TEACHER_LEFT || state == LocalState.STUDENT_LEFT) {
                if (targets.isEmpty()) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                }
            }
        }
    }


    /**
     * Bound to the main looper, so the runnables below touch views on the UI thread whatever
     * thread posts them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only hides; it never changes state, so a later network callback may show the banner again.
     */
    private val hideStateRunnable = Runnable {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    private val leaveRunnable = Runnable {
        leaveAction()
    }

    /**
     * Shows the class-ended message and runs leaveAction after 3000 ms through leaveRunnable.
     */
    fun onClassEnded() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "已下课，旁听即将关闭"
        handler.postDelayed(leaveRunnable, 3000L)
    }

    /**
     * Overwrites any banner text, including a network warning, and schedules no hide, so the
     * message stays until another event changes it.
     */
    fun onListenError(error: ClassRoomError) {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "旁听异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或者退出课堂重新进入"
    }

    /**
     * The hide is posted 5000 ms later; a join or leave notice before then removes it.
     */
    fun onClassRestored() {

        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "课堂恢复，请继续上课"
        handler.postDelayed(hideStateRunnable, 5000L)
    }


    /**
     * Exhaustive when over the enum, so adding a join state to ClassSession breaks compilation
     * here until it is mapped.
     */
    private fun ClassSession.BroadcasterJoinState.toLocalState() = when (this) {
        ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED -> LocalState.ONLY_TEACHER_JOINED
        ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED -> LocalState.ONLY_STUDENT_JOINED
        ClassSession.BroadcasterJoinState.ALL_JOINED -> LocalState.ALL_JOINED
        ClassSession.BroadcasterJoinState.ALL_ALREADY_IN -> LocalState.ALL_ALREADY_IN
        ClassSession.BroadcasterJoinState.ALL_NOT_IN -> LocalState.ALL_NOT_IN
        ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN -> LocalState.TEACHER_ALREADY_IN
        ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN -> LocalState.STUDENT_ALREADY_IN
    }

    private fun ClassSession.BroadcasterLeftState.toLocalState() = when (this) {
        ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT
        ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT
    }


}
