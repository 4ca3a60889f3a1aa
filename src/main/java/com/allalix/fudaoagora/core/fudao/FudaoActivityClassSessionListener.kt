/*
 * Turns class-session callbacks into UI and state changes on the owning FudaoActivity: toasts,
 * dialogs, tool panels, alert-manager calls and Agora log uploads. Mic and screen-share state
 * lives in ClassSessionHolder flags and activity.micState. Each heartbeat is cached in
 * activity.roomHeartBeatResp, so later mic and stream callbacks can refresh infoTool with the last
 * server snapshot. onHeartBeat overwrites micState and the camera flag with server values, so
 * changes made by the mic callbacks hold only until the next heartbeat. Several callbacks have
 * empty bodies and ignore their event.
 */
package com.allalix.fudaoagora.core.fudao

import android.util.Log
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.ClassroomWarning
import com.allalix.fudao.ClassroomWarningCode
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.ClientState
import com.allalix.fudao.classroom.GifInfo
import com.allalix.fudao.classroom.Question
import com.allalix.fudao.classroom.ServerQoS
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.toast
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import timber.log.Timber
import java.util.regex.Pattern

/**
 * Every callback works through the one activity passed in; the safe calls on infoTool and
 * alertManager make those steps do nothing while the activity holds null for them.
 */
class FudaoActivityClassSessionListener(private val activity: FudaoActivity) : ClassSession.Listener {

    // Matches the reward type carried in a received gif url, e.g. "type:3"
    val typePattern: Pattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onRemoteAudioQuality(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        // The flag is true only for AudioQuality.Bad; any other quality clears the bad state for
        // that role.
        activity.infoTool?.onStateChanged(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onStateChanged(newState: Int) {
        super.onStateChanged(newState)
    }

    override fun onLocalAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        // Local quality is keyed by this user's own role, using the same "teacher"/"student"
        // strings that remote callbacks pass as role.
        if (activity.isTeacher()) {
            activity.infoTool?.onStateChanged("teacher", quality == ClassSession.AudioQuality.Bad)
        } else {
            activity.infoTool?.onStateChanged("student", quality == ClassSession.AudioQuality.Bad)
        }
    }

    override fun onWarning(warning: ClassroomWarning) {
        // Only RTC_VIDEO_WARNING reaches the user; other warning codes are dropped. The numeric
        // code and reason are joined with no separator, so code 5 with reason "x" shows "5x".
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> {
                activity.toast("视频开启失败(${warning.code.code.toString() + warning.reason})，不影响音频上课哦")
            }
        }
    }

    override fun onServerQoS(serverQoS: ServerQoS) {

    }

    override fun onClassError(error: ClassRoomError) {
        // Every handled code except RTC_TOKEN_EXPIRED uploads the Agora log at once; for token
        // expiry the upload happens only in the dialog's success callback. Codes not listed are
        // ignored.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.showKickoutDialog()
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // A heartbeat failure gets a different dialog depending on whether the device has
                // any network at all.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.showHeartErrorDialog()
                } else {
                    activity.showNetworkDisconnectedDialog()
                }
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                activity.toast("课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，请退出重进课堂")
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.classDialogHelper.showTokenWillExpiredDialog(success = { activity.uploadAgoraLog() })
            }
            else -> {

            }
        }
    }

    override fun onUserJoined(userName: String, from: String, uid: Long) {
    }

    override fun onUserLeft(userName: String, from: String, uid: Long) {
        activity.showTeacherToast("取消上麦成功")
        // Clears screen sharing and replays the cached heartbeat so infoTool redraws from the last
        // server state; with no heartbeat yet, nothing is refreshed.
        ClassSessionHolder.isScreenShared = false
        activity.roomHeartBeatResp?.let {
            activity.infoTool?.onHeartBeat(it)
        }
    }


    override fun onUserMuted(local: Boolean, userName: String, uid: Long) {
        // local true is the success path: mic state goes to 0, the camera flag is cleared and any
        // open mic video is closed. The false path only shows the failure toast and leaves all
        // state unchanged.
        if (local) {
            activity.showTeacherToast("下麦成功")
            ClassSessionHolder.isCameraEnabled = false
            activity.roomHeartBeatResp?.let {
                activity.infoTool?.onHeartBeat(it)
            }
            activity.micState = 0
            activity.fudaoView.settingTool.onMicOff()
            // 下麦关闭视频流
            if (activity.micOnVideoHelper.isVideoOpen()) {
                activity.micOnVideoHelper.closeVideo()
            }
        } else {
            activity.showTeacherToast("下麦失败")
        }
    }

    override fun onUserUnmuted(userName: String, from: String, uid: Long) {
    }

    override fun onStreamStatusChanged(local: Boolean, from: String, userName: String, uid: Long) {
        // local true means the invite was accepted and only toasts; a refusal also clears screen
        // sharing and refreshes infoTool.
        if (local) {
            activity.showTeacherToast("对方同意")
        } else {
            activity.showTeacherToast("对方拒绝了你的邀请")
            ClassSessionHolder.isScreenShared = false
            activity.roomHeartBeatResp?.let {
                activity.infoTool?.onHeartBeat(it)
            }
        }
    }

    override fun onRemoteStreamChanged(local: Boolean, userName: String, uid: Long) {
        // Success sets micState to 1 and the camera flag, and clears screen sharing, the mirror of
        // the success branch of onUserMuted.
        if (local) {
            activity.showTeacherToast("上麦成功")
            ClassSessionHolder.isCameraEnabled = true
            ClassSessionHolder.isScreenShared = false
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

    override fun onClassFinished() {
        Timber.d("onClassFinished()")
        // Session lifecycle events map onto alertManager calls whose names differ from the
        // callbacks: finished goes to release, connected to onFinish, disconnected to
        // onNetworkError.
        activity.alertManager?.release()
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.alertManager?.onFinish()
    }

    override fun onDisconnected(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.alertManager?.onNetworkError(error)
    }

    override fun onOtherEnableCamera(enable: Boolean, uid: Int) {
        Log.i("VideoHelper", "onOtherEnableCamera()  enable ==$enable")
        activity.micOnVideoHelper.onOtherEnableCamera(enable, uid)
    }

    override fun onOtherEnableVideo(enable: Boolean, uid: Int) {
        Log.i("VideoHelper", "onOtherEnableVideo() enable ==$enable")
        activity.micOnVideoHelper.onOtherEnableVideo(enable, uid)
    }

    override fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")
        // Same dialog as the RTC_TOKEN_EXPIRED error branch, so the log is uploaded only once the
        // dialog reports success.
        activity.classDialogHelper.showTokenWillExpiredDialog(
                success = { activity.uploadAgoraLog() }
        )
    }

    override fun onSyncStart() {
        activity.syncDialogHelper.showSyncing()

    }

    override fun onPageScrolled(dx: Int, dy: Int) {

    }

    override fun onPageChanged(docId: Int, pageNum: Int) {
        // The page change is posted on RxBus rather than applied here, so board views subscribed
        // to FudaoSyncBoardEvent follow the remote page.
        RxBus.post(FudaoSyncBoardEvent(docId, pageNum))
    }

    override fun onSyncSuccess() {
        // Runs in order: close the sync dialog, toast, log a role-specific event, then headset
        // tip, exit tool, resume the class and guides, and last the video-auth check.
        activity.syncDialogHelper.onSyncSuccess()
        activity.toast("同步完成")
        if (activity.isTeacher()) {
            EventCollector.onEvent("other_lxsk_Plsskjm")
        } else {
            EventCollector.onEvent("other_ydylx_lxtc_Bxsskjm")
        }
        activity.showHeadsetTip()
        activity.fudaoView.exitFudaoTool.onSyncFinished()
        activity.resumeClass()
        activity.showGuides()
        if (activity.isTeacher()){
            activity.presenter.checkVideoAuth()
        }else{
            // A student's check needs the teacher id, so it is skipped while classBasicInfo is
            // null.
            activity.classBasicInfo?.let {
                activity.presenter.checkVideoAuth(it.teacherId)
            }
        }
    }

    override fun onSyncError() {
        Timber.d("onSyncError()")
        activity.syncDialogHelper.onSyncError()
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // Cached first so that the mic and stream callbacks can replay this heartbeat to infoTool
        // later.
        activity.roomHeartBeatResp = heartBeat
        // businessMcStatus 1 is read as camera enabled; any other value clears the flag.
        ClassSessionHolder.isCameraEnabled = heartBeat.businessMcStatus == 1
        activity.infoTool?.onHeartBeat(heartBeat)
        activity.classDuration = heartBeat.duration
        activity.alertManager?.onHeartBeat(heartBeat)
        activity.infoTool?.onTimeUpdate(heartBeat.duration)

        if (activity.isTeacher()) {
            activity.roleStateHelper.onHeartBeat(heartBeat)
        }
        // Server status replaces whatever the mic callbacks last set, e.g. a local unmute to 1
        // reverts to 0 if the heartbeat still reports 0.
        activity.micState = heartBeat.businessMcStatus

        activity.classSession.setLayout(heartBeat.businessMcStatus)
        // 上麦且视频开启时，若对方没有视频成员则关闭视频流
        if (activity.micState == 1 && activity.micOnVideoHelper.isVideoOpen()) {
            var hasOtherCamera = false
            heartBeat.othersClientInfo.forEach { it ->
                if (it.role == 11 || it.role == 12) {
                    hasOtherCamera = true
                    return@forEach
                }
            }
            if (!hasOtherCamera) {
                activity.micOnVideoHelper.closeRemoteVideo()
            }
        }
    }

    override fun onReceiveGif(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = typePattern.matcher(gifInfo.url)
        if (matcher.find()) {
            // group(0) is the whole match, so for url "type:3" the string given to Reward.valueOf
            // is "type:3".
            val type = matcher.group(0)
            val reward = Reward.valueOf(type, !activity.isTeacher())
            activity.fudaoView.praiseTool.showPraise(false, activity.isTeacher(), reward)
        } else {
            activity.context().toast("当前版本太低，无法显示表情")
        }
    }

    override fun onQuestionReceived(question: Question) {
        activity.fudaoView.answerQuestionTool.showQuestion(question)
    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {

    }

    override fun onPaused() {
        activity.alertManager?.onEnd()
    }

    override fun onOtherLeaveRoom(reason: String) {
        // Room type 3 only adds a log line; the resets below run for every room type.
        if (activity.roomType == 3) {
            Timber.d("LessonQA onOtherLeaveRoom reason == $reason")
        }
        // Clearing enabledFlag stops onMicStateChanged from reporting the ring code until the flag
        // is set true again.
        activity.enabledFlag = false
        activity.alertManager?.onResume()
        // Turns the other side's camera off in the helper before reset, using the uid stored on
        // the activity.
        activity.micOnVideoHelper.onOtherEnableCamera(false, activity.otherRtcUid)
        activity.micOnVideoHelper.reset()
        activity.otherEnableVideo = false
    }

    override fun onClientStateChanged(state: ClientState) {
        // The when is used as a value with no else branch, so it must cover every ClientState;
        // adding a state requires a message here.
        activity.context().toast(
                when (state) {
                    ClientState.Background -> "对方将好分数辅导切到后台，不能看到你写的内容了！"
                    ClientState.Foreground -> "对方回到好分数辅导，可以看到画板了！"
                    ClientState.AnswerPhone -> "对方接到了一个紧急电话，请稍等片刻!"
                    ClientState.ProgramCrash -> "对方的程序崩溃了，请稍等!囧"
                }
        )
    }

    override fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {   //主播到教室

    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {  //主播离开教室

    }

    override fun onOtherAlreadyInRoom() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager?.onPause()
        // 主播已经在我们教室里面
    }

    override fun onOtherJoinRoom() {
        // 主播到达教室
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        // The arrival time in epoch milliseconds is handed to infoTool as the point its duration
        // display counts from.
        activity.infoTool?.onDurationChanged(System.currentTimeMillis())
        activity.alertManager?.onPause()
    }

    override fun onMicStateChanged(running: Boolean) {
        if (running) {
            // Fires at most once per time enabledFlag is true: in room types 1 or 2, the first
            // running mic clears the flag and reports code 10086 with the ring asset path.
            if ((activity.roomType == 2 || activity.roomType == 1) && activity.enabledFlag) {
                activity.enabledFlag = false
                activity.classSession.reportCode(10086, "/assets/ring.mp3")
            }
        }
    }

    override fun onAuthError(error: ClassRoomError) {
        // Error callbacks use different alertManager entry points: auth goes to onError, RTC to
        // onWarning and recording to onFatalError, while network and whiteboard errors show the
        // bad-net dialog instead.
        activity.alertManager?.onError(error)
    }

    override fun onRtcError(error: ClassRoomError) {
        activity.alertManager?.onWarning(error)
    }

    override fun onNetworkError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onRecordError(error: ClassRoomError) {
        activity.alertManager?.onFatalError(error)
    }

    override fun onMuted() {
        activity.alertManager?.onDestroy()
    }

    override fun onWhiteboardError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onResumed() {
        activity.alertManager?.onStart()
    }

    override fun onRecordingStopped() {

    }

    override fun onFatalError(error: ClassRoomError) {

    }


    override fun onUnmuted() {
    }
}
