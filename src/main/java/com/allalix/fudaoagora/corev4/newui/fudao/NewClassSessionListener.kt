/*
 * Turns classroom-session callbacks into updates on the hosting NewUIFudaoActivity: its alert
 * manager, dialogs, toasts, video helper and the tools under fudaoView. Each Listener method reads
 * or writes activity fields such as micState, ringPending, roomHeartBeatResp and otherEnableVideo,
 * and the shared flags classEnded and adapterReady on NewUIClassSessionHolder. onHeartBeat is the
 * main periodic path; it caches the latest response, and the mic toggle callbacks later
 * re-dispatch that cached response to redraw the online list and network panel. Room errors are
 * routed by kind and code, and several of those routes close the class session after showing a
 * dialog or toast.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import android.annotation.SuppressLint
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.ClassroomWarning
import com.allalix.fudao.v4.ClassroomWarningCode
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.fudao.FudaoSyncBoardEvent
import com.allalix.fudaoagora.corev4.newui.UserMediaStateHolder
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import timber.log.Timber
import java.util.regex.Pattern

/**
 * Holds no state of its own besides typePattern; everything it changes lives on the activity
 * passed in. Most callbacks reach activity.fudaoView without a null check, so they expect its
 * views to exist when the session fires them.
 */
class NewClassSessionListener constructor(private val activity: NewUIFudaoActivity) : NewUIClassSession.Listener {

    /**
     * Matches a whole string made of "type:" and exactly one digit. For example, "type:5" matches,
     * while "type:12" and "x/type:5" do not, because of the anchors.
     */
    val typePattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onQuestion(question: Question) {
        activity.fudaoView?.answerQuestionTool?.onQuestionReceived(question)
    }

    override fun onTimedNotice(userName: String, from: String, timestamp: Long) {
    }

    override fun onBroadcasterBadNet(state: NewUIClassSession.BroadcasterBadNetState) {
    }

    override fun onBroadcasterJoin(state: NewUIClassSession.BroadcasterJoinState) {
    }

    override fun onTimedToggleDetail(
        isYes: Boolean,
        from: String,
        userName: String,
        timestamp: Long
    ) {
        // An accepted invite only shows a toast. A refusal also clears adapterReady and replays
        // the cached heartbeat so the online list and network panel redraw. If no heartbeat has
        // arrived yet, nothing is redrawn.
        if (isYes) {
            activity.showTeacherToast("对方同意")

        } else {
            activity.showTeacherToast("对方拒绝了你的邀请")
            NewUIClassSessionHolder.adapterReady = false
            activity.roomHeartBeatResp?.let {
                activity.fudaoView.chatAndOnlineUserTool.dispatchHeartBeat(it)
                activity.fudaoView.netStatusTool.refreshMembers(it)
            }
        }
    }

    override fun onBroadcasterLeft(state: NewUIClassSession.BroadcasterLeftState) {

    }

    override fun onRoomErrorC(classRoomError: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.alertManager?.onRoomError(classRoomError)
    }

    override fun onClientState(clientState: ClientState) {
        // The when is used as an expression, so it must cover every ClientState value. Adding a
        // new state will not compile until a message is added here.
        val msg = when (clientState) {
            ClientState.Background -> "对方" + "将星光课堂切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方" + "回到星光课堂，可以看到画板了！"
            ClientState.AnswerPhone -> "对方" + "接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方" + "的程序崩溃了，请稍等!囧"
        }
        ToastUtil.showShortToast(activity, msg)

        // A crash of the other side is reported through FDClientLogApiImpl in addition to the
        // toast shown above.
        if (clientState == ClientState.ProgramCrash) {
            FDClientLogApiImpl.otherPartyAppTerminate()
        }
    }

    override fun onClear() {
        activity.alertManager?.reset()
    }

    override fun onMessage(fromUserId: Int, msg: String) {
        // Outside debug mode, peer messages are ignored entirely.
        if (GlobalConfig.instance.isDebugMode) {
            activity.showQueryUserErrorDialog(fromUserId, msg)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onHeartBeat(resp: RoomHeartBeatResp) {
        // Cached first so that onTimedToggle, onTimedToggleB, onTimedNoticeC and
        // onTimedToggleDetail can replay the most recent heartbeat later.
        activity.roomHeartBeatResp = resp
        // Only businessMcStatus 1 marks the class as ended. Any other value, such as 0, sets it
        // back to false. This overwrites whatever the mic toggle callbacks wrote to classEnded.
        NewUIClassSessionHolder.classEnded = resp.businessMcStatus == 1
        activity.fudaoView.chatAndOnlineUserTool.dispatchHeartBeat(resp)
        activity.fudaoView.netStatusTool.refreshMembers(resp)
        activity.classDuration = resp.duration

        activity.alertManager?.onHeartBeat(resp)

        // Only the teacher side feeds the heartbeat to roleStateHelper.
        if (activity.isTeacher) {
            activity.roleStateHelper.onHeartBeat(resp)
        }

        // The same status drives both micState and the session layout, so the branch below sees
        // this heartbeat's value.
        activity.micState = resp.businessMcStatus
        activity.classSession.setLayout(resp.businessMcStatus)
        // True when any other client reports role 11 or 12.
        val containConsultantDs = resp.othersClientInfo.any { it.role == 11 || it.role == 12 }

        // If mic status is 1 and the consultant video is ready, the consultant video is reset once
        // no role 11/12 client remains. In every other case, the video of the missing counterpart
        // role is switched off instead.
        if (activity.micState == 1
            && activity.videoHelper != null
            && activity.videoHelper!!.isConsultantVideoReady()) {
            if (containConsultantDs.not()) {
                activity.videoHelper?.resetConsultantVideo()
            }
        } else {
            val others = resp.othersClientInfo
            if (activity.isTeacher) {
                // 学生不在房间时关闭学生视频
                val contains = others.any { it.role == 2 }
                if (contains.not()) {
                    // If no remote member has the matching role string, uid stays 0 and
                    // onUserVideoChanged(false, 0) is still called.
                    var uid = 0
                    for ((key, value) in activity.classSession.getRemoteMembers()) {
                        if (value.role == "student") {
                            uid = key
                            break
                        }
                    }
                    activity.videoHelper?.onUserVideoChanged(false, uid)
                }
            } else {
                val contains = others.any { it.role == 1 }
                if (contains.not()) {
                    // 老师不在房间时关闭老师视频
                    var uid = 0
                    for ((key, value) in activity.classSession.getRemoteMembers()) {
                        if (value.role == "teacher") {
                            uid = key
                            break
                        }
                    }
                    activity.videoHelper?.onUserVideoChanged(false, uid)
                }
            }
        }

        // Duration is pushed to the class info tool, and the heartbeat goes to the online list
        // again after the video handling above.
        activity.fudaoView.classInfoTool.setDuration(resp.duration)
        activity.fudaoView.chatAndOnlineUserTool.dispatchHeartBeat(resp)

        val leftTopTimeTextView = activity.findViewById<TextView>(R.id.leftTopTimeTv)
        // The duration is divided by 60 and truncated, so a duration of 125 shows 2.
        leftTopTimeTextView?.text = "时长：" + (resp.duration / 60).toInt() + "分钟"
    }

    override fun onWarning(warning: ClassroomWarning) {
        // Only RTC_VIDEO_WARNING produces a toast. The toast states that audio continues. All
        // other warning codes are dropped.
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> {
                ToastUtil.showShortToast(activity, "视频开启失败(${warning.code.msg}${warning.reason})，不影响音频上课哦")
            }
            else -> {
            }

        }
    }

    override fun onEnabledCodeB(enabled: Boolean, uid: Int) {
        // The video helper is told about every uid. The online list and UserMediaStateHolder are
        // updated only when the uid is a known member, with its role string mapped through
        // getRoleByString.
        activity.videoHelper?.onUserVideoChanged(enabled, uid)
        if (activity.classSession.getMembers().containsKey(uid)) {
            val member = activity.classSession.getMembers()[uid]
            if (member != null) {
                activity.fudaoView.chatAndOnlineUserTool.updateVideoStatus(activity.getRoleByString(member.role), enabled)
                UserMediaStateHolder.setVideoState(activity.getRoleByString(member.role), enabled)
            }
        }
    }

    override fun onEnabledCodeC(enabled: Boolean, uid: Int) {
        // This is the audio counterpart of onEnabledCodeB. It makes no video helper call, and
        // unknown uids are ignored.
        if (activity.classSession.getMembers().containsKey(uid)) {
            val member = activity.classSession.getMembers()[uid]
            if (member != null) {
                activity.fudaoView.chatAndOnlineUserTool.updateAudioStatus(activity.getRoleByString(member.role), enabled)
                UserMediaStateHolder.setAudioState(activity.getRoleByString(member.role), enabled)
            }
        }
    }


    override fun onTimedNoticeB(userName: String, from: String, timestamp: Long) {

    }

    override fun onTimedNoticeC(userName: String, from: String, timestamp: Long) {
        // This follows the same redraw path as a refused invite: adapterReady is cleared, then the
        // cached heartbeat is replayed if there is one.
        activity.showTeacherToast("取消上麦成功")
        NewUIClassSessionHolder.adapterReady = false
        activity.roomHeartBeatResp?.let {
            activity.fudaoView.chatAndOnlineUserTool.dispatchHeartBeat(it)
            activity.fudaoView.netStatusTool.refreshMembers(it)
        }
    }

    override fun onJoin() {
        Timber.d("onSyncError()")
        // debug (the first commit's reenterRequired; a toast only, as in showBadNetErrorDialog) picks the error dialog or a toast.
        if (!activity.debug) {
            activity.syncDialogHelper.showSyncError() // 开始同步
        } else {
            activity.toast("同步画板指令发生错误!!!")
            activity.syncDialogHelper.onSyncComplete() // 停止同步
        }
    }

    override fun onToggle(otherId: Int, toggle: Boolean) {
        // Only the enabling transition matters; toggle false returns at once.
        if (toggle.not()) {
            return
        }
        // The check runs only for lesson types 1 and 2 while a ring is pending. Clearing
        // ringPending first means the report fires once until something sets ringPending again.
        // onNotice also clears it.
        if ((activity.lessonType == 2 || activity.lessonType == 1) && activity.ringPending) {
            activity.ringPending = false
            activity.classSession.reportError(10086, "/assets/ring.mp3")
        }
    }

    override fun onAudioQuality(quality: NewUIClassSession.AudioQuality, delay: Int) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        // Local audio quality. Both roles pass the delay to setSingleState. Only the teacher also
        // updates its own entry in the online list; a student only marks its network state.
        activity.fudaoView.netStatusTool.setSingleState(delay)
        if (activity.isTeacher) {
            activity.fudaoView.chatAndOnlineUserTool.updateNetStatus(OnlineRole.TEACHER.value, delay)
            activity.fudaoView.netStatusTool.setRoleNetState("teacher", quality == NewUIClassSession.AudioQuality.Bad)

        } else {
            activity.fudaoView.netStatusTool.setRoleNetState("student", quality == NewUIClassSession.AudioQuality.Bad)
        }
    }

    override fun onEnabled(enable: Boolean) {
    }

    override fun onTimedToggle(success: Boolean, userName: String, timestamp: Long) {
        // A successful up-mic sets classEnded to true and micState to 1 and clears adapterReady.
        // The next heartbeat then overwrites classEnded and micState from businessMcStatus. A
        // failure only replays the cached heartbeat.
        if (success) {
            activity.showTeacherToast("上麦成功")
            NewUIClassSessionHolder.classEnded = true
            NewUIClassSessionHolder.adapterReady = false
            activity.roomHeartBeatResp?.let {
                activity.fudaoView.chatAndOnlineUserTool.dispatchHeartBeat(it)
                activity.fudaoView.netStatusTool.refreshMembers(it)
            }

            activity.micState = 1

        } else {
            activity.showTeacherToast("上麦失败")
            activity.roomHeartBeatResp?.let {
                activity.fudaoView.chatAndOnlineUserTool.dispatchHeartBeat(it)
                activity.fudaoView.netStatusTool.refreshMembers(it)
            }

        }
    }

    override fun onGif(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        // find() with the anchored pattern succeeds only when the whole url is the type string.
        // Anything else falls through to the toast saying the version is too low.
        val matcher = typePattern.matcher(gifInfo.url)
        if (matcher.find()) {
            val regex = matcher.group(0)
            // group(0) is the full match, such as "type:5", not the digit alone. The second
            // argument is true on the student side.
            val reward = Reward.valueOf(regex, activity.isTeacher.not())
            activity.fudaoView?.praiseTool?.showReward(false, activity.isTeacher, reward)
        } else {
            ToastUtil.showShortToast(activity, "当前版本太低，无法显示表情")
        }
    }

    override fun onProgress(progress: Int, max: Int) {

    }


    override fun onReset() {
        activity.alertManager?.clear()
    }

    override fun onRoomError(error: ClassRoomError) {
        activity.alertManager?.onPeerNetworkPoor(error)
    }

    override fun onAudioQualityDetail(
        quality: NewUIClassSession.AudioQuality,
        delay: Int,
        userName: String,
        memberRole: String
    ) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        // Remote quality is mapped by role string. "planner" and "consultant" get their own online
        // roles, and every other string, for example "teacher", is shown as STUDENT. The raw
        // memberRole is still passed to setRoleNetState.
        activity.fudaoView.chatAndOnlineUserTool.updateNetStatus(when (memberRole) {
            "planner" -> OnlineRole.PLANNER.value
            "consultant" -> OnlineRole.CONSULTANT.value
            else -> OnlineRole.STUDENT.value
        }, delay)
        activity.fudaoView.netStatusTool.setRoleNetState(memberRole, quality == NewUIClassSession.AudioQuality.Bad)
    }

    override fun onRoomErrorH(classRoomError: ClassRoomError) {
        activity.showBadNetErrorDialog(classRoomError)
    }

    override fun onResume() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        // Both the class info tool and activity.startTime take the wall-clock time at which the
        // other side's join is reported.
        activity.fudaoView.classInfoTool.updateStartTime(System.currentTimeMillis())
        activity.alertManager?.onJoinRoom()
        activity.startTime = System.currentTimeMillis()
    }

    override fun onStart() {
        Timber.d("onClassFinished()")
        activity.alertManager?.finish()
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.alertManager?.onConnected()
    }

    override fun onPause() {
        activity.alertManager?.hide()
    }

    override fun onStop() {
        // Shows the sync loading state. onLeave and the debug branch of onJoin end syncing through
        // onSyncComplete.
        activity.syncDialogHelper.showLoading()
    }

    override fun onTimedToggleB(success: Boolean, userName: String, timestamp: Long) {
        if (success) {
            activity.showTeacherToast("下麦成功")
            // A successful down-mic reverses onTimedToggle: classEnded becomes false and micState
            // becomes 0. It also tells moreTool, and it resets the video only when the consultant
            // video is ready.
            NewUIClassSessionHolder.classEnded = false
            activity.roomHeartBeatResp?.let {
                activity.fudaoView.chatAndOnlineUserTool.dispatchHeartBeat(it)
                activity.fudaoView.netStatusTool.refreshMembers(it)
            }
            activity.micState = 0
            activity.fudaoView.moreTool.downMic()

            if (activity.videoHelper != null && activity.videoHelper!!.isConsultantVideoReady()) {
                activity.videoHelper?.resetVideo()
            }
        } else {
            activity.showTeacherToast("下麦失败")
        }
    }

    override fun onEnabledCode(enabled: Boolean, uid: Int) {
        activity.videoHelper?.setUidVideoEnabled(enabled, uid)
    }

    override fun onRoomErrorF(classRoomError: ClassRoomError) {
    }

    override fun onKick() {
        Timber.d("onTokenWillExpire()")
        // The confirm action here is OnTokenWillExpireAction. The RTC_TOKEN_EXPIRED path in
        // onRoomErrorG uses OnClassErrorAction with the same dialog instead.
        activity.classDialogHelper.showTokenWillExpiredDialog(confirm = OnTokenWillExpireAction(activity))
    }

    override fun onRoomErrorD(classRoomError: ClassRoomError) {
        activity.alertManager?.onNetworkPoorHint(classRoomError)
    }

    override fun onLeave() {
        // Sync has finished, so the loading state is closed before the class resumes. The event
        // name tracked depends on the role.
        activity.syncDialogHelper.onSyncComplete() // 停止同步
        ToastUtil.showShortToast(activity, "同步完成")
        if (activity.isTeacher) {
            EventCollector.instance.trackEvent("other_lxsk_Plsskjm")
        } else {
            EventCollector.instance.trackEvent("other_ydylx_lxtc_Bxsskjm")
        }

        // Order after sync: resume the class, clear alerts, signal that guide data is ready, then
        // request video authorisation.
        activity.resumeClass()
        activity.alertManager?.clear()
        activity.presenter.onGuideDataReady()
        if (activity.isTeacher) {
            activity.presenter.videoAuth()
        } else {
            // A student needs the teacher id from classInfo. If classInfo is null, no video
            // authorisation is requested.
            activity.classInfo?.let {
                activity.presenter.videoAuth(it.teacherId)
            }
        }
    }

    override fun onFinish() {

    }

    override fun onRoomErrorE(classRoomError: ClassRoomError) {
        activity.showBadNetErrorDialog(classRoomError)
    }

    override fun onMute() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager?.onJoinRoom()
    }

    override fun onRange(range: Int, value: Int) {
        // range and value are forwarded unchanged to RxBus subscribers as a FudaoSyncBoardEvent.
        RxBus.post(FudaoSyncBoardEvent(range, value))
    }

    override fun onDestroy() {
    }

    override fun onNotice(reason: String) {
        // The reason is only logged, and only for lesson type 3. Every lesson type runs the
        // cleanup below.
        if (activity.lessonType == 3) {
            Timber.d("LessonQA onOtherLeaveRoom reason == $reason")
        }
        // Clearing ringPending stops onToggle from reporting the ring once the other side has
        // gone.
        activity.ringPending = false
        activity.alertManager?.onLeaveRoom()
        // The other side's video, keyed by otherRtcUid, is switched off and the first-open flag is
        // reset, so a later rejoin starts from a fresh video state.
        activity.videoHelper?.onUserVideoChanged(false, activity.otherRtcUid)
        activity.videoHelper?.resetFirstOpenFlag()
        activity.otherEnableVideo = false
    }


    override fun onRoomErrorB(classRoomError: ClassRoomError) {
        activity.alertManager?.onNetworkPoor(classRoomError)
    }

    override fun onRoomErrorG(classRoomError: ClassRoomError) {
        // In debug (the first commit's reenterRequired) only the toast is shown. No error-specific handling runs
        // and exitClass is not called.
        if (activity.debug) {
            ToastUtil.showShortToast(activity, "课堂异常(${classRoomError.classRoomErrorCode.code}${classRoomError.reason})，请退出重进课堂")
        } else {
            // Outside debug the error code picks the handling. Every listed code except
            // RTC_TOKEN_EXPIRED closes the session after its dialog or toast; unlisted codes do
            // nothing.
            when (classRoomError.classRoomErrorCode) {
                ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                    // The dialog depends on current connectivity: a heartbeat error dialog when
                    // connected, otherwise a disconnected dialog.
                    if (NetworkUtils.isConnected(activity)) {
                        activity.showHeartErrorDialog()
                    } else {
                        activity.showNetworkDisconnectedDialog()
                    }
                    activity.classSession.close()
                }
                ClassRoomErrorCode.RTM_KICKOUT -> {
                    activity.onKickout()
                    activity.classSession.close()
                }

                ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                    // Unlike the other codes, the session is left open here, and what happens next
                    // is left to OnClassErrorAction when the user confirms.
                    activity.classDialogHelper.showTokenWillExpiredDialog(confirm = OnClassErrorAction(activity))
                }
                ClassRoomErrorCode.RTM_BANNED -> {
                    activity.onRtmBanned(classRoomError)
                    activity.classSession.close()
                }
                ClassRoomErrorCode.RTC_JOIN_FAIL,
                ClassRoomErrorCode.RTC_AUDIO_ERROR,
                ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
                ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR -> {
                    activity.showClassErrorDialog(classRoomError)
                    activity.classSession.close()
                }

                ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                    // This shows the same toast as the debug branch, but the session is closed
                    // afterwards.
                    ToastUtil.showShortToast(activity, "课堂异常(${classRoomError.classRoomErrorCode.code}${classRoomError.reason})，请退出重进课堂")
                    activity.classSession.close()
                }
                else -> {
                }
            }
        }
    }
}
