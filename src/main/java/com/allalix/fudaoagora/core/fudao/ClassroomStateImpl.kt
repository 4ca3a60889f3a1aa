/*
 * Drives the status banner and, for a teacher, the elapsed-time label placed over the classroom's
 * root view, in response to IState callbacks. Connection events move a private state through INIT,
 * JOIN_ROOM, IN_CLASS, LEAVE_ROOM, RE_JOIN_ROOM and FINISH, and refreshStateView maps each state
 * to banner text and visibility. Heartbeats update the duration label, promote a just-joined state
 * to IN_CLASS, and fire a one-time finish reminder that fetches the student's remaining periods
 * before choosing its wording. Error, warning and failure callbacks clear the active flag, so
 * later heartbeats and connect or disconnect events are ignored until a released, stopped or
 * closed callback sets it again. Network results are observed on the main thread, and delayed
 * hides are posted to a main-looper handler.
 */
package com.allalix.fudaoagora.core.fudao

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
import com.allalix.base.subscribeSafely
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentFreePeriods
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.kodein.di.direct
import org.kodein.di.generic.instance
import kotlin.math.roundToInt

/**
 * startTime and endTime are compared with heartbeat seconds times 1000, so they are treated as
 * milliseconds. classBasicInfo may be null, and then the finish reminder never queries periods.
 */
class ClassroomStateImpl(private val activity: FudaoActivity,
                         private val startTime: Long,
                         private val endTime: Long,
                         private val classBasicInfo: ClassBasicInfo?) : IState {

    /**
     * Set when the reminder fires inside its one-minute window and cleared by any heartbeat
     * outside it, so the reminder shows once per entry into the window.
     */
    private var finishReminderShown = false

    private val isTeacher = activity.isTeacher()
    private var networkPoor = false
    /**
     * timeView is only created for a teacher, and every use of it sits behind an isTeacher check,
     * so a student never reads the uninitialised property.
     */
    private lateinit var timeView: TextView
    private lateinit var stateView: TextView
    private var state: ClassroomState = ClassroomState.INIT
    private val studentRepository: StudentDataSource = kodein.direct.instance()
    private val globleConfigCache: GlobleConfigCache = kodein.direct.instance()
    /**
     * onError, onWarning and onFailed clear this flag. While it is false, heartbeats and connect
     * or disconnect callbacks are dropped. onReleased, onStopped and onClosed set it again.
     */
    private var active = true
    /**
     * Planned class length in milliseconds; for example, 60 minutes gives 3,600,000.
     */
    private val classDuration = endTime - startTime
    /**
     * Property initializers and init blocks run in source order, so this block runs before handler
     * below is assigned, and nothing called from here may post to it.
     */
    init {
        createStateView()
        if (isTeacher) {
            createTimeView()
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Builds a banner 300 dp wide, centred 16 dp below the top of the root view. It starts with
     * the role's waiting message, the same text the INIT case of refreshStateView shows.
     */
    private fun createStateView() {
        val textView = TextView(activity)
        textView.text =
                if (isTeacher) {
                    "等待学生进入课堂，请勿退出..."
                } else {
                    "等待老师进入课堂，请勿退出..."
                }
        textView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, textView.dip(10), 0, textView.dip(10))
        textView.textColor = ContextCompat.getColor(activity, R.color.c01)
        textView.textSize = 19f
        stateView = textView
        val params = RelativeLayout.LayoutParams(activity.dip(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = activity.dip(16)
        val rootView = activity.findViewById<FudaoRootView>(R.id.rootView)
        rootView.addView(stateView, params)
    }

    /**
     * Builds an 80 dp duration label in the bottom-right corner, inset 18 dp from the right and 68
     * dp from the bottom. The placeholder text stays until the first heartbeat.
     */
    private fun createTimeView() {
        val textView = TextView(activity)
        textView.text = "本节课上课时长：--分钟"
        textView.background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_time_bg)
        textView.gravity = Gravity.CENTER
        textView.setPadding(textView.dip(2), textView.dip(2), textView.dip(2), textView.dip(2))
        textView.textColor = ContextCompat.getColor(activity, R.color.c01)
        textView.textSize = 9f
        timeView = textView
        val params = RelativeLayout.LayoutParams(activity.dip(80), ViewGroup.LayoutParams.WRAP_CONTENT)

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18f, activity.resources.displayMetrics).toInt()
        params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                68f, activity.resources.displayMetrics).toInt()
        val rootView = activity.findViewById<FudaoRootView>(R.id.rootView)
        rootView.addView(timeView, params)
    }


    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        if (!active) {
            return
        }
        // The duration label keeps updating after FINISH; only the reminder and state handling
        // below stop.
        if (isTeacher) {
            showClassDuration(heartBeat.duration)
        }
        if (state == ClassroomState.FINISH) {
            return
        }
        // Remind the teacher once, within the minute before the configured time to finish
        if (isTeacher && heartBeat.duration * 1000 >= classDuration - globleConfigCache.finishRemindMinutes() * 60 * 1000
            && heartBeat.duration * 1000 < classDuration - globleConfigCache.finishRemindMinutes() * 60 * 1000 + 60000) {
            // With a 3,600,000 ms class and finishRemindMinutes of 5, the window is 3,300,000 to
            // 3,359,999 ms, which is heartbeat durations of 3300 to 3359 seconds. The first
            // heartbeat inside it calls timeToFinishClass, and the flag blocks the rest.
            if (!finishReminderShown) {
                finishReminderShown = true
                this.timeToFinishClass()
            }
        } else {
            // Leaving the window on either side re-arms the reminder.
            finishReminderShown = false
        }
        // A join is shown as a banner only until the next heartbeat, which moves the state on to
        // IN_CLASS.
        if (state == ClassroomState.JOIN_ROOM || state== ClassroomState.RE_JOIN_ROOM) {
            state = ClassroomState.IN_CLASS
        }
        // In INIT the waiting banner is re-shown on every heartbeat. In IN_CLASS the banner is
        // hidden unless the network is flagged as poor.
        if (state  == ClassroomState.IN_CLASS || state == ClassroomState.INIT) {
            refreshStateView()
        }
    }

    /**
     * This is not gated by active and it forces FINISH. Nothing in this class moves the state out
     * of FINISH, so later joins and leaves only redraw the finished banner.
     */
    override fun onConnecting() {
        state = ClassroomState.FINISH
        this.refreshStateView()
    }

    override fun onConnected() {
        if (!active) {
            return
        }
        handleJoin()
    }

    override fun onDisconnected() {
        if (!active) {
            return
        }
        handleLeave()
    }

    /**
     * Re-enables event handling and overwrites any error text, but leaves the banner's visibility
     * as it was.
     */
    override fun onReleased() {
        active = true
        stateView.text = "课堂恢复，请继续上课"
    }

    @SuppressLint("SetTextI18n")
    override fun onError(error: ClassRoomError) {
        active = false
        // The banner stays visible until a later callback replaces or hides it; error messages
        // have no hide timer.
        this.stateView.text = "课堂异常(${error.classRoomErrorCode.code}${error.reason})正在尝试自动恢复，请等待或退出课堂重新进入"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the finish reminder only for a teacher with reminders enabled and a known student id.
     * Otherwise it returns without touching the banner.
     */
    override fun timeToFinishClass() {
        val userInfoCache: UserInfoCache = kodein.direct.instance()
        if (userInfoCache.isFinishReminderDisabled()) {
            return
        }
        if (!isTeacher) {
            return
        }
        val studentId = classBasicInfo?.studentId
        if (studentId.isNullOrEmpty()) {
            return
        }
        // studentId was checked non-empty just above. The result is observed on the main thread
        // because the callbacks write to stateView, and the subscription is added to the
        // activity's composite disposable.
        studentRepository.getStudentFreePeriods(classBasicInfo!!.studentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafely(onNext = {
                    if (it.success && it.data != null) {
                        // A total of zero across both period lists selects the wording that also
                        // says the student's account has no class hours left.
                        val periods = countPeriods(it.data!!)
                        if (stateView.visibility != View.VISIBLE) {
                            stateView.visibility = View.VISIBLE
                        }
                        if (periods == 0) {
                            // A reminder lead of zero or less means the class end itself, so the
                            // text drops the minute count.
                            stateView.text = if (globleConfigCache.finishRemindMinutes() > 0) {
                                "${globleConfigCache.finishRemindMinutes()}分钟后即将到下课时间，学生账户已无课时，请及时下课"
                            } else {
                                "已到下课时间，学生账户已无课时，请及时下课"
                            }
                        } else {
                            stateView.text = if (globleConfigCache.finishRemindMinutes() > 0) {
                                "${globleConfigCache.finishRemindMinutes()}分钟后即将到下课时间，请及时下课"
                            } else {
                                "已到下课时间，请及时下课"
                            }
                        }
                    } else {
                        // A failed or empty response still reminds the teacher, using the plain
                        // end-of-class wording.
                        if (stateView.visibility != View.VISIBLE) {
                            stateView.visibility = View.VISIBLE
                        }
                        stateView.text = "已到下课时间，请及时下课"
                    }
                    handler.postDelayed({
                        // The banner is hidden three seconds after any reminder.
                        stateView.visibility = View.GONE
                    }, 3000L)
                }, onError = {
                    if (stateView.visibility != View.VISIBLE) {
                        // A network error is handled like a failed response: a plain reminder that
                        // is hidden after three seconds.
                        stateView.visibility = View.VISIBLE
                    }
                    stateView.text = "下课时间已到，请及时下课"
                    handler.postDelayed({
                        stateView.visibility = View.GONE
                    }, 3000L)
                })
                .addTo(activity.compositeDisposable())
    }

    /**
     * Sums the value of every entry in both lists. For example, boundPeriod values 2 and 3 plus
     * one standard package value of 1 give 6, and two empty lists give 0.
     */
    private fun countPeriods(periods: StudentFreePeriods): Int {
        var total = 0
        periods.boundPeriod.let {
            if (it.isNotEmpty()) {
                it.forEach { boundPeriod ->
                    total += boundPeriod.value
                }
            }
        }
        periods.standardClassPackagePeriod.let {
            if (it.isNotEmpty()) {
                it.forEach { period ->
                    total += period.value
                }
            }
        }
        return total
    }

    /**
     * Only IN_CLASS becomes LEAVE_ROOM. From any other state the banner is just redrawn for the
     * current state, for example the waiting text in INIT.
     */
    private fun handleLeave() {
        if (state == ClassroomState.IN_CLASS) {
            state = ClassroomState.LEAVE_ROOM
        }
        refreshStateView()
    }

    /**
     * INIT becomes JOIN_ROOM and LEAVE_ROOM becomes RE_JOIN_ROOM. Other states keep their value
     * and only redraw.
     */
    private fun handleJoin() {
        if (state == ClassroomState.INIT) {
            state = ClassroomState.JOIN_ROOM
        } else if (state == ClassroomState.LEAVE_ROOM) {
            state = ClassroomState.RE_JOIN_ROOM
        }
        refreshStateView()
    }

    @SuppressLint("SetTextI18n")
    private fun showClassDuration(duration: Long) {
        // Heartbeat duration is in seconds and is rounded to the nearest minute, with halves
        // rounding up: 89 s gives 1 and 90 s gives 2.
        val minutes = (duration / 60f).roundToInt()
        timeView.text = "本节课上课时长：${minutes}分钟"
    }

    /**
     * Public entry point that forces FINISH and shows the finished banner.
     */
    fun finishClass() {
        state = ClassroomState.FINISH
        refreshStateView()
    }

    private fun refreshStateView() {
        when (state) {
            ClassroomState.INIT -> {
                if (isTeacher) {
                    this.stateView.text = "等待学生进入课堂，请勿退出..."
                } else {
                    this.stateView.text = "等待老师进入课堂，请勿退出..."
                }
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
            ClassroomState.IN_CLASS -> {
                // A poor-network warning from onReconnectError keeps the banner up through later
                // heartbeats.
                if (!networkPoor) {
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }
            }
            ClassroomState.JOIN_ROOM -> {
                if (isTeacher) {
                    this.stateView.text = "学生进入课堂，请开始上课..."
                } else {
                    this.stateView.text = "老师进入课堂，请开始上课..."
                }
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                handler.postDelayed({
                    // Hides the join banner after four seconds if it is still visible;
                    // RE_JOIN_ROOM below does the same.
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }, 4000L)
            }
            ClassroomState.LEAVE_ROOM -> {
                if (isTeacher) {
                    this.stateView.text = "学生退出课堂，请保持在课堂无需退出"
                } else {
                    this.stateView.text = "老师退出课堂，请保持在课堂无需退出"
                }
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
            ClassroomState.FINISH -> {
                if (isTeacher) {
                    this.stateView.text = "课堂已结束，学生已经退出课堂！"
                } else {
                    this.stateView.text = "课堂结束，老师已退出课堂"
                }
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
            }
            ClassroomState.RE_JOIN_ROOM -> {
                if (isTeacher) {
                    this.stateView.text = "学生进入课堂，请继续上课"
                } else {
                    this.stateView.text = "老师进入课堂，请继续上课"
                }
                if (stateView.visibility != View.VISIBLE) {
                    stateView.visibility = View.VISIBLE
                }
                handler.postDelayed({
                    if (stateView.visibility == View.VISIBLE) {
                        stateView.visibility = View.GONE
                    }
                }, 4000L)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onReconnectError(error: ClassRoomError) {
        // While this flag is set, IN_CLASS refreshes leave the message visible; onResumed clears
        // it.
        networkPoor = true
        stateView.text = "对方网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    override fun onResumed() {
        networkPoor = false
        // Clears the poor-network flag and the banner together, so the next IN_CLASS refresh hides
        // the banner as usual.
        stateView.text = ""
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onWarning(error: ClassRoomError) {
        // Unlike onReconnectError, this also stops event handling until a callback sets active
        // again, and it leaves networkPoor unchanged.
        active = false
        this.stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    override fun onStopped() {
        // Resets active and hides the banner outright, whatever the current state is.
        active = true
        this.stateView.text = ""
        stateView.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun onFailed(error: ClassRoomError) {
        // Same text and effect as onWarning.
        active = false
        this.stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code}${error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    override fun onClosed() {
        // Same reset as onStopped.
        active = true
        this.stateView.text = ""
        stateView.visibility = View.GONE
    }
}
