/*
 * Shows a classroom status banner on top of the root view and, for teachers only, a
 * lesson-duration label. Room and connection callbacks move a ClassroomState value through INIT,
 * JOIN_ROOM, IN_CLASS, LEAVE_ROOM, RE_JOIN_ROOM and FINISH, and updateStateView renders the text
 * for each state. The active flag, cleared by the error callbacks, gates onFinish, onReconnected
 * and onHeartBeat. Heartbeats refresh the duration label, move joined states to IN_CLASS, and fire
 * the end-of-class reminder once inside a one-minute window.
 */
package com.allalix.fudaoagora.corev3.fudao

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
import com.allalix.base.subscribeBy
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentFreePeriods
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import kotlin.math.roundToInt

/**
 * startTime and endTime are only used through their difference, which onHeartBeat compares against
 * heartbeat durations in milliseconds.
 */
class ClassroomStateImpl(private val activity: FudaoActivity,
                         private val startTime: Long,
                         private val endTime: Long,
                         private val classInfo: ClassBasicInfo?) : IState {

    private lateinit var stateView: TextView

    /**
     * Initialised only when isTeacher is true. Every read goes through updateDurationView, which
     * onHeartBeat calls only for teachers.
     */
    private lateinit var timeView: TextView

    private var state: ClassroomState = ClassroomState.INIT

    private val isTeacher = activity.isTeacher

    private val studentRepository: StudentDataSource = appKodein().direct.instance()

    private val configCache: GlobleConfigCache = appKodein().direct.instance()

    /**
     * Cleared by onFatalError, onNetworkError and onError. Set again by onConnected, onStop and
     * onPause. While false, onFinish, onReconnected and onHeartBeat return at once, so the error
     * text stays on screen.
     */
    private var active = true

    private val classDuration = endTime - startTime

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Makes the reminder fire only once per pass through the window. onHeartBeat resets it on any
     * heartbeat outside the window.
     */
    private var finishNotified = false

    /**
     * Both views are added to the activity's rootView during construction, so the layout must
     * already hold that view when this object is created.
     */
    init {
        createStateView()
        if (isTeacher) {
            createTimeView()
        }
    }

    /**
     * Set by onWarning and cleared only by onResume. While set, the IN_CLASS branch leaves the
     * warning banner visible instead of hiding it.
     */
    private var peerNetworkPoor = false

    /**
     * Reached through onFinish. Only INIT and LEAVE_ROOM move forward. In any other state the
     * current state's banner is simply rendered again.
     */
    private fun advanceState() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        updateStateView()
    }

    private fun createStateView() {
        stateView = TextView(activity)
        stateView.text = if (isTeacher) "等待学生进入课堂，请勿退出..." else "等待老师进入课堂，请勿退出..."
        stateView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
        stateView.gravity = Gravity.CENTER
        stateView.setPadding(0, stateView.context.dip(10), 0, stateView.context.dip(10))
        stateView.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        val layoutParams = RelativeLayout.LayoutParams(activity.dip(300), RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.topMargin = activity.dip(16)
        val layout = activity.findViewById<FudaoRootView>(R.id.rootView)
        layout.addView(stateView, layoutParams)
    }

    private fun createTimeView() {
        timeView = TextView(activity)
        timeView.text = "本节课上课时长：--分钟"
        timeView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_time_bg)
        timeView.gravity = Gravity.CENTER
        timeView.setPadding(timeView.context.dip(2), timeView.context.dip(2), timeView.context.dip(2), timeView.context.dip(2))
        timeView.setTextColor(ContextCompat.getColor(activity, R.color.c01))
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        val layoutParams = RelativeLayout.LayoutParams(activity.dip(80), RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics).toInt()
        layoutParams.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, activity.resources.displayMetrics).toInt()
        val layout = activity.findViewById<FudaoRootView>(R.id.rootView)
        layout.addView(timeView, layoutParams)
    }

    /**
     * Reached through onReconnected. Only IN_CLASS becomes LEAVE_ROOM, and other states just
     * re-render.
     */
    private fun leaveRoom() {
        if (state == ClassroomState.IN_CLASS) {
            state = ClassroomState.LEAVE_ROOM
        }
        updateStateView()
    }

    /**
     * Every branch except IN_CLASS forces the banner visible. JOIN_ROOM and RE_JOIN_ROOM also post
     * a hide that runs 4 seconds later on the main looper.
     */
    private fun updateStateView() {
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
                // The delayed hide does not check state, so it hides whatever the banner shows at
                // that moment.
                handler.postDelayed(Runnable {
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }, 4000)
            }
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
                handler.postDelayed(Runnable {
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }, 4000)
            }
            ClassroomState.FINISH -> {
                stateView.text = if (isTeacher) "课堂已结束，学生已经退出课堂！" else "课堂结束，老师已退出课堂"
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onFatalError(error: ClassRoomError) {
        // Turning active off stops heartbeats and room callbacks from overwriting this message
        // until onConnected, onStop or onPause turns it back on.
        active = false
        stateView.text = "当前网络质量比较差，服务可能不稳定(${(error.classRoomErrorCode.code.toString() + error.reason)})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    override fun onFinish() {
        if (!active)
            return
        advanceState()
    }

    override fun onReconnecting() {
    }

    /**
     * Shows the end-of-class prompt for 3 seconds. Trial users get nothing. Only a teacher whose
     * class has a non-empty studentId triggers the request.
     */
    private fun timeToFinishClass() {
        if (appKodein().direct.instance<UserInfoCache>().isTrialUser()) {
            return
        }
        if (isTeacher && !classInfo?.studentId.isNullOrEmpty()) {
            // The non-null assertion holds because the check just above returned early for a null
            // classInfo or studentId.
            studentRepository.getStudentFreePeriods(classInfo!!.studentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy({
                        if (stateView.visibility != View.VISIBLE) {
                            stateView.visibility = View.VISIBLE
                        }
                        stateView.text = "下课时间已到，请及时下课"
                        handler.postDelayed({
                            stateView.visibility = View.GONE
                        }, 3000)
                    }) {
                        // On a successful response with data, the total of the remaining periods
                        // picks the wording. Zero adds that the student's account has no periods
                        // left. The getMaxRetryCount value, when positive, is shown as the number
                        // of minutes until class end.
                        if (it.success && it.data != null) {
                            val countPeriod = sumPeriodValues(it.data!!)
                            if (stateView.visibility != View.VISIBLE) {
                                stateView.visibility = View.VISIBLE
                            }
                            if (countPeriod == 0) {
                                stateView.text = if (configCache.getMaxRetryCount() > 0) {
                                    "${configCache.getMaxRetryCount()}分钟后即将到下课时间，学生账户已无课时，请及时下课"
                                } else {
                                    "已到下课时间，学生账户已无课时，请及时下课"
                                }
                            } else {
                                stateView.text = if (configCache.getMaxRetryCount() > 0) {
                                    "${configCache.getMaxRetryCount()}分钟后即将到下课时间，请及时下课"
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
                    }
                    .addTo(activity.compositeDisposable())
        }
    }

    override fun onReconnected() {
        if (!active)
            return
        leaveRoom()
    }

    /**
     * 结束
     */
    fun onFinish2() {
        // FINISH is also set by onStart. After that, onHeartBeat stops changing the state and only
        // refreshes the duration label.
        state = ClassroomState.FINISH
        updateStateView()
    }

    override fun onConnected() {
        active = true
        // Only the text changes here. If the banner was hidden, it stays hidden.
        stateView.text = "课堂恢复，请继续上课"
    }

    @SuppressLint("SetTextI18n")
    override fun onWarning(error: ClassRoomError) {
        peerNetworkPoor = true
        stateView.text = "对方网络质量比较差，服务可能不稳定(${(error.classRoomErrorCode.code.toString() + error.reason)})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onNetworkError(error: ClassRoomError) {
        active = false
        stateView.text = "课堂异常(${(error.classRoomErrorCode.code.toString() + error.reason)})正在尝试自动恢复，请等待或退出课堂重新进入"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * The duration label is refreshed before the FINISH check, so it keeps counting after class
     * ends.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        if (!active) {
            return
        }
        if (isTeacher) {
            updateDurationView(heartBeat.duration)
        }
        if (state == ClassroomState.FINISH) {
            return
        }
        if (isTeacher) {
            // Remind once within the one-minute window before the configured minutes ahead of class end
            if (heartBeat.duration * 1000L >= classDuration - configCache.getMaxRetryCount() * 60 * 1000
                    && (heartBeat.duration) * 1000L < classDuration - configCache.getMaxRetryCount() * 60 * 1000 + 60 * 1000) {
                if (!finishNotified) {
                    finishNotified = true
                    timeToFinishClass()
                }
            } else {
                finishNotified = false
            }
        }
        // A heartbeat after a join confirms the session, so the state becomes IN_CLASS. The next
        // block then hides the banner unless a peer warning is showing.
        if (state == ClassroomState.JOIN_ROOM || state == ClassroomState.RE_JOIN_ROOM) {
            state = ClassroomState.IN_CLASS
        }
        // INIT re-renders the waiting message on each heartbeat, so the banner reappears if it was
        // hidden.
        if (state == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            updateStateView()
        }
    }

    /**
     * Adds up the values of both period collections. Empty collections contribute 0, so an account
     * with nothing left returns 0.
     */
    private fun sumPeriodValues(studentFreePeriods: StudentFreePeriods): Int {
        var boundClassPackagePeriodSum = 0
        if (studentFreePeriods.boundPeriod.isNotEmpty()) {
            studentFreePeriods.boundPeriod.forEach {
                boundClassPackagePeriodSum += it.value
            }
        }
        var standardClassPackagePeriodSum = 0
        if (studentFreePeriods.standardClassPackagePeriod.isNotEmpty()) {
            studentFreePeriods.standardClassPackagePeriod.forEach {
                standardClassPackagePeriodSum += it.value
            }
        }
        return boundClassPackagePeriodSum + standardClassPackagePeriodSum
    }

    /**
     * Re-enables active while clearing and hiding the banner. onPause below does the same.
     */
    override fun onStop() {
        active = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }

    override fun onPause() {
        active = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }

    /**
     * Clears the peer-warning flag, so the next IN_CLASS heartbeat can hide the banner again.
     */
    override fun onResume() {
        peerNetworkPoor = false
        stateView.text = ""
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * Forces FINISH and shows the class-ended text.
     */
    override fun onStart() {
        state = ClassroomState.FINISH
        updateStateView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateDurationView(duration: Long) {
        // The duration is treated as seconds and rounded to whole minutes. For example, 150 gives
        // 2.5, which roundToInt turns into 3.
        timeView.text = "本节课上课时长：${(duration / 60.0f).roundToInt()}分钟"
    }

    @SuppressLint("SetTextI18n")
    override fun onError(error: ClassRoomError) {
        // Same handling as onFatalError: stops heartbeat and room updates and shows the
        // network-quality message with the error code and reason.
        active = false
        stateView.text = "当前网络质量比较差，服务可能不稳定(${(error.classRoomErrorCode.code.toString() + error.reason)})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }
}
