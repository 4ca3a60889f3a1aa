/*
 * Declares the contract for a live classroom session. It exposes room information, a whiteboard,
 * rich media sending, state reporting and the audio and video RTC handles, alongside calls that
 * control the class, send messages and report events. Results come back through the nested
 * Listener, and UpdateTokenCallback receives the outcome of token refreshes. The nested enums pair
 * each broadcaster state with an Int value.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Bitmap
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.palette.v1.Palette
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassroomWarning
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.api.entity.UserRoleInfoResp
import com.allalix.fudao.v1.classcall.ClientRole
import com.allalix.fudao.v1.rtc.YxRTC
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

interface ClassSession {
    val roomInfo: RoomInfo
    val whiteboard: Whiteboard
    val richMedia: RichMedia
    val stateReport: StateReport
    val isConnected: Boolean
    /**
     * Both member maps are read-only Maps keyed by Int. Their values use the RtcMemberInfo type
     * nested in ClassSessionRtcImpl, so this interface depends on that class directly.
     */
    val remoteMembers: Map<Int, ClassSessionRtcImpl.RtcMemberInfo>
    val localMembers: Map<Int, ClassSessionRtcImpl.RtcMemberInfo>
    /**
     * Returns an RxJava Flowable wrapping a YxHttpResult rather than a plain value, so callers
     * receive the role info asynchronously and unwrap the result themselves.
     */
    fun getUserRoleInfo(mediaId: Int): Flowable<YxHttpResult<UserRoleInfoResp>>
    fun changeState(classCode: Int)
    fun startClass()
    fun stopClass()
    fun pauseSession()
    fun resumeSession()
    fun registerTokenCallback(callback: UpdateTokenCallback)
    fun reportEvent(key: String, version: Int, value: String)
    fun release()

    interface StateReport {
        fun reportClientState(clientState: ClientState)
    }

    interface RichMedia {
        fun sendQuestion(question: Question)
        fun sendGif(gifInfo: GifInfo)
    }

    /**
     * Whiteboard inherits every Palette member. It adds a zoom scale, three SelectAble selections
     * for pen, eraser and tool, a cover provider, and two ways to draw an image: from a
     * DrawImageURL or from a DrawImage.
     */
    interface Whiteboard : Palette {
        val scale: Float
        val penSelect: SelectAble
        val eraserSelect: SelectAble
        val toolSelect: SelectAble

        fun setFrontCoverProvider(provider: FrontCoverProvider)
        fun drawImageUrl(drawImageURL: DrawImageURL)
        fun drawImage(drawImage: DrawImage)

        /**
         * Turns a Bitmap into a String through createCoverUrl and separately exposes coverBitmap.
         * Nothing here ties the bitmap passed in to coverBitmap.
         */
        interface FrontCoverProvider {
            fun createCoverUrl(bmp: Bitmap): String

            val coverBitmap: Bitmap
        }
    }

    /**
     * Every callback except onCode is abstract, so an implementer must override all of them.
     * Errors arrive through separate callbacks per source, each carrying a ClassRoomError.
     */
    interface Listener {
        fun onQuestion(question: Question)
        fun onGif(gifInfo: GifInfo)
        fun onMessage(message: String)
        fun onHeartBeat(heartBeatResp: RoomHeartBeatResp)
        /**
         * The timed callbacks add a timeName and a Long duration to the payload. Its unit is not
         * defined by this interface.
         */
        fun onTimedMessage(message: String, timeName: String, duration: Long)
        fun onTimedNotice(message: String, timeName: String, duration: Long)
        fun onTimedBroadcast(message: String, timeName: String, duration: Long)
        fun onFlag(flag: Boolean)
        fun onFlagTimed(flag: Boolean, timeName: String, duration: Long)
        fun onFlagResultTimed(flag: Boolean, timeName: String, duration: Long)
        fun onFlagDetailTimed(flag: Boolean, timeName: String, flagName: String, duration: Long)
        fun onSwitchChanged(enabled: Boolean, code: Int)
        fun onSwitchResult(success: Boolean, code: Int)
        fun onEvent(code: Int, value: Int)
        fun onStatusChanged(code: Int, value: Int)
        fun onAudioQuality(audioQuality: AudioQuality)
        fun onAudioQualityDetail(audioQuality: AudioQuality, reason: String, detail: String)
        fun onServerQoS(serverQoS: ServerQoS)
        fun onClientState(clientState: ClientState)
        fun onRoomError(error: ClassRoomError)
        fun onJoinError(error: ClassRoomError)
        fun onLeaveError(error: ClassRoomError)
        fun onRtcError(error: ClassRoomError)
        fun onWhiteboardError(error: ClassRoomError)
        fun onTokenError(error: ClassRoomError)
        fun onHeartBeatError(error: ClassRoomError)
        fun onMessageError(error: ClassRoomError)
        fun onClassStop()
        fun onClassStart()
        fun onConnected()
        fun onDisconnected()
        fun onReconnecting()
        fun onReconnected()
        fun onKickedOut()
        fun onTokenExpired()
        fun onPaused()
        fun onResumed()
        fun onReleased()
        fun onRoomClosed()
        fun onTimeout()

        fun onBadNetState(state: BroadcasterBadNetState)
        fun onJoinState(state: BroadcasterJoinState)
        fun onLeftState(state: BroadcasterLeftState)

        fun onWarning(warning: ClassroomWarning)

        /**
         * Has an empty default body, so listeners that ignore raw codes need not override it.
         */
        fun onCode(code: Int) {}
    }

    /**
     * Reports one of two outcomes for a token refresh, either success or a ClassRoomError.
     */
    interface UpdateTokenCallback {
        fun onTokenUpdate()
        fun onTokenError(error: ClassRoomError)
    }

    fun mapRoleToCode(role: ClientRole): Int
    fun handleCodeMessage(code: Int, message: String)

    fun setPageState(pageState: Int)

    val audioRtc: YxRTC.Audio
    val videoRtc: YxRTC.Video

    companion object {
        const val CODE_1001 = 1001
        const val CODE_1013 = 1013
        const val CODE_1014 = 1014
        const val CODE_1015 = 1015
        const val CODE_1016 = 1016
        const val CODE_1017 = 1017
        const val CODE_1018 = 1018
        const val CODE_3001 = 3001

    }

    fun sendMessage(message: String, userId: String, mediaId: String)
    fun sendNotice(notice: String, userId: String, mediaId: String)
    fun broadcastMessage(message: String, timeName: String, mediaId: String)
    fun setMediaState(state: Boolean, userId: String, mediaId: String)
    fun updateStream(enabled: Boolean, userId: String, mediaId: String)

    /**
     * Null is an ordinary enum constant, not Kotlin null, so a non-null AudioQuality parameter can
     * still carry it.
     */
    enum class AudioQuality {
        Good, Bad, Null
    }

    /**
     * An implementation that overrides close inherits CODE_1001 as the default and may not declare
     * its own. A call of close() therefore passes 1001.
     */
    fun close(code: Int = CODE_1001)

    /**
     * Each constant carries its Int in value. Join states use 1001 to 1007, left states 2001 to
     * 2003 and bad-net states 3001 to 3003. ALL_JOINED shares 1001 with CODE_1001, and ALL_BAD
     * shares 3001 with CODE_3001. No lookup from an Int back to a constant is declared.
     */
    enum class BroadcasterJoinState(val value: Int) {
        ALL_JOINED(1001), ONLY_STUDENT_JOINED(1002), ONLY_TEACHER_JOINED(1003),
        STUDENT_ALREADY_IN(1004), TEACHER_ALREADY_IN(1005), ALL_ALREADY_IN(1006), ALL_NOT_IN(1007);
    }

    enum class BroadcasterLeftState(val value: Int) {
        ALL_LEFT(2001), STUDENT_LEFT(2002), TEACHER_LEFT(2003);
    }

    enum class BroadcasterBadNetState(val value: Int) {
        ALL_BAD(3001), STUDENT_BAD(3002), TEACHER_BAD(3003);
    }

}
