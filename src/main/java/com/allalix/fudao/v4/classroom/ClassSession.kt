/*
 * Declares what a classroom session offers: a whiteboard, rich media, message sending, token
 * refresh, state reports, open/pause/resume/close/destroy calls, role lookup, audio and video
 * engines, RTC member maps, stream publishing and channel moves. Events come back through the
 * nested Listener, whose callbacks cover connection, playback progress, errors, broadcaster
 * presence, audio quality and heartbeats. The nested enums and companion constants carry Int codes
 * whose ranges overlap, so the meaning of a number depends on which call carries it.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Bitmap
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.palette.v4.Palette
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassroomWarning
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.UserRoleInfoResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

interface ClassSession {
    /**
     * Null is an ordinary enum constant, not Kotlin null, so a when over AudioQuality has to
     * handle it as its own branch.
     */
    enum class AudioQuality {
        Good, Bad, Null
    }  //音频质量

    /**
     * Codes run from 1001 to 1007, and no lookup from an Int back to a constant is declared here,
     * so turning a received code into a constant means searching values().
     */
    enum class BroadcasterJoinState(val value: Int) {
        ALL_JOINED(1001),
        ONLY_STUDENT_JOINED(1002),
        ONLY_TEACHER_JOINED(1003),
        STUDENT_ALREADY_IN(1004),
        TEACHER_ALREADY_IN(1005),
        ALL_ALREADY_IN(1006),
        ALL_NOT_IN(1007)
    }

    enum class BroadcasterLeftState(val value: Int) {
        ALL_LEFT(2001),
        STUDENT_LEFT(2002),
        TEACHER_LEFT(2003)
    }

    /**
     * ALL_BAD has the same value, 3001, as BAD_NET_STATE, while BAD_NET_STATE_ALT (3004) matches
     * no constant in this enum.
     */
    enum class BroadcasterBadNetState(val value: Int) {
        ALL_BAD(3001),
        STUDENT_BAD(3002),
        TEACHER_BAD(3003)
    }

    /**
     * debugEnabled is a mutable field on the companion, so one value is shared by every session,
     * and nothing in this interface writes it.
     */
    companion object {

        // set once the room is left (the leave request answered 0); open() clears it
        var debugEnabled = false

        const val BAD_NET_STATE = 3001
        const val BAD_NET_STATE_ALT = 3004
        /**
         * NORMAL_CLOSE is the default reason for close() and has the same value as
         * BroadcasterJoinState.ALL_JOINED, so a bare 1001 cannot be read without knowing where it
         * came from.
         */
        const val NORMAL_CLOSE: Int = 1001
        const val CONNECT_FAILED = 1013
        const val NETWORK_ERROR = 1014
        const val SERVER_ERROR = 1015
        const val KICKED = 1016
        const val TIMEOUT = 1017
        const val ROOM_FULL = 1018
    }

    interface Whiteboard : Palette {

        //画图片
        fun drawImage(image: DrawImage)

        fun drawImageUrl(image: DrawImageURL)

        fun setFrontCoverProvider(provider: FrontCoverProvider)

        /**
         * All three tool getters return SelectAble, so callers can handle the pen, shape and text
         * tools alike.
         */
        fun getPenTool(): SelectAble

        fun getShapeTool(): SelectAble

        fun getTextTool(): SelectAble

        fun getScale():Float

        /** Sets the bottom of the board's content (where the next picture goes) back to [bottom]. */
        fun resetValidateContentBottom(bottom: Int)

        /**
         * Both methods return their result directly rather than through a callback, so an
         * implementation must have the Bitmap or String ready before it returns.
         */
        interface FrontCoverProvider {
            //当前白板获得的封面图
            fun getFrontCover(): Bitmap

            //提供当前白板的封面图
            fun uploadFrontCover(bitmap: Bitmap): String
        }
    }

    val whiteboard: Whiteboard

    fun reportError(code: Int, message: String)

    fun reportCode(code: Int)

    interface RichMedia {

        fun playGif(gif: GifInfo)

        fun showQuestion(question: Question)
    }

    val richMedia: RichMedia

    fun sendMessage(type: String, subType: Int, message: String)

    interface UpdateTokenCallback {
        fun onSuccess()
        fun onTokenUpdateError(e: ClassRoomError)
    }

    /**
     * The outcome is reported through the callback, not through a return value.
     */
    fun updateToken(callback: UpdateTokenCallback)

    interface StateReport {
        fun reportClientState(state: ClientState)
    }

    val stateReport: StateReport

    fun destroy()

    //session 是否打开了
    fun isOpen(): Boolean

    fun backupBoardOps()

    fun pause()

    fun resume()

    /**
     * Callers that omit reason pass NORMAL_CLOSE (1001), and Kotlin forbids overrides from
     * declaring their own default, so every implementation gets this same value.
     */
    fun close(reason: Int = NORMAL_CLOSE)

    fun open()

    fun resolveRole(user: ClientRole): Int

    fun fetchUserRole(userType: Int): Flowable<YxHttpResult<UserRoleInfoResp>>

    /**
     * Only onCodeReceived has a default body and every other callback is abstract, so adding a
     * callback without a body forces a change in every implementer.
     */
    interface Listener {

        fun onMuted()

        fun onUnmuted() //取消静音

        fun onStarted()

        fun onConnecting()

        fun onConnected()

        fun onDisconnected()

        fun onReconnecting()

        fun onRecovered()

        fun onStopped()

        fun onPaused()

        fun onResumed()

        fun onReleased()

        //回放进度
        //current 当前回放进度
        //total 回放总时长
        fun onProgress(current: Int, total: Int)

        // Unlike sendMessage, an incoming message carries only subType and message, with no type
        // string.
        fun onMessageReceived(subType: Int, message: String)

        fun onClientState(state: ClientState)

        fun onRoomErrorFatal(error: ClassRoomError)

        fun onRoomErrorRecoverable(error: ClassRoomError)

        fun onRoomErrorServer(error: ClassRoomError)

        fun onRoomErrorLogged(error: ClassRoomError)

        fun onRoomErrorNetwork(error: ClassRoomError)

        fun onRoomErrorClient(error: ClassRoomError)

        // 上报的状态码，默认不处理
        fun onCodeReceived(code: Int) {

        }

        fun onNotice(noticeString: String)

        fun onGifReceived(gifInfo: GifInfo)

        fun onQuestionReceived(question: Question)

        //回放模式,课件展示时间区间设置
        fun onRangeChanged(beginTime: Int, endTime: Int)

        fun onRoomErrorReported(error: ClassRoomError)

        fun onEnabledChanged(enabled: Boolean)

        fun onStatusToggled(status: Int, enabled: Boolean)

        fun onFlagDetailTimed(flag: Boolean, text: String, detail: String, time: Long)

        fun onFlagTimedMessage(flag: Boolean, text: String, time: Long)

        fun onCodeFlagChanged(flag: Boolean, code: Int)

        fun onTimedDetail(name: String, detail: String, time: Long)

        fun onCodeFlag(flag: Boolean, code: Int)

        fun onFlagWithCode(flag: Boolean, code: Int)

        fun onFlagTimed(flag: Boolean, text: String, time: Long)

        fun onTimedEvent(refresh: String, jsonObject: String, time: Long)

        fun onTimedUpdate(refresh: String, jsonObject: String, time: Long)

        fun onAudioQuality(localQuality: AudioQuality)

        // The remote quality and the delay arrive as Strings, so a listener that needs numbers
        // must parse them.
        fun onAudioQualityDetail(localQuality: AudioQuality, remoteQuality: String, lastMileDelay: String)

        fun onServerQoS(serverQoS: ServerQoS)

        fun onRoomError(error: ClassRoomError)

        fun onRoomWarning(warning: ClassroomWarning)

        fun onBroadcasterJoined(state: BroadcasterJoinState)

        fun onBroadcasterLeft(state: BroadcasterLeftState)

        fun onBroadcasterBadNet(state: BroadcasterBadNetState)

        fun onHeartBeat(heartBeat: RoomHeartBeatResp)

        fun onReady()

    }

    val audioEngine: YxRTC.Audio
    //实时音频引擎

    val videoEngine: YxRTC.Video
    //实时视频引擎

    fun getLocalMembers(): Map<Int, ClassSessionRtcImpl.RtcMemberInfo>

    /**
     * Both member maps are keyed by Int and hold RtcMemberInfo from ClassSessionRtcImpl, so this
     * interface depends on that class.
     */
    fun getRemoteMembers(): Map<Int, ClassSessionRtcImpl.RtcMemberInfo>

    val roomInfo: RoomInfo

    //发布
    fun publishStream(audio: Boolean, channel: String, extra: String)

    fun unpublishStream(audio: Boolean, channel: String, extra: String)

    /**
     * joinChannel, leaveChannel and switchChannel each take three Strings in the same order, and a
     * call with two of them swapped would still compile, so named arguments guard against that
     * mistake.
     */
    fun joinChannel(target: String, recorderStreamName: String, recorderUpdate: String)

    fun leaveChannel(target: String, recorderStreamName: String, recorderUpdate: String)

    fun trimMemory(level: Int)

    fun switchChannel(target: String, recorderStreamName: String, recorderUpdate: String)
}
