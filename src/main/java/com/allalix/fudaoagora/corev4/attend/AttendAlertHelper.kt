/*
 * Drives the status banner and the teacher, student and start-time labels of an attend screen from
 * classroom events. Join and leave callbacks map session states onto LocalState and store it.
 * refreshViews then picks the banner text, and updateNameViews marks each side as in class or
 * away. Network error and recovery callbacks for each side keep two flags and show a quality
 * warning only while both sides are in. A main-looper Handler schedules banner hides and, after
 * class ends, the leave action. onHeartBeat turns the other clients listed in a heartbeat into
 * leave events.
 */
package com.allalix.fudaoagora.corev4.attend

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoutil.util.DateFormatUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * startTime of 0 means the start is not known yet; it is filled in the first time both sides are
 * in. A null extendInfo makes init load it by lessonKey.
 */
class AttendAlertHelper(
    private val activity: FudaoAttendActivity,
    private val stateView: TextView,
    private val teacherNameTv: TextView,
    private val studentNameTv: TextView,
    private val startTimeTv: TextView,
    private var startTime: Long,
    private val lessonKey: String,
    private var extendInfo: CourseExtensionInfo?,
    private val leaveAction: () -> Unit
) {
    /**
     * Set by onTeacherNetworkError and cleared by onTeacherNetworkRecovered; the student recovery
     * path reads it to decide whether the warning stays.
     */
    private var teacherErrorFlag = false

    /**
     * Student counterpart of teacherErrorFlag, read by the teacher recovery path.
     */
    private var studentErrorFlag = false

    /**
     * The first seven values come from join events and the last three from leave events; the Int
     * values are not read within this class.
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
     * Stays ALL_NOT_IN until the first join or leave callback, so name labels drawn before then
     * show both sides as away.
     */
    private var state: LocalState = LocalState.ALL_NOT_IN

    /**
     * Bound to the main looper, so the delayed runnables below touch the views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posted after 5 s by onClassResumed and after 3 s on ALL_JOINED; cancelled by join and leave
     * events, teacher network errors and listen errors.
     */
    private val hideAlertRunnable = Runnable {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * Posted 3 s after onClassEnded; this class never removes it once posted.
     */
    private val leaveRunnable = Runnable {
        leaveAction()
    }

    /**
     * The start-time label is drawn first; the name labels are drawn here at once or only when the
     * course info arrives.
     */
    init {
        updateStartTimeView()
        if (extendInfo == null) {
            // Course info was not passed in; load it for this lesson and fill in the names afterwards
            kodeinConfig().direct.instance<AfdDataSource>().getCourseExtensionV2(lessonKey)
                .fdUiSubscribeBy {
                    // Any refresh before this point drew names from a missing extendInfo;
                    // redrawing with the current state corrects both labels.
                    extendInfo = it
                    updateNameViews()
                }
        } else {
            updateNameViews()
        }
    }

    /**
     * Each state marks each side on its own. The student shows as in class for STUDENT_ALREADY_IN,
     * ONLY_STUDENT_JOINED, TEACHER_LEFT and both ALL_ in states; the teacher is the mirror image.
     */
    private fun updateNameViews() {
        when (state) {
            LocalState.ALL_NOT_IN -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(离开课堂)"
            }

            LocalState.STUDENT_ALREADY_IN -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(离开课堂)"
            }

            LocalState.TEACHER_ALREADY_IN -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(课堂中)"
            }

            LocalState.ALL_ALREADY_IN -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(课堂中)"
            }

            LocalState.ONLY_STUDENT_JOINED -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(离开课堂)"
            }

            LocalState.ONLY_TEACHER_JOINED -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(课堂中)"
            }

            LocalState.ALL_JOINED -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(课堂中)"
            }

            LocalState.TEACHER_LEFT -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(离开课堂)"
            }

            LocalState.STUDENT_LEFT -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(课堂中)"
            }

            LocalState.ALL_LEFT -> {
                studentNameTv.text = "学生：${extendInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${extendInfo?.teacherFamilyName}老师(离开课堂)"
            }
        }
    }

    /**
     * A start time of 0 leaves the label with its prefix and no value.
     */
    private fun updateStartTimeView() {
        if (startTime != 0L) {
            startTimeTv.text = "开始时间：${
                DateFormatUtils.formatDate(
                    DateFormatUtils.DateType.CHINESE_MD_HS,
                    startTime
                )
            }"
        } else {
            startTimeTv.text = "开始时间："
        }
    }

    /**
     * hadErrorFlag is read before the teacher flag is set, so it reflects only earlier errors.
     * Example: a student error already shows its code. A teacher error then finds hadErrorFlag
     * true and the banner visible, so it changes nothing. The banner text is the numeric code
     * followed directly by the reason. Any pending hide is cancelled, so the warning stays up.
     */
    fun onTeacherNetworkError(error: ClassRoomError) {
        val hadErrorFlag = teacherErrorFlag || studentErrorFlag
        teacherErrorFlag = true
        // Network alerts only appear while both sides are in the room. An alert that already shows
        // an error is not overwritten, so the first error's code stays on screen.
        if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) && (stateView.visibility != View.VISIBLE || !hadErrorFlag)) {
            handler.removeCallbacks(hideAlertRunnable)
            stateView.visibility = View.VISIBLE
            stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code.toString() + error.reason})"
        }
    }

    /**
     * If the student is still failing, the warning is kept but its code is replaced by a fixed
     * one. If neither side is failing, it is hidden while both are in.
     */
    fun onTeacherNetworkRecovered() {
        teacherErrorFlag = false
        if (studentErrorFlag) {
            if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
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
     * Shows the warning only when the banner is hidden, so a visible join message or teacher
     * warning keeps its text. A pending hide is not cancelled, so a 3 s or 5 s hide can still
     * remove this warning.
     */
    fun onStudentNetworkError(error: ClassRoomError) {
        studentErrorFlag = true
        if ((state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) && stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
            stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code.toString() + error.reason})"
        }
    }

    /**
     * Mirrors onTeacherNetworkRecovered with the roles swapped and its own fixed code.
     */
    fun onStudentNetworkRecovered() {
        studentErrorFlag = false
        if (teacherErrorFlag) {
            if (state == LocalState.ALL_ALREADY_IN || state == LocalState.ALL_JOINED) {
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
     * Cancelling first keeps a hide scheduled for an earlier state from clearing the banner drawn
     * for this one.
     */
    fun onBroadcasterJoined(joinState: ClassSession.BroadcasterJoinState) {
        handler.removeCallbacks(hideAlertRunnable)
        state = toLocalJoinState(joinState)
        refreshViews(0L)
    }

    /**
     * A join or leave event within these 5 s also cancels the hide and replaces the text.
     */
    fun onClassResumed() {
        if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
        stateView.text = "课堂恢复，请继续上课"
        // A teacher network alert or listen error put up within these 5 s cancels this hide.
        handler.postDelayed(hideAlertRunnable, 5000L)
    }

    /**
     * Waiting, single-join and leave states force the banner visible with their own text.
     * ALL_ALREADY_IN hides it at once. ALL_JOINED keeps whatever text is showing and hides it
     * after 3 s. The time argument is not read.
     */
    private fun refreshViews(time: Long) {
        when (state) {
            LocalState.ALL_NOT_IN -> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "师生都不在课堂，等待师生进入课堂"
                updateNameViews()
            }

            LocalState.STUDENT_ALREADY_IN -> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "学生在课堂，等待老师进入课堂"
                updateNameViews()
            }

            LocalState.TEACHER_ALREADY_IN -> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "老师在课堂，等待学生进入课堂"
                updateNameViews()
            }

            LocalState.ALL_ALREADY_IN -> {
                if (stateView.visibility == View.VISIBLE) stateView.visibility = View.GONE
                updateNameViews()
                // The first moment both sides are in becomes the start time when none was given,
                // and the label is redrawn.
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    updateStartTimeView()
                }
            }

            LocalState.ONLY_STUDENT_JOINED -> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "学生进入课堂"
                updateNameViews()
            }

            LocalState.ONLY_TEACHER_JOINED -> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "老师进入课堂"
                updateNameViews()
            }

            LocalState.ALL_JOINED -> {
                // No text is set here, so the previous message, such as the other side's entry,
                // stays on screen for 3 s.
                handler.postDelayed(hideAlertRunnable, 3000L)
                updateNameViews()
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    updateStartTimeView()
                }
            }

            LocalState.TEACHER_LEFT-> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "老师退出课堂"
                updateNameViews()
            }

            LocalState.STUDENT_LEFT -> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "学生退出课堂"
                updateNameViews()
            }

            LocalState.ALL_LEFT -> {
                if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
                stateView.text = "师生双方退出课堂"
                updateNameViews()
            }
        }
    }

    /**
     * The when has no else branch, so each session join state has exactly one local state and a
     * new one must be mapped here.
     */
    private fun toLocalJoinState(joinState: ClassSession.BroadcasterJoinState): LocalState {
        return when (joinState) {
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
     * One-to-one mapping of the three leave states.
     */
    private fun toLocalLeftState(leftState: ClassSession.BroadcasterLeftState): LocalState {
        return when(leftState) {
            ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT
            ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT
            ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        }
    }

    /**
     * Same order as onBroadcasterJoined: cancel the pending hide, store the state, then redraw.
     */
    fun onBroadcasterLeft(leftState: ClassSession.BroadcasterLeftState) {
        handler.removeCallbacks(hideAlertRunnable)
        state = toLocalLeftState(leftState)
        refreshViews(0L)
    }

    /**
     * Heartbeats only ever produce leave events, never joins. A null resp makes clientInfos and
     * members null, so every size comparison is false and nothing changes. Example: in ALL_JOINED,
     * a heartbeat listing only a student-role client leads to TEACHER_LEFT.
     */
    fun onHeartBeat(resp: RoomHeartBeatResp? = null) {
        val clientInfos = resp?.othersClientInfo?.toList()
        // An empty client list returns before any check. A leave is inferred only when other
        // clients are listed but none has the teacher or student role.
        if (clientInfos?.size==0) {
            return
        }
        val members = clientInfos?.filter {
            it.role == OnlineRole.TEACHER.value || it.role == OnlineRole.STUDENT.value
        }
        // From a state where only the teacher was in, having no teacher or student left means
        // everyone has gone.
        if ((state == LocalState.ONLY_TEACHER_JOINED || state == LocalState.TEACHER_ALREADY_IN) && members?.size == 0) {
            onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
            return
        }

        // Student-side twin of the check above.
        if ((state == LocalState.ONLY_STUDENT_JOINED || state == LocalState.STUDENT_ALREADY_IN) && members?.size == 0) {
            onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
            return
        }

        // Two or more members leave ALL_JOINED and ALL_ALREADY_IN unchanged.
        if (state ==LocalState.ALL_JOINED || state == LocalState.ALL_ALREADY_IN) {
            if (members?.size ==0) {
                onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                return
            }
            // The filter guarantees the one member is a teacher or a student, so exactly one
            // branch runs. The remaining role names which side stayed.
            if (members?.size ==1) {
                if (members[0].role == OnlineRole.TEACHER.value) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                } else if (members[0].role == OnlineRole.STUDENT.value) {
                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                }
                return
            }
        }

        // After one side has left, losing the other as well becomes ALL_LEFT. ALL_LEFT and
        // ALL_NOT_IN are never changed here.
        if ((state == LocalState.TEACHER_LEFT || state == LocalState.STUDENT_LEFT) && members?.size == 0) {
            onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
            return
        }
    }

    /**
     * The leave action runs 3 s later on the main looper. A hide scheduled earlier is not
     * cancelled and may clear this text first.
     */
    fun onClassEnded() {
        if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
        stateView.text = "已下课，旁听即将关闭"
        handler.postDelayed(leaveRunnable, 3000L)
    }

    fun onListenError(error: ClassRoomError) {
        // Replaces any current alert and cancels a pending hide, so it stays until another event
        // changes stateView.
        handler.removeCallbacks(hideAlertRunnable)
        if (stateView.visibility != View.VISIBLE) stateView.visibility = View.VISIBLE
        // The code and reason are joined with no separator inside the parentheses.
        stateView.text = "旁听异常(${
            error.classRoomErrorCode.code.toString() + error.reason
        })正在尝试自动恢复，请等待或者退出课堂重新进入"
    }
}
