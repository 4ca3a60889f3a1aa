/*
 * Shows a status banner for a live classroom session, plus a lesson-duration label for teachers,
 * driven by session lifecycle callbacks. ClassroomStateImpl builds both TextViews in its
 * constructor and adds them to the activity's root view. It then moves a ClassroomState value
 * through INIT, JOIN_ROOM, IN_CLASS, LEAVE_ROOM, RE_JOIN_ROOM and FINISH as onPrepare,
 * onHeartBeat, onRelease and onReconnecting arrive. The error callbacks clear networkOk, so
 * prepare, release and heartbeat calls return early until onConnected, onResume or onStop set it
 * again. For teachers, heartbeats also update the duration label and, in a window before the
 * scheduled end, fetch the student's remaining periods to show a dismissal reminder.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudaoagora.corev1.fudao.ClassroomState

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.subscribeResult
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentFreePeriods
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import kotlin.math.roundToInt

/**
 * startTime and endTime are only used through their difference, which is compared with heartbeat
 * seconds times 1000, so both must be in milliseconds. A null classInfo turns the end-of-class
 * reminder in onReady into a no-op.
 */
class ClassroomStateImpl(
    private val activity: FudaoActivity,
    private val startTime: Long,
    private val endTime: Long,
    private val classInfo: ClassBasicInfo?
) : IState {

    /**
     * This is read once at construction and picks the banner wording and whether timeView is
     * created at all.
     */
    private val isTeacher: Boolean = activity.isTeacher()

    private lateinit var stateView: TextView
    /**
     * This is initialised only for teachers, so any access must stay behind an isTeacher check or
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var timeView: TextView

    private val studentRepository: StudentDataSource = kodeinConfig().direct.instance()
    private val globleConfigCache: GlobleConfigCache = kodeinConfig().direct.instance()

    /**
     * This limits the end-of-class reminder to one per heartbeat window; onHeartBeat resets it
     * whenever a heartbeat falls outside the window.
     */
    private var finishNotified = false
    private var state = ClassroomState.INIT
    private var networkOk = true
    private val classDuration = endTime - startTime
    /**
     * After onClassError this keeps the banner visible in IN_CLASS, so the peer-network message is
     * not hidden by heartbeats; only onStart clears it.
     */
    private var peerNetworkPoor = false

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The activity layout must already contain R.id.rootView here, because both views are added to
     * it during construction.
     */
    init {
        initStateView()
        if (isTeacher) {
            initTimeView()
        }
    }

    /**
     * Any state other than INIT or LEAVE_ROOM is kept as it is, but the banner is still redrawn
     * for that state.
     */
    private fun enterRoom() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        refreshStateView()
    }

    private fun initStateView() {
        stateView = TextView(activity)
        stateView.text = if (isTeacher) "等待学生进入课堂，请勿退出..." else "等待老师进入课堂，请勿退出..."
        stateView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
        stateView.gravity = Gravity.CENTER
        stateView.setPadding(0, stateView.dip(10), 0, stateView.dip(10))
        stateView.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        val params = RelativeLayout.LayoutParams(activity.dip(300), RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = activity.dip(16)
        activity.findViewById<FudaoRootView>(R.id.rootView).addView(stateView, params)
    }

    private fun initTimeView() {
        timeView = TextView(activity)
        timeView.text = "本节课上课时长：--分钟"
        timeView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_time_bg)
        timeView.gravity = Gravity.CENTER
        timeView.setPadding(timeView.dip(2), timeView.dip(2), timeView.dip(2), timeView.dip(2))
        timeView.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        val params = RelativeLayout.LayoutParams(activity.dip(80), RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics).toInt()
        params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, activity.resources.displayMetrics).toInt()
        activity.findViewById<FudaoRootView>(R.id.rootView).addView(timeView, params)
    }

    /**
     * Only IN_CLASS moves to LEAVE_ROOM, so a release during JOIN_ROOM leaves the state unchanged.
     */
    private fun leaveRoom() {
        if (state == ClassroomState.IN_CLASS) {
            state = ClassroomState.LEAVE_ROOM
        }
        refreshStateView()
    }

    private fun refreshStateView() {
        when (state) {
            ClassroomState.INIT -> {
                stateView.text = if (isTeacher) "等待学生进入课堂，请勿退出..." else "等待老师进入课堂，请勿退出..."
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
            ClassroomState.JOIN_ROOM -> {
                stateView.text = if (isTeacher) "学生进入课堂，请开始上课..." else "老师进入课堂，请开始上课..."
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                // The hide runs 4000 ms later and checks only visibility, not which state is
                // current at that time.
                handler.postDelayed({
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }, 4000)
            }
            // The text is left alone; the banner is only hidden, and only while no peer-network
            // warning is active.
            ClassroomState.IN_CLASS -> {
                if (!peerNetworkPoor) {
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }
            }
            ClassroomState.LEAVE_ROOM -> {
                stateView.text = if (isTeacher) "学生退出课堂，请保持在课堂无需退出" else "老师退出课堂，请保持在课堂无需退出"
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
            ClassroomState.RE_JOIN_ROOM -> {
                stateView.text = if (isTeacher) "学生进入课堂，请继续上课" else "老师进入课堂，请继续上课"
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                handler.postDelayed({
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }, 4000)
            }
            ClassroomState.FINISH -> {
                stateView.text = if (isTeacher) {
                    "课堂已结束，学生已经退出课堂！"
                } else {
                    "课堂结束，老师已退出课堂"
                }
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
            else -> {
            }
        }
    }

    /**
     * Clears networkOk so that the following lifecycle callbacks return early and do not overwrite
     * this error text.
     */
    @SuppressLint("SetTextI18n")
    override fun onResumeError(error: ClassRoomError) {
        networkOk = false
        stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    override fun onPrepare() {
        if (!networkOk) {
            return
        }
        enterRoom()
    }

    /**
     * Trial users get no reminder. For a teacher with a non-empty studentId, this fetches the
     * student's free periods and shows a reminder that hides itself after 3000 ms.
     */
    override fun onReady() {
        if (kodeinConfig().direct.instance<UserInfoCache>().isTrialUser()) {
            return
        }
        // A null classInfo yields a null studentId, which isNullOrEmpty treats as empty, so
        // classInfo is non-null when the next line runs.
        if (isTeacher && !classInfo?.studentId.isNullOrEmpty()) {
            studentRepository.getStudentFreePeriods(classInfo!!.studentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeResult({
                        if (stateView.visibility != View.VISIBLE) {
                            stateView.visibility = View.VISIBLE
                        }
                        stateView.text = "下课时间已到，请及时下课"
                        handler.postDelayed({
                            stateView.visibility = View.GONE
                        }, 3000)
                    }) {
                        if (it.success && it.data != null) {
                            // A total of 0 adds the "student has no periods left" wording to the
                            // reminder.
                            val time = it.data!!.countFreePeriodMinutes()
                            if (stateView.visibility != View.VISIBLE) {
                                stateView.visibility = View.VISIBLE
                            }
                            stateView.text = if (time == 0) {
                                // getMaxRetryCount() is used here as a number of minutes; when it
                                // is positive it appears as the lead time, otherwise the text says
                                // the time is already up.
                                if (globleConfigCache.getMaxRetryCount() > 0) {
                                    "${globleConfigCache.getMaxRetryCount()}分钟后即将到下课时间，学生账户已无课时，请及时下课"
                                } else {
                                    "已到下课时间，学生账户已无课时，请及时下课"
                                }

                            } else {
                                if (globleConfigCache.getMaxRetryCount() > 0) {
                                    "${globleConfigCache.getMaxRetryCount()}分钟后即将到下课时间，请及时下课"
                                } else {
                                    "已到下课时间，请及时下课"
                                }
                            }
                        } else {
                            if (stateView.visibility != View.VISIBLE) {
                                stateView.visibility = View.VISIBLE
                            }
                            stateView.text = "已到下课时间，请及时下课"
                        }
                        handler.postDelayed({
                            stateView.visibility = View.GONE
                        }, 3000)
                    }.addTo(activity.disposables)
        }
    }

    override fun onRelease() {
        if (!networkOk) {
            return
        }
        leaveRoom()
    }

    fun finishClass() {
        state = ClassroomState.FINISH
        refreshStateView()
    }

    /**
     * This restores networkOk and the text but leaves the banner's visibility as it is.
     */
    override fun onConnected() {
        networkOk = true
        stateView.text = "课堂恢复，请继续上课"
    }

    @SuppressLint("SetTextI18n")
    override fun onCriticalError(error: ClassRoomError) {
        networkOk = false
        stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onStartError(error: ClassRoomError) {
        networkOk = false
        stateView.text = "课堂异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或退出课堂重新进入"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * The duration label updates even after FINISH; the state transitions and the reminder check
     * do not.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        if (!networkOk) {
            return
        }
        if (isTeacher) {
            showLessonDuration(heartBeat.duration)
        }
        if (state == ClassroomState.FINISH) {
            return
        }
        // For example, with a 45-minute class (2,700,000 ms) and getMaxRetryCount() = 5, the
        // window is 2,400,000 to 2,459,999 ms, so heartbeats reporting 2400 to 2459 s trigger the
        // reminder.
        if (isTeacher
                && heartBeat.duration * 1000 >= classDuration - globleConfigCache.getMaxRetryCount() * 60 * 1000 // 提前 n 分钟
                && heartBeat.duration * 1000 < classDuration - globleConfigCache.getMaxRetryCount() * 60 * 1000 + 60 * 1000 // 到时间的 1 分钟以内弹。
        ) {
            if (!finishNotified) {
                finishNotified = true
                onReady()
            }
        } else {
            // Students always take this branch; for teachers, leaving the window re-arms the
            // reminder for a later entry.
            finishNotified = false
        }
        // The first heartbeat after joining or rejoining promotes the state to IN_CLASS;
        // refreshStateView then hides the join banner before its 4-second timer runs.
        if (state == ClassroomState.JOIN_ROOM || state == ClassroomState.RE_JOIN_ROOM) {
            state = ClassroomState.IN_CLASS
        }
        // LEAVE_ROOM and FINISH banners are not refreshed here, so they stay on screen.
        if (state == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            refreshStateView()
        }
    }

    /**
     * This resets networkOk and hides the banner but leaves the classroom state and
     * peerNetworkPoor unchanged.
     */
    override fun onResume() {
        networkOk = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }

    override fun onStop() {
        networkOk = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }

    /**
     * This clears the peer-network flag and hides the banner without touching networkOk or the
     * state.
     */
    override fun onStart() {
        peerNetworkPoor = false
        stateView.text = ""
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * This puts the session into FINISH, which stops heartbeat state changes and shows the finish
     * text.
     */
    override fun onReconnecting() {
        state = ClassroomState.FINISH
        refreshStateView()
    }

    /**
     * This sums the values of both collections; empty collections add 0. For example, bound values
     * 2 and 3 plus a standard value of 0 give 5.
     */
    private fun StudentFreePeriods.countFreePeriodMinutes(): Int {
        var boundPeriod = 0
        var standardPeriod = 0
        if (this.boundPeriod.isNotEmpty()) {
            this.boundPeriod.forEach {
                boundPeriod += it.value
            }
        }
        if (this.standardClassPackagePeriod.isNotEmpty()) {
            this.standardClassPackagePeriod.forEach {
                standardPeriod += it.value
            }
        }
        return boundPeriod + standardPeriod
    }

    @SuppressLint("SetTextI18n")
    private fun showLessonDuration(duration: Long) {
        // Heartbeat seconds are rounded to the nearest minute, with halves rounded up: 89 s
        // becomes 1, 90 s becomes 2 and 150 s becomes 3.
        val minutes = (duration / 60f).roundToInt()
        timeView.text = "本节课上课时长：${minutes}分钟"
    }

    /**
     * This only marks the peer as poor and leaves networkOk alone, so heartbeats keep advancing
     * the state while the warning stays visible.
     */
    @SuppressLint("SetTextI18n")
    override fun onClassError(error: ClassRoomError) {
        peerNetworkPoor = true
        stateView.text = "对方网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

}
