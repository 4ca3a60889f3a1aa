/*
 * Drives the status banner and the teacher and student name labels of an attend screen from
 * broadcaster join and leave events, network-error reports and room heartbeats. Each join or leave
 * event is mapped to a LocalState and stored. refreshStatus then sets the banner text, shows or
 * hides the banner, and marks each label as in class or left. refreshNames redraws only the
 * labels. Heartbeats infer departures by counting teacher and student members and feed them back
 * through onBroadcasterLeft. The two network-error flags are shared so that clearing one side can
 * fall back to the other side's message. A main-looper Handler runs the delayed banner hide and
 * the delayed leave callback.
 */
package com.allalix.fudaoagora.core.attend

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.util.DateFormatUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.subscribeNext
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The views are written directly, so every public method is meant to run on the main thread. A
 * startTime of 0 means no start time is known yet; it is stamped the first time both sides are
 * seen in class. A null courseInfo is loaded by lessonKey during init.
 */
class AttendAlertHelper(
    private val activity: FudaoAttendActivity,
    private val stateView: TextView,
    private val teacherNameTv: TextView,
    private val studentNameTv: TextView,
    private val startTimeTv: TextView,
    private var startTime: Long,
    private val lessonKey: String,
    private var courseInfo: CourseExtensionInfo?,
    private val leaveAction: () -> Unit
) {
    /**
     * Set by the show methods and cleared by the clear methods. Each clear method reads the other
     * flag to decide whether the banner must stay up.
     */
    private var teacherNetworkError = false

    private var studentNetworkError = false

    /**
     * Join states come from BroadcasterJoinState and left states from BroadcasterLeftState. In
     * refreshStatus, ALL_ALREADY_IN hides the banner at once, while ALL_JOINED hides it after 3 s;
     * the single-side ALREADY_IN states show waiting text.
     */
    enum class LocalState(private val value: Int) {
        ALL_JOINED(3001),
        ONLY_STUDENT_JOINED(3002), // 只有学生在
        ONLY_TEACHER_JOINED(3003), // 只有老师在
        STUDENT_ALREADY_IN(3004), // 学生本地在课堂
        TEACHER_ALREADY_IN(3005), // 老师本地在课堂
        ALL_ALREADY_IN(3006), // S+T 本地在课堂
        ALL_NOT_IN(3007), // S+T 都不在课堂 （本地也不在课堂
        ALL_LEFT(3501), // S+T 都离开课堂
        STUDENT_LEFT(3502), // S 离开课堂（只有T 在)
        TEACHER_LEFT(3503) // T 离开课堂（只有S 在)
    }

    /**
     * Stays ALL_NOT_IN until the first broadcaster event, so a refreshNames call before then
     * labels both sides as left.
     */
    private var localState: LocalState = LocalState.ALL_NOT_IN

    /**
     * Bound to the main looper so the posted runnables touch views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only hides the banner and leaves its text in place; the next show path overwrites that text.
     */
    private val hideStateRunnable = Runnable {
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }
    /**
     * Posted by showClassEndedHint so the leave callback runs 3 s after the end-of-class hint
     * appears.
     */
    private val leaveRunnable = Runnable {
        leaveAction()
    }

    /**
     * The start-time label is drawn first. With no course info, the labels are drawn only when the
     * repository emits. Because refreshNames reads localState at that moment, a state reached
     * before the info arrived is still shown correctly.
     */
    init {
        updateStartTimeText()
        if (courseInfo == null) {
            val classInfoRepository = appKodein().direct.instance<AfdDataSource>()
            classInfoRepository.getCourseExtensionInfo(lessonKey).subscribeNext {
                courseInfo = it
                refreshNames()
            }
        } else {
            refreshNames()
        }
    }

    /**
     * Each event replaces localState wholesale; it is not merged with the previous state.
     */
    fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        // 取消待执行的状态提示隐藏
        handler.removeCallbacks(hideStateRunnable)
        localState = toLocalState(state)
        refreshStatus(0L)
    }

    fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        // 取消待执行的状态提示隐藏
        handler.removeCallbacks(hideStateRunnable)
        localState = toLocalState(state)
        refreshStatus(0L)
    }

    fun showTeacherNetworkError(error: ClassRoomError) {
        // Captured before the flag is set, so it reports whether any error was already active.
        // Example: a student error is on screen, then a teacher error arrives. hadNetworkError is
        // true and the banner is visible, so the student message stays.
        val hadNetworkError = teacherNetworkError || studentNetworkError
        teacherNetworkError = true
        // Network messages appear only in the two fully-in-class states, where the banner carries
        // no presence text. In other states the flag is still recorded, so a later clear behaves
        // correctly.
        if (localState == LocalState.ALL_ALREADY_IN ||
            localState == LocalState.ALL_JOINED
        ) {
            // A banner that already shows an error keeps its text, so a second error does not
            // overwrite the first message.
            if (stateView.visibility != View.VISIBLE || !hadNetworkError) {
                // Cancels a pending 3 s hide from ALL_JOINED so it cannot remove the error banner
                // right after it appears.
                handler.removeCallbacks(hideStateRunnable)
                stateView.visibility = View.VISIBLE
                stateView.text =
                    "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
            }
        }
    }

    /**
     * If a student error is still active, the banner is forced visible with a fixed-code message,
     * because the student error object is not kept. Otherwise the banner is hidden. Both cases
     * apply only in the fully-in-class states.
     */
    fun clearTeacherNetworkError() {
        teacherNetworkError = false
        if (studentNetworkError) {
            if (localState == LocalState.ALL_ALREADY_IN ||
                localState == LocalState.ALL_JOINED
            ) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100004)"
                }
            }
        } else {
            if (localState == LocalState.ALL_ALREADY_IN ||
                localState == LocalState.ALL_JOINED
            ) {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Unlike the teacher path, this writes only when the banner is hidden. A visible banner keeps
     * whatever text it has, including presence text.
     */
    fun showStudentNetworkError(error: ClassRoomError) {
        studentNetworkError = true
        if (localState == LocalState.ALL_ALREADY_IN ||
            localState == LocalState.ALL_JOINED
        ) {
            if (stateView.visibility != View.VISIBLE) {
                stateView.visibility = View.VISIBLE
                stateView.text =
                    "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
            }
        }
    }

    /**
     * Mirror of clearTeacherNetworkError: a remaining teacher error keeps the banner up with its
     * own fixed-code text; otherwise the banner is hidden in the fully-in-class states.
     */
    fun clearStudentNetworkError() {
        studentNetworkError = false
        if (teacherNetworkError) {
            if (localState == LocalState.ALL_ALREADY_IN ||
                localState == LocalState.ALL_JOINED
            ) {
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                } else {
                    stateView.text = "当前网络质量比较差，服务可能不稳定(100001)"
                }
            }

        } else {
            if (localState == LocalState.ALL_ALREADY_IN ||
                localState == LocalState.ALL_JOINED
            ) {
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * startTime is in epoch milliseconds; 0 yields the label prefix with no time.
     */
    private fun updateStartTimeText() {
        if (startTime != 0L) {
            startTimeTv.text =
                "开始时间：${DateFormatUtils.format(DateFormatUtils.DateType.CHINESE_MD_HS, startTime)}"
        } else {
            startTimeTv.text = "开始时间："
        }
    }

    /**
     * Every branch rewrites both labels from courseInfo. While courseInfo or a name is null, the
     * string template renders the text "null" in that label.
     */
    private fun refreshStatus(time: Long) {
        when (localState) {
            LocalState.ALL_NOT_IN -> {
                Log.i("ClassInfo", "S + T : all not in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生都不在课堂，等待师生进入课堂"
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : student already in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生在课堂，等待老师进入课堂"
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.TEACHER_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : teacher already in")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师在课堂，等待学生进入课堂"
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            // Both sides were present before the local join, so there is no join message to keep
            // on screen and the banner is hidden immediately.
            LocalState.ALL_ALREADY_IN -> {
                Log.i("ClassInfo", "S + T : all already in")
                if (stateView.visibility == View.VISIBLE) {
                    stateView.visibility = View.GONE
                }
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
                // startTime is stamped only once. Later returns to a fully-in-class state keep the
                // first value.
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
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.ONLY_TEACHER_JOINED -> {
                Log.i("ClassInfo", "S + T : only teacher joined")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "老师进入课堂"
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            // The banner text is not changed here, so the previous event's message stays visible
            // for 3 s before hideStateRunnable removes it.
            LocalState.ALL_JOINED -> {
                Log.i("ClassInfo", "S + T : all joined")
                // 3s后隐藏状态消息提醒
                handler.postDelayed(hideStateRunnable, 3000)
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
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
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_LEFT -> {
                Log.i("ClassInfo", "S + T : student left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "学生退出课堂"
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_LEFT -> {
                Log.i("ClassInfo", "S + T : all left")
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = "师生双方退出课堂"
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
        }
    }

    /**
     * This is a when expression over an enum, so it must be exhaustive; a new BroadcasterJoinState
     * constant stops compilation here until it is mapped.
     */
    private fun toLocalState(state: ClassSession.BroadcasterJoinState): LocalState {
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

    private fun toLocalState(state: ClassSession.BroadcasterLeftState): LocalState {
        return when (state) {
            ClassSession.BroadcasterLeftState.ALL_LEFT -> LocalState.ALL_LEFT

            ClassSession.BroadcasterLeftState.STUDENT_LEFT -> LocalState.STUDENT_LEFT

            ClassSession.BroadcasterLeftState.TEACHER_LEFT -> LocalState.TEACHER_LEFT
        }
    }

    /**
     * Uses the same label mapping as refreshStatus but leaves the banner, the timers and startTime
     * alone. This lets it run safely when course info arrives late.
     */
    private fun refreshNames() {
        when (localState) {
            LocalState.ALL_NOT_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all not in")
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_ALREADY_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : student already in")
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.TEACHER_ALREADY_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : teacher already in")
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_ALREADY_IN -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all already in")
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ONLY_STUDENT_JOINED -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : only student joined")
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.ONLY_TEACHER_JOINED -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : only teacher joined")
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_JOINED -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all joined")
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.TEACHER_LEFT -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : teacher left")
                studentNameTv.text = "学生：${courseInfo?.studentName}(课堂中)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
            LocalState.STUDENT_LEFT -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : student left")
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(课堂中)"
            }
            LocalState.ALL_LEFT -> {
                Log.i("ClassInfo", "refreshTeacherAndStudentName S + T : all left")
                studentNameTv.text = "学生：${courseInfo?.studentName}(离开课堂)"
                teacherNameTv.text = "老师：${courseInfo?.teacherFamilyName}老师(离开课堂)"
            }
        }
    }


    /**
     * 心跳回调处理
     *
     * @param resp 回调参数
     */
    fun onRoomHeartBeat(resp: RoomHeartBeatResp? = null) {
        // A null response, or an empty list of other clients, is a no-op. An empty list is treated
        // as no information, not as everyone having left.
        if (resp != null) {
            val infoList = resp.othersClientInfo.toMutableList()
            if (infoList.size == 0) {
                return
            } else {
                // Only teacher and student roles are kept. Members with other roles are dropped,
                // so tmpList can be empty even when infoList is not.
                val tmpList = ArrayList<RoomMemberInfo>()
                for (info in infoList) {
                    when {
                        info.role == OnlineRole.STUDENT.value -> {
                            tmpList.add(info)
                        }
                        info.role == OnlineRole.TEACHER.value -> {
                            tmpList.add(info)
                        }
                    }
                }
                when {
                    // With one side present, losing every teacher and student member means
                    // ALL_LEFT. Example: state ONLY_TEACHER_JOINED with only one other-role member
                    // gives an empty tmpList, which leads to ALL_LEFT.
                    localState == LocalState.ONLY_TEACHER_JOINED || localState == LocalState.TEACHER_ALREADY_IN -> {
                        if (tmpList.size == 0) {
                            // Goes through the same path as a real leave event, so the pending
                            // hide is cancelled and the banner and labels are redrawn.
                            onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                            return
                        }
                    }
                    localState == LocalState.ONLY_STUDENT_JOINED || localState == LocalState.STUDENT_ALREADY_IN -> {
                        if (tmpList.size == 0) {
                            onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                            return
                        }
                    }
                    // ALL_NOT_IN and ALL_LEFT are absent, so heartbeats never move the state out
                    // of them.
                    localState == LocalState.ALL_JOINED || localState == LocalState.ALL_ALREADY_IN -> {
                        // With both sides in: 0 members means ALL_LEFT. One member means the other
                        // role left; a teacher-only list, for example, gives STUDENT_LEFT. Two or
                        // more, even two of the same role, leave the state unchanged.
                        if (tmpList.size == 0) {
                            onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                            return
                        } else if (tmpList.size == 1) {
                            val info = tmpList[0]
                            when (info.role) {
                                OnlineRole.TEACHER.value -> {
                                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                                }
                                OnlineRole.STUDENT.value -> {
                                    onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                                }
                            }
                            return
                        }
                    }
                    // After one side has left, losing the remaining teacher or student as well
                    // moves the state to ALL_LEFT.
                    localState == LocalState.TEACHER_LEFT || localState == LocalState.STUDENT_LEFT -> {
                        if (tmpList.size == 0) {
                            onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * The banner text stays until leaveAction runs 3 s later. Nothing in this class cancels
     * leaveRunnable.
     */
    fun showClassEndedHint() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "已下课，旁听即将关闭"
        handler.postDelayed(leaveRunnable, 3000L)
    }

    /**
     * The pending hide is cancelled and no new hide is posted, so this error stays on screen until
     * another call replaces or hides it.
     */
    fun showClassRecoveringError(error: ClassRoomError) {
        handler.removeCallbacks(hideStateRunnable)
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "旁听异常(${error.classRoomErrorCode.code}${error.reason})" +
                "正在尝试自动恢复，请等待或者退出课堂重新进入"
    }

    /**
     * Hides after 5 s. A join or leave event in between cancels that hide through removeCallbacks
     * and replaces the text.
     */
    fun showClassRecovered() {
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
        stateView.text = "课堂恢复，请继续上课"
        handler.postDelayed(hideStateRunnable, 5000L)
    }
}
