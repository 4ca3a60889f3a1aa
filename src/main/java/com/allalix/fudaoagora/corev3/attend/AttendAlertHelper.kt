/*
 * Keeps the status banner, the teacher and student name labels and the start-time label of the
 * attend screen in step with classroom events. Callers feed in join and leave states from
 * ClassSession, heartbeat member lists, audio and video errors, and resume, abnormal-error and
 * class-ending notices. Join and leave events are mapped onto the single localState field, and
 * updateStateView redraws the labels from it. Audio and video error flags are kept apart, so
 * clearing one can leave the other's banner up. A main-looper Handler delays hiding the banner and
 * the leave callback, and join, leave and abnormal-error events cancel a pending hide so it cannot
 * blank their message.
 */
package com.allalix.fudaoagora.corev3.attend

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoutil.util.DateFormatUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * A startTime of 0 means not yet known; it is later replaced by the moment both sides are first
 * seen in. A null courseInfo is fetched by lessonKey in init, and leaveAction runs once the
 * class-ending delay has passed.
 */
class AttendAlertHelper(
    private val activity: FudaoAttendActivity,
    private val stateView: TextView,
    private val teacherNameView: TextView,
    private val studentNameView: TextView,
    private val startTimeView: TextView,
    private var startTime: Long,
    private val lessonKey: String,
    private var courseInfo: CourseExtensionInfo?,
    private val leaveAction: () -> Unit
) {

    /**
     * Join-side states carry values 3001 to 3007 and left-side states 3501 to 3503; only
     * toLocalJoinState and toLocalLeftState produce them.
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
     * Starts at ALL_NOT_IN, so labels drawn before any event show both sides out of class. Only
     * onJoinState and onLeftState change it; the error methods read it to check whether both sides
     * are in.
     */
    private var localState = LocalState.ALL_NOT_IN
    /**
     * Set by onAudioError or onVideoError and reset by the matching clear method; each clear
     * method reads the other flag to decide between keeping the banner and hiding it.
     */
    private var audioErrorActive = false
    private var videoErrorActive = false
    /**
     * Runs before handler and the two runnables further down are initialized, since Kotlin runs
     * property initializers and init blocks in declaration order; nothing called from here may
     * touch them.
     */
    init {
        updateStartTime()
        if (courseInfo == null) {
            // The fetched info only redraws the name labels through updateNameTexts; the banner
            // and localState are left alone. If it arrives after a join or leave event, the labels
            // follow whatever state is current at that moment.
            kodeinConfig().direct.instance<AfdDataSource>().getCourseExtensionV2(lessonKey).fdUiSubscribeBy(
                onNext = {
                    courseInfo = it
                    updateNameTexts()
                }
            )
        } else {
            updateNameTexts()
        }
    }


    /**
     * Writes the same label pairs as updateStateView does for each state, without touching the
     * banner, so the two tables must change together. The student shows in class for ALL_JOINED,
     * ALL_ALREADY_IN, STUDENT_ALREADY_IN, ONLY_STUDENT_JOINED and TEACHER_LEFT. The teacher shows
     * in class for ALL_JOINED, ALL_ALREADY_IN, TEACHER_ALREADY_IN, ONLY_TEACHER_JOINED and
     * STUDENT_LEFT.
     */
    private fun updateNameTexts() {
        when (localState) {
            LocalState.ALL_NOT_IN -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_ALREADY_IN -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.TEACHER_ALREADY_IN -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_ALREADY_IN -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ONLY_STUDENT_JOINED -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.ONLY_TEACHER_JOINED -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_JOINED -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.TEACHER_LEFT -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_LEFT -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_LEFT -> {
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
        }
    }


    /**
     * A startTime of 0 leaves only the label prefix; any other value is formatted with the
     * CHINESE_MD_HS pattern of DateFormatUtils.
     */
    private fun updateStartTime() {
        if (startTime != 0L) {
            val cn = DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_MD_HS, startTime)
            startTimeView.text = "开始时间：" + cn
        } else {
            startTimeView.text = "开始时间："
        }
    }

    /**
     * The flag is always set, but the banner appears only when both sides are in and nothing else
     * is showing, so a join or leave message already on screen is not overwritten. The code and
     * reason are joined with no separator: for example, code 5 with reason x gives (5x).
     */
    fun onAudioError(error: ClassRoomError) {
        audioErrorActive = true
        if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) && stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
            stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
    }

    /**
     * If a video error is still flagged and both sides are in, the banner stays with a fixed code,
     * since only flags are stored and not the earlier ClassRoomError. With no video error, the
     * banner is hidden only in the two both-in states; in any other state only the flag changes.
     */
    fun clearAudioError() {
        audioErrorActive = false
        if (videoErrorActive) {
            if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                }
            }
        } else {
            if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) && stateView.visibility == View.VISIBLE) {
                stateView.visibility = View.GONE
            }
        }
    }

    /**
     * Mirror of clearAudioError with the roles swapped: a remaining audio error keeps the banner
     * up with its own fixed code.
     */
    fun clearVideoError() {
        videoErrorActive = false
        if (audioErrorActive) {
            if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED)) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                }
            }
        } else {
            if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) && stateView.visibility == View.VISIBLE) {
                stateView.visibility = View.GONE
            }
        }
    }


    /**
     * Cancelling the pending hide first stops a hide queued by showClassResumed or by an earlier
     * ALL_JOINED from blanking the message drawn for the new state.
     */
    fun onJoinState(state: ClassSession.BroadcasterJoinState) {
        handler.removeCallbacks(hideStateRunnable)
        localState = toLocalJoinState(state)
        updateStateView(0)
    }

    /**
     * Also reached from onMembersUpdated when the heartbeat shows someone gone; as with joins, a
     * queued hide is cancelled before the redraw.
     */
    fun onLeftState(state: ClassSession.BroadcasterLeftState) {
        handler.removeCallbacks(hideStateRunnable)
        localState = toLocalLeftState(state)
        updateStateView(0)
    }

    fun showClassResumed() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "课堂恢复，请继续上课"
        // Hides after 5000 ms unless a later join or leave state or an abnormal error cancels it.
        // An earlier pending hide is not removed here.
        handler.postDelayed(hideStateRunnable, 5000)
    }

    /**
     * Sets the banner and both name labels from localState. Every state except ALL_ALREADY_IN and
     * ALL_JOINED forces the banner visible with its own text.
     */
    private fun updateStateView(timestamp: Long) {
        when (localState) {
            LocalState.ALL_NOT_IN -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生都不在课堂，等待师生进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_ALREADY_IN -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生在课堂，等待老师进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.TEACHER_ALREADY_IN -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师在课堂，等待学生进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            // Both sides were already in when the state was reported, so there is no arrival
            // message and the banner is hidden at once; the error flags are not checked here.
            LocalState.ALL_ALREADY_IN -> {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
                // The first time both sides are seen in, a missing start time is taken from the
                // device clock; a nonzero startTime given to the constructor is never overwritten.
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    updateStartTime()
                }
            }
            LocalState.ONLY_STUDENT_JOINED -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.ONLY_TEACHER_JOINED -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师进入课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            // Leaves the banner text as it was, for example the last arrival message, and hides it
            // 3000 ms later unless a new join or leave state, or an abnormal error, cancels the
            // hide first. It does not force the banner visible.
            LocalState.ALL_JOINED -> {
                handler.postDelayed(hideStateRunnable, 3000)
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis()
                    updateStartTime()
                }
            }
            LocalState.TEACHER_LEFT -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师退出课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_LEFT -> {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生退出课堂"
                studentNameView.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameView.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_LEFT -> {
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
     * One-to-one mapping. The when has no else branch, so a new case in
     * ClassSession.BroadcasterJoinState stops this from compiling until it is mapped here.
     */
    private fun toLocalJoinState(state: ClassSession.BroadcasterJoinState): LocalState {
        return when (state) {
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
     * Same rule as onAudioError: sets its own flag and shows the banner only when both sides are
     * in and the banner is hidden.
     */
    fun onVideoError(error: ClassRoomError) {
        videoErrorActive = true
        if ((localState == LocalState.ALL_ALREADY_IN || localState == LocalState.ALL_JOINED) && stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
            stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        }
    }

    /**
     * The same exhaustive one-to-one mapping for the three left states.
     */
    private fun toLocalLeftState(state: ClassSession.BroadcasterLeftState): LocalState {
        return when (state) {
            ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT
            ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT
            ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        }
    }

    /**
     * Infers departures from a heartbeat. A null resp or an empty othersClientInfo list changes
     * nothing, so ALL_LEFT is inferred only from a list that has members but none with the teacher
     * or student role. Every outcome goes through onLeftState; no join state is derived here.
     */
    fun onMembersUpdated(resp: RoomHeartBeatResp? = null) {
        resp?.let {
            val list = resp.othersClientInfo.toList()
            val count = list.size
            if (count == 0) {
                return
            }
            // Members whose role matches neither OnlineRole.TEACHER nor OnlineRole.STUDENT are
            // dropped, so other roles do not count as present.
            val pureList = ArrayList<RoomMemberInfo>()
            list.forEach {
                if ((it.role == OnlineRole.TEACHER.value) ||
                    it.role == OnlineRole.STUDENT.value
                ) {
                    pureList.add(it)
                }
            }
            // When only one side was in and no teacher or student remains, everyone is treated as
            // gone.
            if ((localState == LocalState.ONLY_TEACHER_JOINED || localState == LocalState.TEACHER_ALREADY_IN)
                && pureList.size == 0
            ) {
                onLeftState(ClassSession.BroadcasterLeftState.ALL_LEFT)
                return
            }
            if ((localState == LocalState.ONLY_STUDENT_JOINED || localState == LocalState.STUDENT_ALREADY_IN)
                && pureList.size == 0
            ) {
                onLeftState(ClassSession.BroadcasterLeftState.ALL_LEFT)
                return
            }
            // With both sides in, a single remaining member decides who left: a lone TEACHER entry
            // gives STUDENT_LEFT and a lone STUDENT entry gives TEACHER_LEFT. Two or more entries
            // change nothing.
            if (localState == LocalState.ALL_JOINED || localState == LocalState.ALL_ALREADY_IN) {
                if (pureList.size == 0) {
                    onLeftState(ClassSession.BroadcasterLeftState.ALL_LEFT)
                    return
                } else if (pureList.size == 1) {
                    val item = pureList[0]
                    if (item.role == OnlineRole.TEACHER.value) {
                        onLeftState(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                    } else if (item.role == OnlineRole.STUDENT.value) {
                        onLeftState(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                    }
                    return
                }
            }
            // After one side has left, an empty filtered list moves the state to ALL_LEFT. The
            // ALL_NOT_IN and ALL_LEFT states are never changed by this method.
            if ((localState == LocalState.TEACHER_LEFT || localState == LocalState.STUDENT_LEFT)
                && pureList.size == 0
            ) {
                onLeftState(ClassSession.BroadcasterLeftState.ALL_LEFT)
            }
        }
    }

    /**
     * The leave callback fires 3000 ms later on the main thread. onJoinState, onLeftState and
     * showAbnormalError remove only the hide runnable, so later events do not stop it.
     */
    fun showClassEnding() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "已下课，旁听即将关闭"
        handler.postDelayed(leaveRunnable, 3000)
    }

    fun showAbnormalError(error: ClassRoomError) {
        // localState is not touched. A hide that is already scheduled is cancelled, so the message
        // stays until another event replaces it.
        handler.removeCallbacks(hideStateRunnable)
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "旁听异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或者退出课堂重新进入"
    }

    /**
     * Bound to the main looper, so both runnables run on the UI thread, where the views they touch
     * must be changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only hides the banner; its text and localState stay as they are. This one instance is posted
     * by showClassResumed and the ALL_JOINED branch and removed by onJoinState, onLeftState and
     * showAbnormalError, so it must stay a single shared field.
     */
    private val hideStateRunnable = Runnable {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * Kept as a field so showClassEnding posts the same Runnable instance each time.
     */
    private val leaveRunnable = Runnable {
        leaveAction()
    }


}
