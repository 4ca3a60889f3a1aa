/*
 * Handles classroom session callbacks for a FudaoActivity and turns them into sync dialogs,
 * alert-manager calls, error dialogs, toasts, and mic and video state on that activity. Heartbeats
 * carry the most data. Each one is stored on the activity, updates ClassSessionHolder's ended flag
 * and micState, feeds the info tool and alert manager, and decides whether remote video is marked
 * off. Mic-up, mic-down and invitation results also update ClassSessionHolder, then replay the
 * stored heartbeat into infoTool. Handlers read activity members such as classSession,
 * alertManager and micOnVideoHelper directly, so those must be set before events arrive.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.ClassroomWarning
import com.allalix.fudao.v3.ClassroomWarningCode
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.fudao.v3.classroom.GifInfo
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudao.v3.classroom.ServerQoS
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import java.util.regex.Pattern
import timber.log.Timber

/**
 * Apart from the compiled pattern, this class keeps no state of its own; all the state it reads
 * and writes lives on the activity or in ClassSessionHolder.
 */
class FudaoClassSessionListener(private val activity: FudaoActivity) : ClassSession.Listener {


    override fun onStateChanged(newState: Int) {
        super.onStateChanged(newState)
    }

    /**
     * A pause starts the sync dialog flow and a mute marks it failed; onSyncCompleted ends the
     * same flow with success.
     */
    override fun onPaused() {
        activity.syncDialogHelper.onSyncStarted()
    }

    override fun onMuted() {
        Timber.d("onSyncError()")
        activity.syncDialogHelper.onSyncFailed()
    }

    /**
     * A student only requests video auth when classBasicInfo is non-null, because the teacher id
     * comes from it; a teacher always requests it.
     */
    override fun onSyncCompleted() {
        activity.syncDialogHelper.onSyncSucceeded()
        ToastUtil.showShortToast(activity, "同步完成")
        if (activity.isTeacher) {
            EventCollector.instance.trackEvent("other_lxsk_Plsskjm")
        } else {
            EventCollector.instance.trackEvent("other_ydylx_lxtc_Bxsskjm")
        }
        activity.alertManager.onStop()
        activity.fudaoView.exitFudaoTool.dismissDialog()
        activity.fudaoView.toolsManager.resumeTools()
        activity.presenter.markVideoPlaying()
        if (activity.isTeacher) {
            activity.presenter.videoAuth()
        } else {
            activity.classBasicInfo?.let {
                activity.presenter.videoAuth(it.teacherId)
            }
        }
    }

    /**
     * It has no override modifier, so the session cannot reach it through the
     * ClassSession.Listener interface. Confirming the dialog refreshes the token through a
     * FudaoTokenCallback.
     */
    fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")
        activity.classDialogHelper.showTokenWillExpiredDialog(onConfirm = { activity.classSession.refreshToken(FudaoTokenCallback(activity)) })
    }

    /**
     * Kick-out, ban, heartbeat failure, join and RTC failures, and RTM connection errors each show
     * their own feedback, then release the session. RTC_TOKEN_EXPIRED keeps the session and offers
     * a token refresh. Any other code is ignored.
     */
    override fun onError(error: ClassRoomError) {
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickout()
                activity.classSession.release()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.classSession.release()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // The dialog depends on connectivity, so a user who is offline sees the network
                // cause instead of a heartbeat error.
                if (NetworkUtils.isConnected(activity)) {
                    activity.showHeartErrorDialog()
                } else {
                    activity.showNetworkDisconnectedDialog()
                }
                activity.classSession.release()
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.classSession.release()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                // The code and reason are joined with no separator, so code 5 with reason "x"
                // shows "5x".
                ToastUtil.showShortToast(
                    activity,
                    "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂"
                )
                activity.classSession.release()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.classDialogHelper.showTokenWillExpiredDialog(onConfirm = { activity.classSession.refreshToken(FudaoTokenCallback(activity)) })
            }
            else -> {
            }
        }
    }

    /**
     * Each connection-phase callback here maps to exactly one alertManager call, so the alert
     * manager holds all of the connection alert state.
     */
    override fun onConnected() {
        Timber.d("onConnected()")
        activity.alertManager.onConnected()
    }

    override fun onDisconnected() {
        activity.alertManager.onStart()
    }

    override fun onRtmDisconnected(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.alertManager.onRoomError(error)
    }

    /**
     * The server message becomes a dialog only when GlobalConfig.isDebug is true; otherwise it is
     * dropped.
     */
    override fun onMessage(code: Int, reason: String) {
        if (GlobalConfig.isDebug) {
            activity.showQueryUserErrorDialog(code, reason)
        }
    }

    override fun onRtmConnected() {
        activity.alertManager.onResume()
    }

    override fun onReconnecting() {
        activity.alertManager.onStop()
    }

    override fun onReconnectError(error: ClassRoomError) {
        activity.alertManager.onRoomWarning(error)
    }

    override fun onWarningError(error: ClassRoomError) {
        activity.alertManager.onClassError(error)
    }

    override fun onFatalError(error: ClassRoomError) {
        activity.alertManager.onRoomFailure(error)
    }

    override fun onRtcBadNetTimeout(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onRtmBadNetTimeout(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onSelfBadNet(error: ClassRoomError) {
    }

    /**
     * The heartbeat is stored so that later mic callbacks can replay it into infoTool. A
     * businessMcStatus of 1 marks the class ended, and the same status is copied into micState and
     * passed to the session before the video checks run.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.roomHeartBeatResp = heartBeat
        ClassSessionHolder.setClassEnded(heartBeat.businessMcStatus == 1)
        activity.infoTool?.onHeartBeat(heartBeat)
        activity.classDuration = heartBeat.duration
        activity.alertManager.onHeartBeat(heartBeat)
        activity.infoTool?.onRoomTimeTick(heartBeat.duration)
        if (activity.isTeacher) {
            activity.roleStateHelper.onHeartBeat(heartBeat)
        }
        activity.micState = heartBeat.businessMcStatus
        activity.classSession.setCode(heartBeat.businessMcStatus);
        // With status 1 and active video, remote video stops when no other client has role 11 or
        // 12. For example, other clients with roles 1 and 2 stop it.
        if (activity.micState == 1 && activity.micOnVideoHelper.isVideoActive()) {
            val hasStudent = heartBeat.othersClientInfo.any { it.role == 11 || it.role == 12 }
            if (!hasStudent) {
                activity.micOnVideoHelper.stopRemoteVideo()
            }
        } else {
            // In any other case, a teacher who sees no role-2 client, or a student who sees no
            // role-1 client, marks the matching RTC member's video as off.
            val heartbeatList = heartBeat.othersClientInfo
            if (activity.isTeacher) {
                var hasStudent = false
                for (info in heartbeatList) {
                    if (info.role == 2) {
                        hasStudent = true
                        break
                    }
                }
                if (!hasStudent) {
                    // 找不到学生的 RTC 成员时按 uid 0 处理
                    var studentUid = 0
                    // The first remote member whose account role is "student" wins, so when
                    // several match, the map's iteration order decides which one is used.
                    for ((uid, accountInfo) in activity.classSession.remoteMembers) {
                        if (accountInfo.role == "student") {
                            studentUid = uid
                            break
                        }
                    }
                    activity.micOnVideoHelper.handleVideoStatus(false, studentUid)
                }
            } else {
                var hasTeacher = false
                for (info in heartbeatList) {
                    if (info.role == 1) {
                        hasTeacher = true
                        break
                    }
                }
                if (!hasTeacher) {
                    // As in the teacher branch, uid stays 0 when no remote member has the role
                    // "teacher".
                    var uid = 0
                    for ((key, value) in activity.classSession.remoteMembers) {
                        if (value.role == "teacher") {
                            uid = key
                            break
                        }
                    }
                    activity.micOnVideoHelper.handleVideoStatus(false, uid)
                }
            }
        }
    }

    /**
     * Matches only a whole url of "type:" followed by a single digit. For example, "type:3"
     * matches, while "type:12" and "xtype:3" do not.
     */
    val pattern = Pattern.compile("^type:([1-9]|0)$")
    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = pattern.matcher(gifInfo.url)
        if (matcher.find()) {
            // group(0) is the entire match, so Reward.valueOf gets the full "type:N" text, not
            // just the digit, with !isTeacher as the second argument.
            val formatText = matcher.group(0)
            val v3Reward = Reward.valueOf(formatText, !activity.isTeacher)
            activity.fudaoView.praiseTool.showReward(false, activity.isTeacher, v3Reward)
        } else {
            // A url that does not match shows a version-too-low toast instead of a reward.
            ToastUtil.showShortToast(activity, "当前版本太低，无法显示表情")
        }
    }

    override fun onQuestionReceived(question: Question) {
        activity.fudaoView.answerQuestionTool.handleQuestion(question)
    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {
    }

    override fun onBroadcasterJoin(state: ClassSession.BroadcasterJoinState) {
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    override fun onRtcJoined() {
    }

    override fun onReady() {
    }

    override fun onProgress(loadProgress: Int, totalProgress: Int) {
    }

    /**
     * The remote quality message is shown under the reporting role and is flagged only when
     * quality is Bad.
     */
    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        activity.infoTool?.showMessage(role, quality == ClassSession.AudioQuality.Bad)
    }

    /**
     * Local quality is shown under this device's own role string, "teacher" or "student".
     */
    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        if (activity.isTeacher) {
            activity.infoTool?.showMessage("teacher", quality == ClassSession.AudioQuality.Bad)
        } else {
            activity.infoTool?.showMessage("student", quality == ClassSession.AudioQuality.Bad)
        }
    }

    /**
     * The when covers every ClientState value, so a new state needs a new branch here. Only
     * ProgramCrash also writes a client log.
     */
    override fun onClientState(state: ClientState) {
        val content = when (state) {
            ClientState.Background -> "对方将学伴课堂切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方回到学伴课堂，可以看到画板了！"
            ClientState.AnswerPhone -> "对方接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方的程序崩溃了，请稍等!囧"
        }
        ToastUtil.showShortToast(activity, content)
        if (state == ClientState.ProgramCrash) {
            FDClientLogApiImpl.logClassN()
        }
    }

    override fun onLeft() {
        Timber.d("onClassFinished()")
        activity.alertManager.release()
    }

    /**
     * A join starts infoTool's clock at the current time and pauses alerts. In room types 1 and 2,
     * a pending ring is sent once as code 10086 with the ring asset.
     */
    override fun onMemberJoinRoom() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        activity.infoTool?.onStartTime(System.currentTimeMillis())
        activity.alertManager.onPause()
        if (activity.roomType == 2 || activity.roomType == 1) {
            // Clearing the flag before sending means the ring goes out at most once, even if
            // onFlagChanged also sees ringPending.
            if (activity.ringPending) {
                activity.ringPending = false
                activity.classSession.onErrorCode(10086, "/assets/ring.mp3")
            }
        }
    }

    override fun onMembersInChannel() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager.onPause()
    }

    /**
     * When the other side leaves, per-peer state is reset: the ring and mic pending flags are
     * cleared, alerts resume, and the video for otherRtcUid is marked off with first-show reset,
     * so a peer that rejoins starts fresh.
     */
    override fun onUserLeft(reason: String) {
        if (activity.roomType == 3) {
            Timber.d("LessonQA onOtherLeaveRoom reason == " + reason)
        }
        activity.ringPending = false
        activity.alertManager.onResume()
        activity.micOnVideoHelper.handleVideoStatus(false,activity.otherRtcUid)
        activity.micOnVideoHelper.resetFirstShow()
        activity.micPending = false
    }

    override fun onEnabledChanged(enabled: Boolean) {
    }

    /**
     * On success, the ended flag is cleared, the stored heartbeat is replayed, micState becomes 0,
     * video settings are reset and any active video is closed. On failure, only a toast is shown.
     */
    override fun onTimedToggle(enabled: Boolean, userName: String, timestamp: Long) {
        if (enabled) {
            activity.showTeacherToast("下麦成功")
            ClassSessionHolder.setClassEnded(false)
            activity.roomHeartBeatResp?.let {
                activity.infoTool?.onHeartBeat(it)
            }
            activity.micState = 0
            activity.fudaoView.settingTool.resetVideoState()
            if (activity.micOnVideoHelper.isVideoActive()) {
                activity.micOnVideoHelper.closeVideo()
            }
        } else {
            activity.showTeacherToast("下麦失败")
        }
    }

    override fun onTimedEvent(userName: String, from: String, timestamp: Long) {
    }

    override fun onTimedNotice(userName: String, from: String, timestamp: Long) {
    }

    override fun onWarning(warning: ClassroomWarning) {
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> ToastUtil.showShortToast(
                activity,
                "视频开启失败(${warning.code.msg}${warning.reason})，不影响音频上课哦"
            )
            else -> {
            }
        }
    }

    /**
     * A refusal clears the paused flag and replays the stored heartbeat into infoTool; an
     * acceptance only shows a toast.
     */
    override fun onTimedDetail(enabled: Boolean, from: String, userName: String, timestamp: Long) {
        if (enabled) {
            activity.showTeacherToast("对方同意")
        } else {
            activity.showTeacherToast("对方拒绝了你的邀请")
            ClassSessionHolder.setClassPaused(false)
            activity.roomHeartBeatResp?.let {
                activity.infoTool?.onHeartBeat(it)
            }

        }
    }

    /**
     * Cancelling clears the paused flag and refreshes infoTool from the last stored heartbeat, if
     * there is one.
     */
    override fun onTimedSignal(userName: String, from: String, timestamp: Long) {
        activity.showTeacherToast("取消上麦成功")
        ClassSessionHolder.setClassPaused(false)
        activity.roomHeartBeatResp?.let {
            activity.infoTool?.onHeartBeat(it)
        }
    }

    /**
     * On success, the ended flag is set to true, paused to false and micState to 1, which matches
     * what a heartbeat with businessMcStatus 1 sets. Both outcomes replay the stored heartbeat.
     */
    override fun onTimedFlag(enabled: Boolean, userName: String, timestamp: Long) {
        if (enabled) {
            activity.showTeacherToast("上麦成功")

            ClassSessionHolder.setClassEnded(true)
            ClassSessionHolder.setClassPaused(false)
            activity.roomHeartBeatResp?.let {
                activity.infoTool?.onHeartBeat(it)
            }
            activity.micState = 1
        } else {
            activity.showTeacherToast("上麦失败")
            activity.roomHeartBeatResp?.let {
                activity.infoTool?.onHeartBeat(it)
            }
        }
    }

    override fun onFlagCode(enabled: Boolean, userId: Int) {
        val s = "onOtherEnableVideo() enable ==" + enabled
        // This forwards to handleVideoChange, while onFlagLevel forwards to handleVideoStatus.
        activity.micOnVideoHelper.handleVideoChange(enabled, userId)
    }

    /**
     * Only a change to enabled matters. A pending ring is then sent once, as in onMemberJoinRoom
     * but without the room-type check.
     */
    override fun onFlagChanged(userId: Int, enabled: Boolean) {
        if (!enabled) {
            return
        }
        if (activity.ringPending) {
            activity.ringPending = false
            activity.classSession.onErrorCode(10086, "/assets/ring.mp3")
        }
    }

    override fun onFlagLevel(enable: Boolean, userId: Int) {
        val s = "onOtherEnableCamera()  enable ==" + enable
        activity.micOnVideoHelper.handleVideoStatus(enable, userId)
    }

    /**
     * A started session resumes the class on the activity; the start, stop, pause and close error
     * callbacks below do nothing.
     */
    override fun onStarted() {
        activity.resumeClass()
    }
    override fun onStartError(code: ClassRoomError) {}
    override fun onStopped() {}
    override fun onStopError(code: ClassRoomError) {}
    override fun onPauseError(code: ClassRoomError) {}
    override fun onClosed() {}
    override fun onCloseError(code: ClassRoomError) {}
    override fun onJoined() {}
    override fun onUnmuted() {}
    override fun onNotice(message: String) {}
    override fun onRecovered() {}

    /**
     * Range changes go out on RxBus as a FudaoSyncBoardEvent carrying position and range, so any
     * subscriber to that event receives them.
     */
    override fun onRangeChanged(position: Int, range: Int) {
        RxBus.post(FudaoSyncBoardEvent(position, range))
    }
}
