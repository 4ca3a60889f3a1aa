/*
 * Runs two periodic heartbeats on java.util.Timer threads. The user heartbeat fires every 20
 * seconds and reports the RTC state. The class heartbeat fires every 5 seconds and reports RTC
 * state, RTM state and the session id. Both flags are shared atomics, set through setRtcConnected
 * and setRtmConnected and read on each tick. The class task hands server data to the caller's
 * callback, signals the end of the room on code 2003, and raises a heartbeat error on the fifth
 * consecutive failure.
 */
package com.allalix.fudao.v4

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import androidx.core.content.PermissionChecker
import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.UserStateService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.RoomHeartBeatReq
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.UserHeartBeatReq
import com.allalix.fudao.v4.util.NetErrorHelper
import com.allalix.fudao.v4.util.TAG
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

object HeartBeatManager {
    /**
     * These integers are sent to the server in both heartbeat requests. Every flag starts at
     * STATE_OFF and is reset to it.
     */
    private const val STATE_ON = 1
    private const val STATE_OFF = 2

    private var userTimer: Timer? = null
    private var classTimer: Timer? = null
    /**
     * Counts consecutive class heartbeat failures. It is written from the heartbeat result
     * callbacks and reset to 0 by any successful response, start or stop.
     */
    private var failCount = 0
    /**
     * Last known presence of another client, taken from the latest heartbeat data. It only feeds
     * the failure report.
     */
    private var otherClientOnline = false

    //是否已连接或者加入
    private var rtcState: AtomicInteger = AtomicInteger(STATE_OFF)
    private var rtmState: AtomicInteger = AtomicInteger(STATE_OFF)

    private val classRoomService by lazy { createService(sClass = RoomService::class.java) }

    private val userService by lazy { createService(sClass = UserStateService::class.java) }

    /**
     * Returns false when ACCESS_NETWORK_STATE is not granted, so a missing permission reads as no
     * network in the failure report.
     */
    private fun isNetworkConnected(): Boolean {
        val context = YxFudao.config.context
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val permission = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
        return permission == PermissionChecker.PERMISSION_GRANTED &&
                connectivityManager?.activeNetworkInfo != null &&
                connectivityManager.activeNetworkInfo.isAvailable &&
                connectivityManager.activeNetworkInfo.isConnected
    }

    fun startUserHeartBeat() {
        if (YxFudao.isLoginEnabled) {
            Log.d(TAG, "HeartBeatManager startUserHeartBeat")
        }
        userTimer ?: let { userTimer = Timer() }
        // Each request sends the current RTC state (1 on, 2 off). A failed request is only
        // logged.
        userTimer?.schedule(UserHeartBeatTimerTask(), 0, 20000)

        YxFudao.clientLogApi?.onlineHeartbeatStart()
    }

    fun stopUserHeartBeat() {
        if (YxFudao.isLoginEnabled) {
            Log.d(TAG, "HeartBeatManager stopUserHeartBeat")
        }
        userTimer?.cancel()
        // Nulling the cancelled timer lets the next start build a new one, since a cancelled
        // java.util.Timer rejects further tasks.
        userTimer = null
        rtcState.set(STATE_OFF)

        YxFudao.clientLogApi?.onlineHeartbeatStop()
    }

    fun setRtcConnected(connected: Boolean) {
        if (connected) {
            rtcState.set(STATE_ON)
        } else {
            rtcState.set(STATE_OFF)
        }
    }

    fun isClassHeartBeatRunning() = classTimer != null

    fun startClassHeartBeat(sessionId: Int, heartBeatResp: (RoomHeartBeatResp) -> Unit, onClassroomFinished: () -> Unit, onClassError: (ClassRoomError) -> Unit, compositeDisposable: CompositeDisposable) {
        if (YxFudao.isLoginEnabled) {
            Log.d(TAG, "HeartBeatManager startClassHeartBeat")
        }
        classTimer ?: let { classTimer = Timer() }
        failCount = 0
        otherClientOnline = false
        classTimer?.schedule(ClassroomHeartBeatTask(sessionId, heartBeatResp, onClassroomFinished, onClassError, compositeDisposable), 0, 5000)

        YxFudao.clientLogApi?.classHeartbeatStart()
    }

    fun stopClassHeartBeat(sessionId: Int) {
        if (YxFudao.isLoginEnabled) {
            Log.d(TAG, "HeartBeatManager stopClassHeartBeat")
        }
        if (isClassHeartBeatRunning()) YxFudao.clientLogApi?.classHeartbeatStop(sessionId)
        classTimer?.cancel()
        classTimer = null
        failCount = 0
        otherClientOnline = false
        rtmState.set(STATE_OFF)
    }

    fun setRtmConnected(connected: Boolean) {
        if (connected) {
            rtmState.set(STATE_ON)
        } else {
            rtmState.set(STATE_OFF)
        }
    }

    private fun booleanToBit(value: Boolean) = if (value) 1 else 0

    private fun reportHeartBeatFailed(sessionId: Int) {
        // Builds a four-digit string in the order other client, RTC, RTM, network. For example, no
        // other client, RTC off, RTM on and network up gives "0101".
        val state = "" + booleanToBit(otherClientOnline) +
                booleanToBit(rtcState.get() == STATE_ON) +
                booleanToBit(rtmState.get() == STATE_ON) +
                booleanToBit(isNetworkConnected())
        YxFudao.umengEventApi?.trackEventWithParams("classroom_heart_beat_failed", mapOf("state" to state, "sessionId" to sessionId.toString()))
    }

    private class UserHeartBeatTimerTask : TimerTask() {
        override fun run() {
            if (YxFudao.isLoginEnabled) {
                Log.d(TAG, "HeartBeatManager UserHeartBeatTimerTask run rtmState == ${rtcState.get()}")
            }
            userService.userHeartbeat(UserHeartBeatReq(rtcState.get())).subscribe({ }, { e ->
                Log.w(TAG, "HeartBeatManager user heartbeat error", e)
            })
        }
    }

    /**
     * Each tick's subscription is added to the caller's CompositeDisposable, so disposing it drops
     * the results of pending requests. The timer keeps firing until stopClassHeartBeat is called.
     */
    private class ClassroomHeartBeatTask(val sessionId: Int, val heartBeatAction: (RoomHeartBeatResp) -> Unit, val onClassroomFinished: () -> Unit, val onClassError: (ClassRoomError) -> Unit, val compositeDisposable: CompositeDisposable) : TimerTask() {
        override fun run() {
            if (YxFudao.isLoginEnabled) {
                Log.d(TAG, "HeartBeatManager ClassroomHeartBeatTask run rtmState == ${rtcState.get()},rtcState == ${rtmState.get()}")
            }
            val startTime = System.currentTimeMillis()
            classRoomService.roomHeartbeat(RoomHeartBeatReq(rtcState.get(), rtmState.get(), sessionId)).subscribe({ resp ->
                if (resp.code == 0) {
                    //heartbeat succeed
                    failCount = 0
                    if (resp.data != null) {
                        heartBeatAction(resp.data!!)
                        // Any non-zero device value counts as another client online.
                        otherClientOnline = resp.data!!.otherClientInfo.device != 0
                    }
                } else {
                    YxFudao.clientLogApi?.classHeartbeatFail(NetErrorHelper.describeResult(resp))
                    val endTime = System.currentTimeMillis()
                    // Duration is reported in whole 5-second units by integer division. A reply
                    // after 12000 ms sends "2", and any reply under 5000 ms sends "0".
                    YxFudao.umengEventApi?.trackEventWithParams("classroom_heart_beat_duration", mapOf(
                            "errorCode" to resp.code.toString(),
                            "duration" to ((endTime - startTime) / 5000).toString()))
                    //heartbeat failed
                    if (resp.code == 2003) {
                        //room finished
                        onClassroomFinished()

                        // Code 2003 does not count as a failure. This task does not cancel the
                        // timer, so ticks continue until stopClassHeartBeat is called.
                        YxFudao.clientLogApi?.classFinished()
                    } else {
                        countFailure()
                    }
                }
            }, { e ->
                Log.w(TAG, "HeartBeatManager class heartbeat error", e)
                // Transport errors count toward the same limit as non-zero codes.
                countFailure()
            }).addTo(compositeDisposable)
        }

        private fun countFailure() {
            // Fires only when the counter reaches exactly 5. Four failures followed by a success
            // start over from 0, and a sixth or later failure raises nothing until a success,
            // start or stop resets the count.
            if (++failCount == 5) {
                reportHeartBeatFailed(sessionId)
                //heartBeatFailed
                onClassError(ClassRoomError(classRoomErrorCode = ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR, reason = 6000))
            }
        }
    }
}
