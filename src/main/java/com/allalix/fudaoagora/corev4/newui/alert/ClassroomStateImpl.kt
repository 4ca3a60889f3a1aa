/*
 * Shows one text banner across the top of the classroom root view and drives it from room and
 * connection callbacks through a small ClassroomState machine. Reconnect callbacks move INIT to
 * JOIN_ROOM and LEAVE_ROOM to RE_JOIN_ROOM. Heartbeats promote both joined states to IN_CLASS, and
 * destroy callbacks move IN_CLASS to LEAVE_ROOM. refreshState maps each state to a message and a
 * visibility. Warning, reject and failure callbacks clear the shared connected flag, which turns
 * reconnect, heartbeat and destroy callbacks into no-ops until onConnected, onPause or onStop sets
 * it again.
 */
package com.allalix.fudaoagora.corev4.newui.alert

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
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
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

/**
 * The banner is built in init, so the activity's layout must already hold a FudaoRootView with id
 * rootView when this is constructed.
 */
class ClassroomStateImpl(private val activity: NewUIFudaoActivity, private val startTime: Long,
                         private val endTime: Long,
                         private val classInfo: ClassBasicInfo?) : IState {

    /**
     * Makes the teacher's end-of-class reminder fire once per pass through the reminder window;
     * any heartbeat outside the window resets it.
     */
    private var timeWarned = false

    /**
     * Set by onError and cleared by onResume. While it is set, reaching IN_CLASS leaves the
     * peer-network message on screen instead of hiding it.
     */
    private var peerNetworkPoor = false

    private lateinit var stateView: TextView

    private val isTeacher = activity.isTeacher

    private var state = ClassroomState.INIT

    private val studentRepository: StudentDataSource = appKodein().direct.instance()

    private val globalConfigCache: GlobleConfigCache = appKodein().direct.instance()

    /**
     * Starts true. onWarning, onReject and onFailure clear it, and onConnected, onPause and onStop
     * set it again.
     */
    private var connected: Boolean = true

    /**
     * onHeartBeat compares this with heartbeat durations multiplied by 1000, so there it is
     * treated as milliseconds.
     */
    private val duration = (endTime - startTime)

    private val handler = Handler(Looper.getMainLooper())

    init {
        createStateView()
    }

    /**
     * Only INIT and LEAVE_ROOM change state here; any other state is re-rendered unchanged.
     */
    private fun enterRoom() {
        when (state) {
            ClassroomState.INIT -> {
                state = ClassroomState.JOIN_ROOM
            }
            ClassroomState.LEAVE_ROOM -> {
                state = ClassroomState.RE_JOIN_ROOM
            }
            else -> {}
        }
        refreshState()
    }

    /**
     * A new view is visible by default and starts with the same waiting text that refreshState
     * shows for INIT.
     */
    private fun createStateView() {
        stateView = TextView(activity).apply {
            text = if (isTeacher) "等待学生进入课堂，请勿退出..." else "等待老师进入课堂，请勿退出..."
            background = ContextCompat.getDrawable(activity, R.drawable.fd_classroom_state_bg)
            gravity = Gravity.CENTER
            setPadding(0, context.dip(10), 0, context.dip(10))
            setTextColor(ContextCompat.getColor(activity, R.color.c01))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        }
        // The banner is 300dp wide, pinned to the top of the root, centred horizontally, with a
        // 16dp top margin.
        val layoutParams = RelativeLayout.LayoutParams(activity.dip(300), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            topMargin = activity.dip(16)
        }
        activity.findViewById<FudaoRootView>(R.id.rootView).apply {
            addView(stateView, layoutParams)
        }
    }

    /**
     * The error code and reason are appended to the text. peerNetworkPoor keeps the banner up
     * through a later IN_CLASS refresh.
     */
    @SuppressLint("SetTextI18n")
    override fun onError(error: ClassRoomError) {
        peerNetworkPoor = true
        stateView.text = "对方网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code.toString() + error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * Only IN_CLASS moves to LEAVE_ROOM; in any other state the current state is just re-rendered.
     */
    private fun leaveRoom() {
        when (state) {
            ClassroomState.IN_CLASS -> {
                state = ClassroomState.LEAVE_ROOM
            }
            else -> {}
        }
        refreshState()
    }

    /**
     * Every state except IN_CLASS sets role-specific text and shows the banner. IN_CLASS only
     * hides the banner, and only when no peer problem is flagged.
     */
    private fun refreshState() {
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
                // The delayed hide checks visibility only, not state, so after 4 s it hides
                // whatever text is shown then.
                handler.postDelayed({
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
                handler.postDelayed({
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

    /**
     * Jumps straight to FINISH, the same as finishClass.
     */
    override fun onStart() {
        state = ClassroomState.FINISH
        refreshState()
    }

    fun finishClass() {
        state = ClassroomState.FINISH
        refreshState()
    }

    /**
     * Ignored while disconnected; otherwise treated as the other side entering the room.
     */
    override fun onReconnect() {
        if (!connected) {
            return
        }
        enterRoom()
    }

    /**
     * Trial users and students get nothing. Teachers without a student id get nothing either. The
     * lookup result arrives on the main thread and is disposed with the activity's composite
     * disposable.
     */
    override fun onLeave() {
        if (appKodein().direct.instance<UserInfoCache>().isTrialUser()) return
        if (isTeacher) {
            if (classInfo?.studentId.isNullOrEmpty()) {
                return
            }
            // If the lookup fails, a generic end-of-class reminder is shown and then hidden after
            // 3 s.
            studentRepository.getStudentFreePeriods(classInfo!!.studentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = {
                        if (stateView.visibility != View.VISIBLE) {
                            stateView.visibility = View.VISIBLE
                        }
                        stateView.text = "下课时间已到，请及时下课"
                        handler.postDelayed({
                            stateView.visibility = View.GONE
                        }, 3000)
                    }, onNext = {
                        if (it.success && it.data != null) {
                            // A total of zero selects the wording that says the student has no
                            // periods left.
                            val value = it.data!!.sumPeriodValues()

                            if (stateView.visibility != View.VISIBLE) {
                                stateView.visibility = View.VISIBLE
                            }
                            // The configured count is read as minutes before the end. For example,
                            // 5 gives the "in 5 minutes" wording, while 0 or less gives the "end
                            // time reached" wording.
                            stateView.text = if (value == 0) {
                                if (globalConfigCache.getMaxRetryCount() > 0) {
                                    "${globalConfigCache.getMaxRetryCount()}分钟后即将到下课时间，学生账户已无课时，请及时下课"
                                } else {
                                    "已到下课时间，学生账户已无课时，请及时下课"
                                }
                            } else {
                                if (globalConfigCache.getMaxRetryCount() > 0) {
                                    "${globalConfigCache.getMaxRetryCount()}分钟后即将到下课时间，请及时下课"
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
                    }).addTo(activity.compositeDisposable())
        }
    }

    /**
     * Adds up value across both period lists, and an empty list adds 0. For example, bound values
     * 2 and 3 plus a standard value 5 give 10.
     */
    private fun StudentFreePeriods.sumPeriodValues(): Int {
        var boundPeriod = 0
        if (this.boundPeriod.isNotEmpty()) {
            for (p in this.boundPeriod) {
                boundPeriod += p.value
            }
        }
        var standardClassPackagePeriod = 0
        if (this.standardClassPackagePeriod.isNotEmpty()) {
            for (p in this.standardClassPackagePeriod) {
                standardClassPackagePeriod += p.value
            }
        }
        return boundPeriod + standardClassPackagePeriod
    }

    /**
     * Heartbeats are skipped while disconnected or after FINISH. Otherwise the teacher reminder
     * check runs, joined states are promoted, and only IN_CLASS or INIT is re-rendered, so
     * LEAVE_ROOM text stays.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        if (!connected) {
            return
        }
        if (state == ClassroomState.FINISH) {
            return
        }
        // Worked window: with duration 3,600,000 and a configured count of 5, the lower bound is
        // 3,600,000 − 300,000 = 3,300,000, so heartbeat durations 3300 through 3359 trigger the
        // reminder.
        if (isTeacher) { // 老师专有逻辑
            // 在提醒时间点之后的一分钟内只提醒一次
            if (heartBeat.duration * 1000 >= duration - globalConfigCache.getMaxRetryCount() * 60 * 1000 && heartBeat.duration * 1000 < duration - globalConfigCache.getMaxRetryCount() * 60 * 1000 + 60 * 1000) {
                if (!timeWarned) {
                    timeWarned = true
                    onLeave()
                }
            } else {
                // Leaving the window re-arms the reminder, so it fires again if later heartbeats
                // fall back inside it.
                timeWarned = false
            }
        }
        // On the first heartbeat after joining, IN_CLASS hides the join message at once, before
        // its 4 s hide, unless a peer problem is flagged.
        when (state) {
            ClassroomState.JOIN_ROOM, ClassroomState.RE_JOIN_ROOM -> {
                state = ClassroomState.IN_CLASS
            }
            else -> {}
        }
        when (state) {
            ClassroomState.IN_CLASS, ClassroomState.INIT -> refreshState()
            else -> {}
        }
    }

    /**
     * Clearing the flag lets a later IN_CLASS refresh hide the banner again.
     */
    override fun onResume() {
        peerNetworkPoor = false
        stateView.text = ""
        if (stateView.visibility == View.VISIBLE) {
            stateView.visibility = View.GONE
        }
    }

    /**
     * A local network warning. Clearing connected suspends state changes from reconnect, heartbeat
     * and destroy until the connection is reported back.
     */
    @SuppressLint("SetTextI18n")
    override fun onWarning(error: ClassRoomError) {
        connected = false
        stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code.toString() + error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onReject(error: ClassRoomError) {
        connected = false
        stateView.text = "当前网络质量比较差，服务可能不稳定(${error.classRoomErrorCode.code.toString() + error.reason})"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * Resets the flag and text but leaves visibility alone, so the text is seen only if the banner
     * is already showing.
     */
    override fun onConnected() {
        connected = true
        stateView.text = "课堂恢复，请继续上课"
    }

    @SuppressLint("SetTextI18n")
    override fun onFailure(error: ClassRoomError) {
        connected = false
        stateView.text = "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})正在尝试自动恢复，请等待或退出课堂重新进入"
        if (stateView.visibility != View.VISIBLE) {
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * Treated as the other side leaving; ignored while disconnected.
     */
    override fun onDestroy() {
        if (!connected) {
            return
        }
        leaveRoom()
    }

    /**
     * Pause and stop both reset connected and hide the banner with empty text, and leave the room
     * state untouched.
     */
    override fun onPause() {
        connected = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }

    override fun onStop() {
        connected = true
        stateView.text = ""
        stateView.visibility = View.GONE
    }

}
