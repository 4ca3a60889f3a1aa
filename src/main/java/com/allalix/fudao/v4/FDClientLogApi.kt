package com.allalix.fudao.v4

import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudao.v4.rtm.YxRTM

/**
 * Event hooks for classroom logging. Every member records an event except currentTime, which
 * returns a value. In the shown code it is reached through a nullable YxFudao.clientLogApi, so no
 * hook is guaranteed to run.
 */
interface FDClientLogApi {
    fun inputClassTypeId()

    fun inputNetworkRetryCount(count: Int)

    fun networkRetryExhausted()

    fun enterClassroomSuccess()

    fun userHeartBeatStopped()

    fun receiverRtmChannelJoined()

    fun receiverRtmLoggedIn()

    fun receiverRtcChannelJoined()

    fun receiverRtcConnected()

    fun rtmChannelJoinFailed()

    fun rtmLoginFailed()

    fun rtcChannelJoinFailed()

    fun rtcVideoStreamConnected()

    fun roomBeginWithoutNetwork()

    fun roomBeginWithNetwork()

    fun defaultScrollToChat()

    fun defaultScrollToToolbar()

    fun pullStreamFailed()

    fun toggleDolby()

    fun headsetVolumeFixed()

    fun senderRtmChannelConnected()

    fun classHeartBeatStarted()

    fun latestNoticeFetchFailed()

    fun networkWarning()

    fun roomIdError()

    fun userIdError()

    fun heartBeatRoomFinished()

    fun tryRtmLogin()

    fun rtmLoginAttempt(count: Int)

    fun countsReported(first: Int, second: Int)

    fun codeWithMessage(code: Int, message: String)

    /**
     * A default on an interface member belongs to this declaration, and overriding implementations
     * cannot restate it. A call that omits name or detail passes an empty string, not null.
     */
    fun rtcOnApiCallExecuted(code: Int, name: String? = "", detail: String? = "")

    fun roomReadyJoined(value: Int, flag: Boolean)

    fun classCallStartError(error: ClassCallStartError)

    fun classRoomError(error: ClassRoomError)

    fun loginError(error: LoginError)

    fun rtcConnectionStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason)

    fun rtmConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason)

    fun tryEnterClassroom(message: String)

    fun messageWithValue(message: String, value: Int)

    fun enterClassroom(first: String, second: String)

    fun detailReported(first: String, second: String, third: String)

    /**
     * The list may be null, so implementations must accept a null argument.
     */
    fun enterClassroomLoginError(list: List<String>?)

    fun tryLinkMic(flag: Boolean)

    fun rtmLoginFlags(first: Boolean, second: Boolean)

    fun enterClassroomWithoutLogin()

    fun rtmLoginStart()

    fun loginFailCount(count: Int)

    fun enterClassroomLoginFailed(first: Int, second: Int)

    fun rtmError(code: Int, message: String)

    fun rtmErrorState(code: Int, flag: Boolean)

    fun rtmLoginError(message: String)

    fun enterClassRoomInfo(first: String, second: String)

    fun rtmLogin(flag: Boolean)

    fun rtmReloginOnTokenInvalid()

    fun rtcTryLogin()

    fun rtcLoginAttempt(count: Int)

    fun rtcStats(first: Int, second: Int)

    fun joinedStatus(code: Int, message: String)

    fun tryQuit(value: Int, flag: Boolean)

    fun otherDeviceOnStage(message: String)

    /**
     * When detail is omitted it arrives as an empty string. It is null only when a caller passes
     * null explicitly.
     */
    fun rtcCreateError(name: String, detail: String? = "")

    fun rtcLogin(flag: Boolean)

    fun rtcError()

    fun sendMicStatus()

    fun receivedMicStatus(status: Int)

    fun receivedSpecialInputType(first: Int, second: Int)

    fun receivedMessage(message: String)

    fun receivedDeviceStatus(first: String, second: String)

    fun markMicStatus(flag: Boolean)

    fun receivedReward()

    fun chargeCardReplyUpdateReportedStatus(status: Int)

    fun rtcConnectRequest(first: Int, second: Int)

    fun chargeCard(message: String)

    fun rtcReplaceRequest(flag: Boolean)

    fun userHeartBeatStarted()

    fun makeOut(value: Int)

    fun relatedUserInfo(message: String)

    fun rtmChannelJoinError(flag: Boolean)

    fun classroomEnd()

    fun enterGroupFailed(code: Int)

    fun rtmChannelJoin(message: String)

    fun linkNetworkSwitch(flag: Boolean)

    fun reportClassroomError()

    /**
     * This takes the session id as an Int, while classSessionOpen takes a String.
     */
    fun classHeartBeatStopped(sessionId: Int)

    fun rtmLoginWhileLoggedOut(message: String?)

    fun classroomBegin(flag: Boolean)

    fun logEnd()

    fun tryJoinGroup(groupId: Int)

    fun classHeartBeatError(message: String)

    fun rtmErrorOccurred(flag: Boolean)

    /**
     * This is the only member that returns a value instead of recording an event.
     */
    fun currentTime(): Long

    fun retryJoinGroup(groupId: Int)

    fun joinedGroupFailed(message: String)

    fun rtmTryLogin(flag: Boolean)

    fun tryLeaveJoinedGroupFailed()

    fun enterClassroomFailed(code: Int)

    fun resourceUsed(message: String?)

    fun classroomEndState(flag: Boolean)

    fun enterGroupReady()

    fun groupReady(groupId: Int)

    fun classroomLogin(message: String)

    fun makeIn(flag: Boolean)

    fun log(msg: String)

    fun exitedSubGroup()

    fun exitClassroomError(code: Int)

    fun rtcJoin(message: String)

    fun exitClassroom()

    fun enterNotice(value: Int)

    fun rtcChannel(message: String)

    fun exitedNotice()

    fun classroomAlreadyFinished(value: Int)

    /**
     * An omitted session id arrives as "@". An implementation cannot tell that apart from a caller
     * that passed "@" itself.
     */
    fun classSessionOpen(sessionId: String = "@")

    fun exitedGroup()

    fun exitGroup(groupId: Int)

    fun leaveRoom(message: String)

    fun nonRoomReady()

    fun exitFinishButton(value: Int)

    fun exitedMainGroup(message: String)

    fun exitedSmallGroup()

    fun exitSmallError(value: Int)

    fun dismiss(message: String)

    fun exitedMain()

    fun clickFinishButton(value: Int)

    fun exitMain(message: String?)

    fun encoded()

    fun fail(code: Int)

    fun classroomLoginSuccess(message: String)

    fun decoded()

    fun joinLogin(value: Int)

    fun tryExit()

    fun tryJoinClassroom(value: Int)

    fun callRetry()

    fun rtmLoginResult(code: Int)

    fun exitIfNotJoined()

    fun tryJoin(value: Int)

    fun boldLeaveButton()

    fun leaveButton(value: Int)

    fun enterClassRoomCalled()

    fun leaveFlag(value: Int)

    /**
     * Both tags can be read from anywhere but only assigned inside this companion, so outside code
     * sees them as fixed.
     */
    companion object {
        var actionTag: String = "action"
            private set

        var agoraTag: String = "agora"
            private set
    }

}
