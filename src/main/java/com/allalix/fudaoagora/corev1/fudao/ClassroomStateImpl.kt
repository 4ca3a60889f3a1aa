/*
 * Shows classroom status over the lesson screen. A banner at the top serves both roles, and a
 * small running-duration label at the bottom right appears for teachers only; both are added to
 * the root view when the object is built. Room callbacks (heartbeats, pause and resume, errors,
 * warnings, recovery) move a small state machine held in `state`, and `refreshStateView` turns
 * that state into banner text and visibility. The `available` flag is cleared by error callbacks
 * and set again by recovery callbacks; while it is false, heartbeats and pause/resume are ignored.
 * For teachers, heartbeats also trigger a one-shot end-of-class reminder whose text depends on the
 * student's remaining periods, fetched from the repository.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.subscribeCatching
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentFreePeriods
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import kotlin.math.roundToInt
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * `startTime` and `endTime` are used only through their difference, the planned length in
 * milliseconds; `classInfo` supplies the student id for the reminder lookup.
 */
class ClassroomStateImpl(private val activity: FudaoActivity, private val startTime: Long, private val endTime: Long, private val classInfo: ClassBasicInfo?) : IState {
    /**
     * Read once at construction, so the role-specific texts and the duration label are fixed for
     * the life of this object.
     */
    private val isTeacher = activity.isTeacher()
    private val studentRepository: StudentDataSource = appKodein().direct.instance()
    private val configCache: GlobleConfigCache = appKodein().direct.instance()

    /**
     * Only initialised for teachers, so every access must stay behind an `isTeacher` check, as in
     * `onHeartBeat`, or it throws.
     */
    private lateinit var timeView: TextView
    private lateinit var stateView: TextView

    /**
     * Moves INIT to JOIN_ROOM or IN_CLASS, then LEAVE_ROOM and RE_JOIN_ROOM, and reaches FINISH
     * from `onClassStart` or `finishClass`; once FINISH, no shown transition leaves it.
     */
    private var state = ClassroomState.INIT
    /**
     * Keeps the reminder to one showing per pass through the reminder window; `onHeartBeat` clears
     * it whenever a heartbeat falls outside the window.
     */
    private var finishAlertShown = false
    /**
     * While true, reaching IN_CLASS leaves the warning banner visible instead of hiding it.
     */
    private var networkPoor = false
    /**
     * False after a class, network or fatal error; set true again by `onClassEnd`, `onRecover` and
     * `onStop`.
     */
    private var available = true

    private val durationMillis = endTime - startTime

    /**
     * Bound to the main looper so the delayed hides touch the views on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        initStateView()
        if (isTeacher)
            initTimeView()
    }

    /**
     * The banner is 300dp wide, pinned top-centre with a 16dp top margin, and starts with the
     * waiting text that matches INIT.
     */
    private fun initStateView() {
        stateView = TextView(activity)
        stateView.text = if (isTeacher) "等待学生进入课堂，请勿退出..." else "等待老师进入课堂，请勿退出..."
        stateView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
        stateView.gravity = Gravity.CENTER
        stateView.setPadding(0, stateView.context.dip(10), 0, stateView.context.dip(10))
        stateView.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19F)

        val params = RelativeLayout.LayoutParams(activity.dip(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = activity.dip(16)

        val rootLayout = activity.findViewById<FudaoRootView>(R.id.rootView)
        rootLayout.addView(stateView, params)
    }

    private fun initTimeView() {
        timeView = TextView(activity)
        timeView.text = "本节课上课时长：--分钟"
        timeView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_time_bg)
        timeView.gravity = Gravity.CENTER
        timeView.setPadding(timeView.context.dip(2), timeView.context.dip(2), timeView.context.dip(2), timeView.context.dip(2))
        timeView.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F)

        val params = RelativeLayout.LayoutParams(activity.dip(80), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // The 18dp right and 68dp bottom margins are converted to pixels and truncated to whole
        // pixels.
        params.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics).toInt()
        params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, activity.resources.displayMetrics).toInt()

        val rootLayout = activity.findViewById<FudaoRootView>(R.id.rootView)
        rootLayout.addView(timeView, params)
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // Ignoring heartbeats while in error also keeps the duration label and the state unchanged
        // until a recovery callback runs.
        if (!available)
            return

        if (isTeacher)
            updateDurationText(heartBeat.duration)

        // Heartbeat durations are seconds, scaled to milliseconds here. Example: a 40-minute class
        // (2,400,000 ms) with a 5-minute reminder gives the window [2,100,000, 2,160,000), so the
        // reminder fires at the first heartbeat whose duration is 2100 to 2159 s.
        if (isTeacher && state != ClassroomState.FINISH) {
            // Remind once during the minute that starts the configured number of minutes before the planned end
            if (heartBeat.duration * 1000 >= durationMillis - configCache.classEndReminderMinutes() * 60 * 1000 && heartBeat.duration * 1000 < durationMillis - configCache.classEndReminderMinutes() * 60 * 1000 + 60 * 1000) {
                if (!finishAlertShown) {
                    finishAlertShown = true
                    timeToFinishClass()
                }
            } else {
                // Resetting outside the window lets the reminder fire again if a later heartbeat
                // re-enters it.
                finishAlertShown = false
            }
        }

        // A heartbeat confirms the join, so the short-lived join banners settle into IN_CLASS.
        if (state == ClassroomState.JOIN_ROOM || state == ClassroomState.RE_JOIN_ROOM) {
            state = ClassroomState.IN_CLASS
        }

        // INIT refreshes keep the waiting banner up; IN_CLASS refreshes hide it unless the network
        // is poor.
        if (state == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            refreshStateView()
        }
    }

    /**
     * This moves straight to FINISH and shows the finished-class banner.
     */
    override fun onClassStart() {
        state = ClassroomState.FINISH
        refreshStateView()
    }

    /**
     * Treats pause as the other party joining: INIT becomes JOIN_ROOM and LEAVE_ROOM becomes
     * RE_JOIN_ROOM.
     */
    override fun onClassPause() {
        if (available)
            onJoinRoomState()
    }

    /**
     * Treats resume as the other party leaving, and only changes the state from IN_CLASS.
     */
    override fun onClassResume() {
        if (available)
            onLeaveRoomState()
    }

    /**
     * The state is left as it was; only the banner text changes to say the class has resumed.
     */
    override fun onClassEnd() {
        available = true
        stateView.text = "课堂恢复，请继续上课"
    }

    @SuppressLint("SetTextI18n")
    override fun onClassError(error: ClassRoomError) {
        // Blocks heartbeats and pause/resume until `onClassEnd`, `onRecover` or `onStop` sets the
        // flag back.
        available = false
        stateView.text = "课堂异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或退出课堂重新进入"
        if (stateView.visibility != View.VISIBLE)
            stateView.visibility = View.VISIBLE
    }

    /**
     * Skipped entirely when the user's reminder setting is off; otherwise only a teacher with a
     * non-empty student id gets a reminder.
     */
    override fun timeToFinishClass() {
        if (!appKodein().direct.instance<UserInfoCache>().isReminderDisabled()) {
            if (isTeacher && !classInfo?.studentId.isNullOrEmpty())
                studentRepository
                        .getStudentFreePeriods(classInfo!!.studentId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeCatching({
                            // On a failed request, a generic time-is-up banner is shown and hidden
                            // after 3 s.
                            if (stateView.visibility != View.VISIBLE)
                                stateView.visibility = View.VISIBLE
                            stateView.text = "下课时间已到，请及时下课"
                            handler.postDelayed({ stateView.visibility = View.GONE }, 3000)
                        }) { result ->
                            if (result.success && result.data != null) {
                                // Zero remaining periods switches to the message warning that the
                                // student's account has none left.
                                val periodCount = countPeriods(result.data!!)
                                if (stateView.visibility != View.VISIBLE)
                                    stateView.visibility = View.VISIBLE
                                // With a reminder lead above zero, the text names the minutes
                                // left; with zero, it says the end time has already come.
                                if (periodCount == 0) {
                                    stateView.text = if (configCache.classEndReminderMinutes() > 0) "${configCache.classEndReminderMinutes()}分钟后即将到下课时间，学生账户已无课时，请及时下课" else "已到下课时间，学生账户已无课时，请及时下课"
                                } else {
                                    stateView.text = if (configCache.classEndReminderMinutes() > 0) "${configCache.classEndReminderMinutes()}分钟后即将到下课时间，请及时下课" else "已到下课时间，请及时下课"
                                }
                            } else {
                                if (stateView.visibility != View.VISIBLE)
                                    stateView.visibility = View.VISIBLE
                                stateView.text = "已到下课时间，请及时下课"
                            }

                            // The subscription goes into the activity's composite disposable, so
                            // it is disposed with the activity's other subscriptions.
                            handler.postDelayed({ stateView.visibility = View.GONE }, 3000)
                        }.addTo(activity.compositeDisposable())
        }
    }

    /**
     * Adds up every value in both period maps. Example: bound {a=2} and package {b=3} give 5; two
     * empty maps give 0.
     */
    private fun countPeriods(periods: StudentFreePeriods): Int {
        var count = 0
        if (periods.boundPeriod.isNotEmpty()) {
            periods.boundPeriod.forEach {
                count += it.value
            }
        }
        if (periods.standardClassPackagePeriod.isNotEmpty()) {
            periods.standardClassPackagePeriod.forEach {
                count += it.value
            }
        }
        return count
    }

    private fun onLeaveRoomState() {
        if (state == ClassroomState.IN_CLASS)
            state = ClassroomState.LEAVE_ROOM

        refreshStateView()
    }

    /**
     * Any state other than INIT and LEAVE_ROOM is left unchanged, but the banner is still
     * refreshed.
     */
    private fun onJoinRoomState() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        refreshStateView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateDurationText(duration: Long) {
        // Converts seconds to minutes, rounding half up. Example: 89 s gives 1.48, so 1 minute; 90
        // s gives 1.5, so 2 minutes.
        val minute = (duration / 60.0f).roundToInt()
        timeView.text = "本节课上课时长：${minute}分钟"
    }

    /**
     * Public entry point that has the same effect as `onClassStart`.
     */
    fun finishClass() {
        state = ClassroomState.FINISH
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
                // The join banners hide themselves after 4 s, while the waiting, leaving and
                // finish banners stay until something else hides them.
                handler.postDelayed({
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }, 4000)
            }

            ClassroomState.IN_CLASS -> {
                if (!networkPoor) {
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

            // After FINISH, heartbeats neither refresh the banner nor schedule reminders, so this
            // text stays.
            ClassroomState.FINISH -> {
                stateView.text = if (isTeacher) "课堂已结束，学生已经退出课堂！" else "课堂结束，老师已退出课堂"
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onWarning(error: ClassRoomError) {
        // Unlike the error callbacks, a warning leaves `available` true, so heartbeats and state
        // changes go on.
        networkPoor = true
        stateView.text = "对方网络质量比较差，服务可能不稳定${"(${error.classRoomErrorCode.code}${error.reason})"}"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * Clears only the warning flag; `available` is left as it was.
     */
    override fun onReconnect() {
        networkPoor = false
        stateView.text = ""
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onNetworkError(error: ClassRoomError) {
        // The text matches `onFatalError`; both block further state handling until a recovery
        // callback runs.
        available = false
        stateView.text = "当前网络质量比较差，服务可能不稳定${"(${error.classRoomErrorCode.code}${error.reason})"}"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    override fun onRecover() {
        available = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun onFatalError(error: ClassRoomError) {
        available = false
        stateView.text = "当前网络质量比较差，服务可能不稳定${"(${error.classRoomErrorCode.code}${error.reason})"}"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * Resets `available` and hides the banner, but `networkPoor` and `state` keep their values.
     */
    override fun onStop() {
        available = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }
}
