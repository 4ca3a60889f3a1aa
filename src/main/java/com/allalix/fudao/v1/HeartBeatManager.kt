/*
 * Keeps two periodic heartbeats going to the server. A user heartbeat runs every 20 seconds and
 * reports the RTM state; a classroom heartbeat runs every 5 seconds and reports the RTM and RTC
 * states for a session. Callers set the two atomic state flags, and each timer tick reads them
 * into its request. Classroom responses go to a caller callback: code 2003 ends the class, and the
 * fifth consecutive failure logs an analytics event and raises a heart-beat error. Stopping
 * cancels the timer, clears the counters and turns the related flag off.
 */
package com.allalix.fudao.v1

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.support.v4.content.PermissionChecker
import com.allalix.fudao.v1.api.RoomService
import com.allalix.fudao.v1.api.UserStateService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.RoomHeartBeatReq
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.api.entity.UserHeartBeatReq
import com.allalix.fudao.v1.util.NetErrorHelper
import com.allalix.network.YxHttpResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

object HeartBeatManager {
    /**
     * These raw values go into the request bodies: 1 means active and 2 means inactive.
     */
    private const val STATE_OFF = 2
    private const val STATE_ON = 1
    private var classroomTimer: Timer? = null
    private var userTimer: Timer? = null
    /**
     * Updated from each successful classroom response and read only when building the failure
     * report.
     */
    private var otherDeviceOnline = false
    /**
     * Counts consecutive classroom heartbeat failures; start, stop and any successful response
     * reset it to 0.
     */
    private var errorCount = 0
    /**
     * Atomic because setters run on the caller's thread while Timer tasks read the value on the
     * Timer's own background thread.
     */
    private var rtmState: AtomicInteger = AtomicInteger(STATE_OFF)
    private var rtcState: AtomicInteger = AtomicInteger(STATE_OFF)

    /**
     * Lazy, so each service is built the first time a heartbeat tick uses it.
     */
    private val classRoomService: RoomService by lazy {
        createService(clazz = RoomService::class.java)
    }
    private val userService: UserStateService by lazy {
        createService(clazz = UserStateService::class.java)
    }


    /**
     * Only stopClassroomHeartBeat clears the timer, so this stays true from the first start until
     * a stop.
     */
    fun isClassroomHeartBeatRunning(): Boolean {
        return classroomTimer != null
    }


    fun setRtmActive(active: Boolean) {
        if (active) {
            rtmState.set(STATE_ON)
        } else {
            rtmState.set(STATE_OFF)
        }
    }

    fun setRtcActive(active: Boolean) {
        if (active) {
            rtcState.set(STATE_ON)
        } else {
            rtcState.set(STATE_OFF)
        }
    }

    fun startUserHeartBeat() {
        if (YxFudao.isDebugMode) {
            android.util.Log.i("fudao-sdk", "HeartBeatManager startUserHeartBeat")
        }
        if (userTimer == null) {
            userTimer = Timer()
        }
        // The delay of 0 sends the first beat at once; each call to this method schedules one more
        // repeating task on the timer.
        userTimer?.schedule(UserHeartBeatTimerTask(), 0, 20000L)
        YxFudao.clientLogApi?.userHeartBeatStarted()
    }

    fun stopUserHeartBeat() {
        if (YxFudao.isDebugMode) {
            android.util.Log.i("fudao-sdk", "HeartBeatManager stopUserHeartBeat")
        }
        userTimer?.cancel()
        userTimer = null
        // Marks RTM off, so any classroom heartbeat that is still running reports RTM as inactive
        // from now on.
        rtmState.set(STATE_OFF)
        YxFudao.clientLogApi?.userHeartBeatStopped()
    }

    fun startClassroomHeartBeat(sessionId: Int, heartBeatResp: (RoomHeartBeatResp) -> Unit, onClassroomFinished: () -> Unit, onClassError: (ClassRoomError) -> Unit, compositeDisposable: CompositeDisposable) {
        if (YxFudao.isDebugMode) {
            android.util.Log.i("fudao-sdk", "HeartBeatManager startClassroomHeartBeat")
        }
        if (classroomTimer == null) {
            classroomTimer = Timer()
        }
        errorCount = 0
        otherDeviceOnline = false
        // Repeats every 5000 ms, so five failures in a row take about 25 seconds.
        classroomTimer?.schedule(ClassroomHeartBeatTask(sessionId, heartBeatResp, onClassroomFinished, onClassError, compositeDisposable), 0, 5000L)
        YxFudao.clientLogApi?.classroomHeartBeatStarted()
    }


    fun stopClassroomHeartBeat(sessionId: Int) {
        if (YxFudao.isDebugMode) {
            android.util.Log.i("fudao-sdk", "HeartBeatManager stopClassroomHeartBeat")
        }

        // The stop is logged only if a timer existed, so repeated stops are not logged.
        if (isClassroomHeartBeatRunning()) {
            YxFudao.clientLogApi?.classroomHeartBeatStopped(sessionId)
        }
        classroomTimer?.cancel()
        classroomTimer = null
        errorCount = 0
        otherDeviceOnline = false
        rtcState.set(STATE_OFF)
    }


    private class UserHeartBeatTimerTask : TimerTask() {
        override fun run() {
            if (YxFudao.isDebugMode) {
                android.util.Log.i("fudao-sdk", "HeartBeatManager UserHeartBeatTimerTask run rtmState == " + rtmState.get())
            }
            // The result and any error are both ignored, so a failed user heartbeat has no effect.
            userService.heartBeat(UserHeartBeatReq(rtmState.get())).subscribe({ }, { })
        }
    }


    private class ClassroomHeartBeatTask(val sessionId: Int,
                                         val heartBeatAction: (RoomHeartBeatResp) -> Unit,
                                         val onClassroomFinished: () -> Unit,
                                         val onClassError: (ClassRoomError) -> Unit,
                                         val compositeDisposable: CompositeDisposable) : TimerTask() {
        override fun run() {
            if (YxFudao.isDebugMode) {
                android.util.Log.i("fudao-sdk", "HeartBeatManager ClassroomHeartBeatTask run rtmState == " + rtmState.get() + ",rtcState == " + rtcState.get())
            }
            // Used below to report in the analytics event how long the failed request took.
            val beginTime = System.currentTimeMillis()
            classRoomService.roomHeartBeat(RoomHeartBeatReq(rtmState.get(), rtcState.get(), sessionId)).subscribe(object : io.reactivex.functions.Consumer<YxHttpResult<RoomHeartBeatResp>> {
                override fun accept(t: YxHttpResult<RoomHeartBeatResp>) {

                    if (t.code == 0) {
                        errorCount = 0;
                        t.data?.apply {
                            heartBeatAction(this)
                            // A device value of 0 means no other client is online.
                            otherDeviceOnline = this.otherClientInfo.device != 0
                        }
                    } else {
                        YxFudao.clientLogApi?.reportErrorMessage(NetErrorHelper.formatResult(t))
                        val duration = System.currentTimeMillis() - beginTime
                        // Duration is given in 5-second periods: for example, 12000 ms becomes
                        // "2".
                        val params = mapOf<String, String>("errorCode" to t.code.toString(), "duration" to (duration / 5000).toString())
                        YxFudao.umengEventApi?.onEventWithParams("classroom_heart_beat_duration", params)
                        // Code 2003 ends the class without adding to the error count. The timer
                        // itself keeps running until someone calls stop.
                        if (t.code == 2003) {
                            onClassroomFinished()
                            YxFudao.clientLogApi?.classroomFinished()
                        } else {
                            countFailure()
                        }
                    }
                }
            }, io.reactivex.functions.Consumer<Throwable> {
                // Transport errors and non-zero codes other than 2003 count the same way.
                countFailure()
            }).addTo(compositeDisposable)
        }

        private fun countFailure() {
            errorCount++;
            // Checks for exactly 5, so the error fires once, on the fifth consecutive failure. The
            // sixth and later failures do nothing until a success resets the count.
            if (errorCount == 5) {
                reportClassroomHeartBeatFailed(sessionId)
                onClassError(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR, 6000))
            }
        }
    }


    private fun reportClassroomHeartBeatFailed(sessionId: Int) {
        //端的状态
        val rFlag = ""
        // Builds four 0/1 digits in the order other device, RTM, RTC, network. For example,
        // another device online, RTM on, RTC off and a working network give "1101".
        val state = rFlag +
                (if (otherDeviceOnline) 1 else 0) +
                (if (rtmState.get() == STATE_ON) 1 else 0) +
                (if (rtcState.get() == STATE_ON) 1 else 0) +
                (if (isNetworkAvailable()) 1 else 0)
        val params = mapOf<String, String>("state" to state, "sessionId" to sessionId.toString())
        YxFudao.umengEventApi?.onEventWithParams("classroom_heart_beat_failed", params)
    }

    private fun isNetworkAvailable(): Boolean {
        val mConnectivityManager = YxFudao.config.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without ACCESS_NETWORK_STATE the network is reported as unavailable.
        if (PermissionChecker.checkSelfPermission(YxFudao.config.context, Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED && mConnectivityManager != null) {
            // True only if there is an active network and it is both available and connected.
            return mConnectivityManager.activeNetworkInfo != null && mConnectivityManager.activeNetworkInfo.isAvailable && mConnectivityManager.activeNetworkInfo.isConnected
        }
        return false
    }
}
