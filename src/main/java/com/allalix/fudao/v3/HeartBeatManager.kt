/*
 * Runs two periodic heartbeats on java.util.Timer threads: a user heartbeat every 20 seconds that
 * carries the RTM state, and a classroom heartbeat every 5 seconds for one session that carries
 * the RTM and RTC states. The set*Connected methods write the shared atomic states that each tick
 * reads. A classroom response with code 0 resets the failure counter and goes to the caller's
 * callback. Code 2003 ends the class, and any other error or network failure counts toward a
 * fifth-failure report and error callback. The stop methods cancel their timer, clear the counters
 * and mark the related state disconnected.
 */
package com.allalix.fudao.v3

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.content.PermissionChecker
import com.allalix.fudao.v3.api.RoomService
import com.allalix.fudao.v3.api.UserStateService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.RoomHeartBeatReq
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.UserHeartBeatReq
import com.allalix.fudao.v3.util.NetErrorHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

object HeartBeatManager {


    @SuppressLint("CheckResult")
    private class UserHeartBeatTimerTask : TimerTask() {
        /**
         * Fire-and-forget: both subscribe handlers are empty, so the response and any error are
         * dropped.
         */
        override fun run() {
            YxFudao.debugEnabled
            userService.userHeartbeat(UserHeartBeatReq(rtmState.get())).subscribe({}, {})
        }
    }

    @SuppressLint("CheckResult")
    private class ClassroomHeartBeatTask(val sessionId: Int,
                                         val heartBeatAction: (RoomHeartBeatResp) -> Unit,
                                         val onClassroomFinished: () -> Unit,
                                         val onClassError: (ClassRoomError) -> Unit,
                                         val compositeDisposable: CompositeDisposable) : TimerTask() {


        override fun run() {
            YxFudao.debugEnabled
            val start = System.currentTimeMillis()
            // The subscription is added to the caller's CompositeDisposable, so disposing it drops
            // responses still in flight.
            classRoomService.roomHeartbeat(RoomHeartBeatReq(rtmState.get(), rtcState.get(), sessionId)).subscribe(Consumer {
                if (it.code == 0) {
                    failCount = 0
                    it.data?.let { data ->
                        heartBeatAction(data)
                        // The flag is true whenever the response reports a device other than 0,
                        // and it becomes the first digit of the failure report.
                        otherClientOnline = data.otherClientInfo.device != 0
                    }
                } else {
                    YxFudao.clientLogApi?.logClassIText(NetErrorHelper.describeResult(it))
                    // Elapsed time is reported in whole 5-second buckets by integer division, for
                    // example 12,000 ms gives "2".
                    val duration = System.currentTimeMillis() - start
                    YxFudao.umengEventApi?.onEventWithParams(
                            "classroom_heart_beat_duration",
                            mapOf(Pair("errorCode", it.code.toString()),Pair("duration",(duration/(5 * 1000)).toString())))
                    // Code 2003 finishes the class without counting a failure, but the timer keeps
                    // firing until stopClassroomHeartBeat is called.
                    if (it.code == 2003) {
                        onClassroomFinished()
                        YxFudao.clientLogApi?.logClassEnterZ()
                    } else {
                        countFailure()
                    }
                }
            }, Consumer<Throwable> {
                countFailure()
            }).addTo(compositeDisposable)
        }

        /**
         * Counts failures since the last success. The report fires only when the count equals
         * exactly 5, so later failures do not report again until a success resets it to 0.
         */
        private fun countFailure() {
            failCount++
            if (failCount == 5) {
                reportHeartBeatFailed(sessionId)
                onClassError(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR, 6000))
            }
        }
    }

    private const val STATE_DISCONNECTED = 2
    private const val STATE_CONNECTED = 1

    private val classRoomService: RoomService by lazy {  createService(clazz = RoomService::class.java) }
    private val userService: UserStateService by lazy {  createService(clazz = UserStateService::class.java) }
    private var classroomHeartBeatTimer: Timer? = null
    private var userHeartBeatTimer: Timer? = null
    /**
     * Shared by every classroom task, and reset on start, stop and each successful response.
     */
    private var failCount = 0
    private var otherClientOnline = false

    private var rtmState = AtomicInteger(STATE_DISCONNECTED)
    private var rtcState = AtomicInteger(STATE_DISCONNECTED)

    fun startUserHeartBeat() {
        YxFudao.debugEnabled
        if (userHeartBeatTimer == null) {
            userHeartBeatTimer = Timer()

        }
        // Runs at once and then every 20,000 ms. An existing timer is reused, and every call adds
        // another task to it.
        userHeartBeatTimer?.schedule(UserHeartBeatTimerTask(), 0, 1000 * 20)
        YxFudao.clientLogApi?.logClassF()
    }

    fun stopUserHeartBeat() {
        YxFudao.debugEnabled
        // A cancelled Timer rejects new tasks, so it is nulled here to let the next start create a
        // fresh one.
        userHeartBeatTimer?.cancel()
        userHeartBeatTimer = null
        rtmState.set(STATE_DISCONNECTED)
        YxFudao.clientLogApi?.logClassEnterD()
    }

    /**
     *  开始课堂心跳汇报
     */
    fun startClassroomHeartBeat(sessionId: Int,
                                heartBeatResp: (RoomHeartBeatResp) -> Unit,
                                onClassroomFinished: () -> Unit,
                                onClassError: (ClassRoomError) -> Unit,
                                compositeDisposable: CompositeDisposable) {
        YxFudao.debugEnabled
        if (classroomHeartBeatTimer == null) {
            classroomHeartBeatTimer = Timer()
        }
        // Cleared before scheduling so a new session starts from zero failures and no other client
        // seen.
        failCount = 0
        otherClientOnline = false
        classroomHeartBeatTimer?.schedule(ClassroomHeartBeatTask(sessionId, heartBeatResp,
                onClassroomFinished, onClassError, compositeDisposable), 0, 1000 * 5)

        YxFudao.clientLogApi?.logClassEnterU()
    }


    /**
     * Reports only whether a timer object exists, not whether a task is scheduled on it.
     */
    fun isClassroomHeartBeatRunning() : Boolean {
        return classroomHeartBeatTimer != null
    }

    /**
     * 结束课堂心跳汇报
     */
    fun stopClassroomHeartBeat(sessionId: Int) {
        YxFudao.debugEnabled
        if (isClassroomHeartBeatRunning()) {
            YxFudao.clientLogApi?.logClassHCode(sessionId)
        }
        classroomHeartBeatTimer?.cancel()
        classroomHeartBeatTimer = null
        failCount = 0
        otherClientOnline = false
        // Only the RTC state is reset here, and the RTM state is left to stopUserHeartBeat and
        // setRtmConnected.
        rtcState.set(STATE_DISCONNECTED)
    }

    /**
     * rtm 上报连接状态
     */
    fun setRtmConnected(connected: Boolean) {
        if (connected) {
            rtmState.set(STATE_CONNECTED)
        } else {
            rtmState.set(STATE_DISCONNECTED)
        }
    }

    /**
     * rtc 上报连接状态
     */
    fun setRtcConnected(connected: Boolean) {
        if (connected) {
            rtcState.set(STATE_CONNECTED)
        } else {
            rtcState.set(STATE_DISCONNECTED)
        }
    }

    private fun reportHeartBeatFailed(sessionId:Int){
        // Builds four digits from the flags for other client, RTM, RTC and network. For example,
        // "0101" means no other client, RTM disconnected, RTC connected and network available.
        val state = "${if(otherClientOnline) 1 else 0}${if(rtmState.get() == STATE_CONNECTED )1 else 0}${if (rtcState.get() == STATE_CONNECTED) 1 else 0}${if(isNetworkAvailable()) 1 else 0}"
        val params = mapOf(Pair("state",state),Pair("sessionId", sessionId.toString()))
        YxFudao.umengEventApi?.onEventWithParams("classroom_heart_beat_failed",params)
    }
    private fun isNetworkAvailable(): Boolean{
        val netMgr = YxFudao.config.context.getSystemService(Context.CONNECTIVITY_SERVICE)  as  ConnectivityManager
        // Returns false if the network-state permission is missing, there is no active network, or
        // the network is not available or not connected.
        if (PermissionChecker.checkSelfPermission(YxFudao.config.context, Manifest.permission.ACCESS_NETWORK_STATE) != PermissionChecker.PERMISSION_GRANTED || netMgr.activeNetworkInfo == null || !netMgr.activeNetworkInfo.isAvailable || !netMgr.activeNetworkInfo.isConnected){
            return false
        }
        return true
    }
}
