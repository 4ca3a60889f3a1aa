/*
 * Declares the contract for a live classroom session: lifecycle commands, message and event
 * sending, token refresh, a user-role lookup, and read-only access to room info, the whiteboard,
 * RTC audio and video, and member maps. Nested interfaces split out whiteboard drawing, rich media
 * and state reporting, which callers reach through the whiteboard, richMedia and stateReport
 * properties. Listener declares the callbacks for connection, lifecycle, media-quality, timed and
 * member events. The three Broadcaster enums carry Int codes in separate ranges (1001–1007,
 * 2001–2003, 3001–3003). The companion holds one mutable flag shared by all code that uses it.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Bitmap
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.palette.v3.Palette
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassroomWarning
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.UserRoleInfoResp
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

interface ClassSession {
    /**
     * Extends Palette with image insertion, three tool selectors, a dock selector, a read-only
     * scale and cover handling.
     */
    interface Whiteboard : Palette {
        fun addImage(image: DrawImage)

        fun addImageUrl(image: DrawImageURL)

        val penTool: SelectAble

        val eraserTool: SelectAble

        val shapeTool: SelectAble

        val scale: Float

        fun setFrontCoverProvider(provider: FrontCoverProvider)

        fun getDock(): SelectAble

        /** Sets the bottom of the board's content (where the next picture goes) back to [bottom]. */
        fun restoreContentBottom(bottom: Int)

        /**
         * uploadCover is a plain function returning String, so an implementation must finish
         * producing that string before it returns.
         */
        interface FrontCoverProvider {
            fun getCover(): Bitmap
            fun uploadCover(bitmap: Bitmap): String
        }
    }

    interface RichMedia {
        fun addGif(gif: GifInfo)
        fun addQuestion(question: Question)
    }

    interface StateReport {
        fun reportState(state: ClientState)
    }

    /**
     * Each constant wraps a fixed Int. ALL_JOINED shares 1001 with DEFAULT_CLOSE_REASON, so a raw
     * Int needs context to be read as one or the other.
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
     * ALL_BAD has the same value, 3001, as BAD_NET_CODE in the companion.
     */
    enum class BroadcasterBadNetState(val value: Int) {
        ALL_BAD(3001),
        STUDENT_BAD(3002),
        TEACHER_BAD(3003)
    }

    /**
     * Most callbacks here have no body, so adding one without a body breaks every implementer.
     * Adding one with a default body at the end does not.
     */
    interface Listener {
        fun onRangeChanged(start: Int, end: Int)
        fun onDisconnected()
        fun onReconnecting()
        fun onReconnectError(code: ClassRoomError)
        fun onStarted()
        fun onStartError(code: ClassRoomError)
        fun onStopped()
        fun onStopError(code: ClassRoomError)
        fun onPaused()
        fun onPauseError(code: ClassRoomError)
        fun onClosed()
        fun onCloseError(code: ClassRoomError)
        fun onReady()
        fun onJoined()
        fun onLeft()
        fun onMuted()
        fun onUnmuted()
        fun onConnected()
        fun onFatalError(code: ClassRoomError)
        fun onProgress(current: Int, total: Int)
        fun onMessage(type: Int, message: String)
        fun onFlagChanged(flag: Int, enabled: Boolean)
        fun onError(code: ClassRoomError)
        fun onWarning(code: ClassroomWarning)
        fun onHeartBeat(badge: RoomHeartBeatResp)
        /**
         * This and the callbacks from onSyncCompleted on have a default body. Every other method
         * must be overridden by each implementer.
         */
        fun onStateChanged(error: Int) {}
        /**
         * AudioQuality.Null is an enum constant, so this parameter can never be a Kotlin null.
         */
        fun onAudioQuality(value: AudioQuality)
        /**
         * Carries the quality together with two free-form strings. Their allowed values are not
         * fixed by this interface.
         */
        fun onAudioQualityDetail(detail: AudioQuality, streamType: String, reason: String)
        fun onServerQoS(qos: ServerQoS)
        fun onBroadcasterBadNet(messageType: BroadcasterBadNetState)
        fun onBroadcasterJoin(messageType: BroadcasterJoinState)
        fun onBroadcasterLeft(messageType: BroadcasterLeftState)
        fun onClientState(state: ClientState)
        fun onGifReceived(gif: GifInfo)
        fun onQuestionReceived(question: Question)
        fun onNotice(message: String)
        fun onEnabledChanged(enabled: Boolean)
        fun onTimedSignal(event: String, data: String, time: Long)
        fun onTimedEvent(event: String, data: String, time: Long)
        fun onTimedDetail(start: Boolean, event: String, data: String, time: Long)
        fun onTimedFlag(start: Boolean, event: String, time: Long)
        fun onFlagCode(close: Boolean, code: Int)
        fun onRecovered()
        fun onWarningError(error: ClassRoomError)
        fun onTimedNotice(event: String, data: String, time: Long)
        fun onTimedToggle(start: Boolean, event: String, time: Long)
        fun onFlagLevel(enabled: Boolean, level: Int)
        fun onSyncCompleted() {}
        fun onMemberJoinRoom() {}
        fun onRemoteUserJoined() {}
        fun onRtmConnected() {}
        fun onRtmDisconnected(error: ClassRoomError) {}
        fun onRtcJoined() {}
        fun onRtcLeft() {}
        fun onRtcConnected() {}
        fun onRtcDisconnected(error: ClassRoomError) {}
        fun onRtcConnectionLost(error: ClassRoomError) {}
        fun onRtcBadNetTimeout(error: ClassRoomError) {}
        fun onRtmBadNetTimeout(error: ClassRoomError) {}
        fun onSelfBadNet(error: ClassRoomError) {}
        fun onClientRoleChanged(oldRole: Int, newRole: Int) {}
        fun onUserJoined(uid: Int, isBroadcaster: Boolean) {}
        fun onUserQuit(uid: Int) {}
        fun onUserLeft(userName: String) {}
        fun onUserAudioMuted(muted: Boolean, uid: Int) {}
        fun onUserVideoMuted(muted: Boolean, uid: Int) {}
        fun onMembersInChannel() {}
        fun onQueryMembersFailed(code: Int, message: String) {}
        fun onRtcJoinSucceeded(rejoined: Boolean) {}
        fun onHeartBeatTimeout() {}
        fun onObserverLeftRtc() {}
    }

    /**
     * Null is a named constant standing for no quality reading. It keeps AudioQuality parameters
     * non-nullable.
     */
    enum class AudioQuality {
        Good, Bad, Null
    }

    fun reset()
    fun open()
    fun setCode(code: Int)
    fun release()
    fun leave()
    /**
     * Default arguments on an interface method are fixed here. Overrides cannot redeclare them, so
     * close() with no argument always passes 1001.
     */
    fun close(reason: Int = DEFAULT_CLOSE_REASON)
    fun stop()
    fun onErrorCode(errorCode: Int, errorMsg: String)
    /**
     * The result comes back through the callback: onSuccess on success, or onTokenError with a
     * ClassRoomError on failure.
     */
    fun refreshToken(updateTokenCallback: UpdateTokenCallback)
    fun sendMessage(type: String, id: Int, message: String)
    fun sendCommand(target: String, cmd: String, cid: String)
    fun notifyEvent(target: String, event: String, reason: String)
    fun sendEvent(target: String, event: String, data: String)
    fun updateStream(removeAble: Boolean, target: String, streamType: String)
    fun setAudioStatus(mute: Boolean, value: String, reason: String)
    /**
     * The HTTP result arrives through the returned Flowable, wrapped in YxHttpResult. When the
     * request runs depends on how the implementation builds the Flowable.
     */
    fun fetchUserRole(id: Int): Flowable<YxHttpResult<UserRoleInfoResp>>
    val isConnected: Boolean
    val roomInfo: RoomInfo
    val whiteboard: Whiteboard
    /**
     * Both maps use ClassSessionRtcImpl's nested RtcMemberInfo type, so this interface depends on
     * that class.
     */
    val remoteMembers: Map<Int, ClassSessionRtcImpl.RtcMemberInfo>
    val rtcMembers: Map<Int, ClassSessionRtcImpl.RtcMemberInfo>
    val audioRtc: YxRTC.Audio
    val videoRtc: YxRTC.Video
    val stateReport: StateReport
    val richMedia: RichMedia
    fun trimMemory(level: Int)
    /**
     * Converts a ClientRole into the Int form used elsewhere. The mapping itself belongs to the
     * implementation.
     */
    fun mapRole(role: ClientRole): Int

    interface UpdateTokenCallback {
        fun onTokenError(room: ClassRoomError)
        fun onSuccess()
    }

    companion object {
        /**
         * A companion var is one mutable value for the whole process, shared by every session and
         * caller. Nothing here synchronizes writes to it.
         */
        var enabled = false
        /**
         * Plain Int constants rather than enum entries. Their values 1013–1018 fall outside every
         * Broadcaster enum range.
         */
        const val RESULT_CODE_1018 = 1018
        const val RESULT_CODE_1017 = 1017
        const val RESULT_CODE_1015 = 1015
        const val RESULT_CODE_1016 = 1016
        const val RESULT_CODE_1013 = 1013
        const val RESULT_CODE_1014 = 1014
        const val BAD_NET_CODE = 3001
        const val DEFAULT_CLOSE_REASON = 1001
    }
}
