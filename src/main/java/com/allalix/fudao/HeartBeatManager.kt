/*
 * Keeps two periodic heartbeat requests running on java.util.Timer threads: a user heartbeat every
 * 20 s carrying the RTM flag, and a classroom heartbeat every 5 s carrying the RTM flag, RTC flag
 * and session id. Other code flips those flags with setRtmState and setRtcState while the timer
 * tasks read them, which is why they are AtomicIntegers. Successful classroom replies reset the
 * failure streak and go to heartBeatAction. Code 2003 ends the class, and the fifth consecutive
 * other failure fires an analytics event and onClassError. Each start should be paired with its
 * stop, which cancels the timer, drops it and resets the related state.
 */
package com.allalix.fudao

import android.net.ConnectivityManager
import android.support.v4.content.PermissionChecker
import android.util.Log
import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.UserStateService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.RoomHeartBeatReq
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.entity.UserHeartBeatReq
import com.allalix.fudao.util.NetErrorHelper
import com.allalix.network.YxHttpResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

object HeartBeatManager{

    private const val STATE_ACTIVE = 1
    private const val STATE_INACTIVE = 2

    /**
     * Both flags start inactive; the raw values 1 and 2 are sent to the server as they are.
     */
    private val rtmState = AtomicInteger(STATE_INACTIVE)
    private val rtcState = AtomicInteger(STATE_INACTIVE)

    private var userHeartBeatTimer: Timer? = null

    private var classroomHeartBeatTimer: Timer? = null

    /**
     * Counts consecutive classroom heartbeat failures; a success, a start or a stop sets it back
     * to 0.
     */
    private var failureCount = 0

    /**
     * Taken from the latest successful classroom reply and reported only as the first digit of the
     * failure state string.
     */
    private var otherDeviceConnected = false

    /**
     * Active simply means a classroom timer object exists, whether or not a task has run yet.
     */
    fun isClassroomHeartBeatActive(): Boolean = null != classroomHeartBeatTimer

    fun setRtmState(active: Boolean) {
        if (active) {
            rtmState.set(STATE_ACTIVE)
        } else {
            rtmState.set(STATE_INACTIVE)
        }
    }

    fun setRtcState(active: Boolean) {
        if (active) {
            rtcState.set(STATE_ACTIVE)
        } else {
            rtcState.set(STATE_INACTIVE)
        }
    }

    fun startUserHeartBeat() {
        if (YxFudao.instance.debugMode) {
            Log.i("fudao-sdk", "HeartBeatManager startUserHeartBeat")
        }
        // An existing timer is reused, so each call adds another task to it.
        if (userHeartBeatTimer == null) {
            userHeartBeatTimer = Timer()
        }
        // The first request fires immediately (delay 0), then at a fixed delay of 20,000 ms.
        userHeartBeatTimer?.schedule(UserHeartBeatTimerTask(), 0, 20 * 1000)

        YxFudao.instance.clientLogApi?.userHeartBeatStart()

    }

    fun stopUserHeartBeat() {
        if (YxFudao.instance.debugMode) {
            Log.i("fudao-sdk", "HeartBeatManager stopUserHeartBeat")
        }
        // A cancelled Timer cannot accept new tasks, so it is nulled so that the next start builds
        // a fresh one.
        userHeartBeatTimer?.cancel()
        userHeartBeatTimer = null
        // The next user heartbeat reports inactive until setRtmState(true) is called again.
        rtmState.set(STATE_INACTIVE)

        YxFudao.instance.clientLogApi?.userHeartBeatStop()

    }

    fun startClassroomHeartBeat(sessionId: Int, heartBeatAction: (roomHeartBeatResp: RoomHeartBeatResp) -> Unit,
                                onClassroomFinished: () -> Unit,
                                onClassError: (classRoomError: ClassRoomError) -> Unit,
                                compositeDisposable: CompositeDisposable
    ) {
        if (YxFudao.instance.debugMode) {
            Log.i("fudao-sdk", "HeartBeatManager startClassroomHeartBeat")
        }
        if (classroomHeartBeatTimer == null) {
            classroomHeartBeatTimer = Timer()
        }
        // Resetting before scheduling lets a new session start with a clean failure streak and no
        // stale other-device flag.
        failureCount = 0
        otherDeviceConnected = false
        classroomHeartBeatTimer?.schedule(ClassroomHeartBeatTask(sessionId, heartBeatAction, onClassroomFinished, onClassError, compositeDisposable), 0, 5000)
        YxFudao.instance.clientLogApi?.classroomHeartBeatStart()

    }

    fun stopClassroomHeartBeat(sessionId: Int) {
        if (YxFudao.instance.debugMode) {
            Log.i("fudao-sdk", "HeartBeatManager stopClassroomHeartBeat")
        }
        if (isClassroomHeartBeatActive()) {
            YxFudao.instance.clientLogApi?.classroomHeartBeatStop(sessionId)
        }
        classroomHeartBeatTimer?.cancel()
        classroomHeartBeatTimer = null
        failureCount = 0
        otherDeviceConnected = false
        // Only the RTC flag is cleared here; the RTM flag belongs to the user heartbeat and is
        // cleared in stopUserHeartBeat.
        rtcState.set(STATE_INACTIVE)
    }

    // state digits, in order: other device connected, rtm active, rtc active, network available
    private fun reportClassroomHeartBeatFailed(sessionId: Int) {
        // Builds a four-character string of 0/1 digits; for example, another device connected, RTM
        // active, RTC inactive and network available gives "1101".
        val params = mapOf("state" to ((if (otherDeviceConnected) 1 else 0).toString()
                + (if (rtmState.get() == STATE_ACTIVE) 1 else 0)
                + (if (rtcState.get() == STATE_ACTIVE) 1 else 0)
                + if (isNetworkAvailable()) 1 else 0), "sessionId" to sessionId.toString())
        YxFudao.instance.umengEventApi?.logEventWithParams("classroom_heart_beat_failed", params)
    }

    /**
     * Created lazily on first use, which normally happens on the timer thread.
     */
    private val classRoomService by lazy { createService(classService = RoomService::class.java) }

    private val userService by lazy { createService(classService = UserStateService::class.java) }

    private fun isNetworkAvailable(): Boolean {
        // Returns false when the network-state permission is missing (a result other than 0 means
        // not granted), when there is no active network, or when that network is not available and
        // connected.
        val manager = YxFudao.instance.config.context.getSystemService("connectivity") as ConnectivityManager
        val permissionChecked = PermissionChecker.checkSelfPermission(YxFudao.instance.config.context, "android.permission.ACCESS_NETWORK_STATE")
        return permissionChecked == 0 && manager.activeNetworkInfo != null && manager.activeNetworkInfo.isAvailable && manager.activeNetworkInfo.isConnected
    }

    private class UserHeartBeatTimerTask : TimerTask() {
        override fun run() {
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", "HeartBeatManager UserHeartBeatTimerTask run rtmState == ${rtmState.get()}")
            }
            // Both the result and any error are ignored, and the subscription is not kept, so a
            // user heartbeat cannot be disposed once sent.
            userService.userHeartbeat(UserHeartBeatReq(rtmState.get())).subscribe({ }, { })
        }
    }

    private class ClassroomHeartBeatTask(private val sessionId: Int, private val heartBeatAction: (roomHeartBeatResp: RoomHeartBeatResp) -> Unit,
                                         private val onClassroomFinished: () -> Unit,
                                         private val onClassError: (classRoomError: ClassRoomError) -> Unit,
                                         private val compositeDisposable: CompositeDisposable) : TimerTask() {
        override fun run() {
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", "HeartBeatManager ClassroomHeartBeatTask run rtmState == ${rtmState.get()},rtcState == ${rtcState.get()}")
            }
            // Captured before the request so that the error branch can measure how long it took.
            val now = System.currentTimeMillis()
            classRoomService.roomHeartbeat(RoomHeartBeatReq(rtmState.get(), rtcState.get(), sessionId))
                    .subscribe(Consumer<YxHttpResult<RoomHeartBeatResp>> {
                        if (it.code == 0) {
                            failureCount = 0
                            if (it.data != null) {
                                heartBeatAction.invoke(it.data!!)
                                // A device value other than 0 is taken to mean another client is
                                // connected; it is set after heartBeatAction runs.
                                otherDeviceConnected = it.data!!.otherClientInfo.device != 0
                            }
                        } else {
                            YxFudao.instance.clientLogApi?.classroomHeartBeatError(NetErrorHelper.instance.describeResult(it))
                            // Integer division turns the duration into whole heartbeat periods;
                            // for example, 12,300 ms becomes "2".
                            val duration = System.currentTimeMillis() - now
                            YxFudao.instance.umengEventApi?.logEventWithParams("classroom_heart_beat_duration", mapOf("errorCode" to it.code.toString(), "duration" to (duration / 5000).toString()))
                            // 2003: the server reports the classroom as finished
                            if (it.code != 2003) {
                                // Code 2003 is excluded from the failure streak, so a finished
                                // class never also raises the heartbeat error.
                                countFailure()
                            } else {
                                onClassroomFinished.invoke()
                                YxFudao.instance.clientLogApi?.classroomFinishedByServer()
                            }
                        }

                    }, Consumer<Throwable> {
                        // A thrown error, such as a transport failure, counts exactly like a
                        // non-zero result code.
                        countFailure()
                    }).addTo(compositeDisposable)
        }

        private fun countFailure() {
            ++failureCount
            // The equality test fires only once per streak. For example, five failures in a row
            // trigger at the fifth, further failures stay silent until a success, start or stop
            // resets the count, and four failures followed by a success start over from 0.
            if (failureCount == 5) {
                reportClassroomHeartBeatFailed(sessionId)
                onClassError.invoke(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR, 6000))
            }
        }
    }
}
