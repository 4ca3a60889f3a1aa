/*
 * Declares the client logging contract: error reports for login, call start and in-class failures,
 * many overloaded event loggers, RTC and RTM connection callbacks, and mark points. Overloads
 * differ only by parameter types, so the compiler picks the variant from the argument types at
 * each call site. The companion supplies two shared string keys.
 */
package com.allalix.fudao.v1

import com.allalix.fudao.v1.rtc.YxRTC
import com.allalix.fudao.v1.rtm.YxRTM

interface FDClientLogApi {

    /**
     * 错误上报
     */
    fun reportLoginError(loginError: LoginError)

    /**
     * Takes ClassCallStartError, whose reason defaults to 0 when the caller omits it.
     */
    fun reportClassCallStartError(callStartError: ClassCallStartError)

    /**
     * Takes ClassRoomError, whose reason also defaults to 0.
     */
    fun reportClassRoomError(classRoomError: ClassRoomError)


    /**
     * 事件日志
     */
    fun logAction()

    /**
     * No logAction overload accepts a nullable String, so a String? argument must be unwrapped
     * first, unlike with logRtmState, logMessage and logNotice.
     */
    fun logAction(value: Int)

    fun logAction(first: Int, second: Int)
    fun logAction(value: Int, message: String)

    fun logAction(value: Int, flag: Boolean)

    fun logAction(message: String)

    fun logAction(message: String, value: Int)

    fun logAction(flag: Boolean)

    fun logAction(first: Boolean, second: Boolean)

    fun logSession()

    fun logSession(value: Int)

    fun logSession(first: Int, second: Int)

    fun logSession(value: Int, flag: Boolean)

    fun logSession(flag: Boolean)

    fun logSession(first: String, second: String)

    fun logClassroom()

    fun logClassroom(value: Int)

    fun logClassroom(first: Int, second: Int)

    fun logClassroom(flag: Boolean)

    fun logClassroom(value: Int, flag: Boolean)

    fun logClassroom(message: String)

    fun logDevice()

    fun logDevice(value: Int)

    fun logDevice(first: Int, second: Int)

    fun logDevice(flag: Boolean)

    fun logDevice(message: String)

    fun logConnection()

    fun logConnection(value: Int)

    fun logConnection(first: Int, second: Int)

    fun logConnection(flag: Boolean)

    fun logConnection(connectionState: String)

    fun logRtmState()

    fun logRtmState(rtmState: Int)

    fun logRtmState(flag: Boolean)

    /**
     * This is the only logRtmState variant that takes null, so a String? argument resolves here.
     */
    fun logRtmState(errorMsg: String?)

    fun logMessage()

    fun logMessage(value: Int)

    fun logMessage(flag: Boolean)

    fun logMessage(message: String?)

    fun logStatistics()

    fun logStatistics(value: Int)

    fun logStatistics(renders: Boolean)

    fun logStatistics(statisticsErrorMsg: String)

    fun logNotice()

    fun logNotice(value: Int)

    fun logNotice(message: String?)

    fun logNotice(flag: Boolean)

    fun logJoinRtm()

    fun logJoinRtm(value: Int)

    fun logJoinRtm(flag: Boolean)

    fun logJoinRtm(joinRTMErrorMsg: String)

    fun logReturnToken()

    fun logReturnToken(availableType: Int)

    fun logReturnToken(flag: Boolean)

    fun logReturnToken(returnTokenErrorMsg: String)

    fun logRtcConnection()

    fun logRtcConnection(rtcConnectionState: Int)

    fun logRtcConnection(flag: Boolean)

    fun logRtcConnection(rtcConnectionStateErrorMsg: String)

    fun logJoinRtc()

    fun logJoinRtc(value: Int)

    fun logJoinRtc(joinRTCResultErrorMsg: String)

    fun logAudio()

    fun logAudio(value: Int)

    fun logVideo()

    fun logVideo(value: Int)

    fun logNetwork()

    fun logNetwork(value: Int)

    fun logHeartbeat()

    fun logHeartbeat(value: Int)

    fun logMember()

    fun logMember(value: Int)

    fun logCall()

    fun logCall(value: Int)

    fun logRole()

    fun logRole(value: Int)

    fun logRender()

    fun logRender(value: Int)

    fun logVolume()

    fun logVolume(value: Int)

    fun logQuality()

    fun logQuality(value: Int)

    fun logBoard()

    fun logBoard(value: Int)

    fun logPermission()

    fun logPermission(value: Int)

    fun logExit()

    /**
     * Defaults declared here apply to every implementation, because Kotlin forbids overrides from
     * redeclaring them; callers that omit api or result pass an empty string.
     */
    fun rtcOnApiCallExecuted(error: Int, api: String? = "", result: String? = "")

    fun rtcCreateError(thread: String, reason: String? = "")

    /**
     * When omitted, classroomType arrives as "@".
     */
    fun classSessionOpen(classroomType: String = "@")

    /**
     * Takes the nested state and reason types of YxRTC; the YxRTM counterpart below mirrors it.
     */
    fun rtcConnectionChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason)

    fun rtmConnectionChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason)

    /**
     * The list is nullable, so implementations must handle a null list as well as an empty one.
     */
    fun reportStringList(strList: List<String>?)

    /**
     * 监控打点
     */
    fun markStart()

    fun markReady()

    fun markJoin()

    fun markLeave()

    fun markLogin()

    fun markLogout()

    fun markConnect()

    fun markDisconnect()

    /**
     * This is the only mark function that returns a value, a Long; the others return Unit.
     */
    fun markElapsed(): Long

    fun markReconnect()

    fun markPause()

    fun markResume()

    fun markMute()

    fun markUnmute()

    fun markRetry()

    fun markTimeout()

    fun markCancel()

    fun markAccept()

    fun markRefuse()

    fun markClose()

    fun markFinish()

    fun markFlush()

    fun markUpload()

    fun markReset()

    /**
     * These are plain vals, not const, so they are read through the companion instance, for
     * example FDClientLogApi.actionKey.
     */
    companion object {

        val actionKey = "action"
        val providerKey = "agora"
    }
}
