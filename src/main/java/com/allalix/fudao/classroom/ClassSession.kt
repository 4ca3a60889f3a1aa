/*
 * Declares the contract for a classroom session. It enters and exits a room, sends commands and
 * codes, runs a heartbeat and hands out sub-interfaces for the whiteboard, rich media, audio,
 * video and state reporting. Events come back through the Listener callbacks, which are grouped
 * into classroom, RTC, recording and whiteboard concerns. The companion constants and the numeric
 * enums give each event kind an integer value. The interface fixes no call order: enterRoom,
 * exitRoom, release and the heartbeat pair are only declared here.
 */
package com.allalix.fudao.classroom

import android.graphics.Bitmap
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassroomWarning
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.entity.UserRoleInfoResp
import com.allalix.fudao.classcall.ClientRole
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.Palette
import com.allalix.fudao.rtc.YxRTC
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

interface ClassSession {

    /**
     * Values sit in the 1000s; ALL_JOINED shares 1001 with CLASS_STATE_OK_CODE, so the number
     * alone does not tell the two apart.
     */
    enum class BroadcasterJoinState(val value: Int) {
        ALL_JOINED(1001),
        ONLY_STUDENT_JOINED(1002),
        ONLY_TEACHER_JOINED(1003),
        STUDENT_ALREADY_IN(1004),
        TEACHER_ALREADY_IN(1005),
        ALL_ALREADY_IN(1006),
        ALL_NOT_IN(1007),
    }

    /**
     * Values sit in the 3000s; ALL_BAD shares 3001 with BROADCAST_CODE.
     */
    enum class BroadcasterBadNetState(val value: Int) {
        ALL_BAD(3001),
        STUDENT_BAD(3002),
        TEACHER_BAD(3003),
    }

    /**
     * Values sit in the 2000s, so they do not overlap the join or bad-network states.
     */
    enum class BroadcasterLeftState(val value: Int) {
        ALL_LEFT(2001),
        STUDENT_LEFT(2002),
        TEACHER_LEFT(2003),
    }

    /**
     * Null is an enum constant, not a Kotlin null, so the AudioQuality parameters always receive a
     * non-null value.
     */
    enum class AudioQuality {
        Good, Bad, Null
    }
    /**
     * Codes 1013 to 1018 run in sequence; CLASS_STATE_OK_CODE is also the default argument of
     * close.
     */
    companion object {
        const val CLASS_STATE_OK_CODE = 1001
        const val ROLE_CHANGED_CODE = 1013
        const val ROOM_JOINED_CODE = 1014
        const val ROOM_LEFT_CODE = 1015
        const val ROOM_ERROR_CODE = 1016
        const val NETWORK_CHANGED_CODE = 1017
        const val HEARTBEAT_CODE = 1018

        const val BROADCAST_CODE = 3001
    }

    interface Listener {

        fun onMessageReceived(data: String)

        fun onHeartBeat(response: RoomHeartBeatResp)
        fun onHeartBeatTimeout()

        fun onRoomReady()
        fun onClassStarted()
        fun onClassEnded()

        /* Classroom */
        fun onResumed()
        fun onPaused()

        fun onNetworkError(error: ClassRoomError)
        fun onAuthError(error: ClassRoomError)

        /* RTC */
        fun onMuted()
        fun onUnmuted()
        fun onMicStateChanged(on: Boolean)
        fun onCameraStateChanged(enable: Boolean, ver: Int): Unit

        fun onUserJoined(userId: String, userName: String, state: Long)

        fun onUserLeft(usrId: String, userName: String, state: Long)

        fun onUserKicked(userId: String, userName: String, state: Long)

        fun onStreamStatusChanged(audioOn: Boolean, userId: String, roomId: String, state: Long)

        fun onTrackStateChanged(audioOn: Boolean, type: Int)

        /**
         * Overloads the four-argument form without roomId; calls are resolved by argument list,
         * and an implementer must override both since neither has a body.
         */
        fun onStreamStatusChanged(outputMuted: Boolean, userId: String, state: Long)


        fun onUserMuted(muted: Boolean, userId: String, state: Long)

        fun onAudioQuality(audioQuality: AudioQuality)
        fun onAudioQualityReport(audioQuality: AudioQuality, userId: String, roomId: String)

        fun onServerQoS(qos: ServerQoS)

        fun onRtcError(error: ClassRoomError)

        fun onReconnecting()

        fun onConnected2()

        fun onDisconnected2()

        /* Record */
        fun onRecordingStarted()
        fun onRecordingStopped()
        fun onRecordError(error: ClassRoomError)

        /* White Board */
        fun onWhiteboardError(error: ClassRoomError)

        fun onPageChanged(length: Int, currentPage: Int)

        fun onPageScrolled(page: Int, mOffset: Int)

        fun onBroadcasterJoined(state: BroadcasterJoinState)
        fun onBroadcasterLeft(state: BroadcasterLeftState)
        fun onBroadcasterBadNet(state: BroadcasterBadNetState)

        fun onGifReceived(gif: GifInfo)

        fun onQuestionReceived(question: Question)
        fun onWarning(warning: ClassroomWarning)

        fun onClientStateChanged(state: ClientState)
        fun onError(error: ClassRoomError)
        fun onRecoverableError(error: ClassRoomError)
        /**
         * This is the only Listener callback with a default empty body, so an implementer may skip
         * it; every other callback must be overridden.
         */
        fun onStateChanged(state: Int) {}
        fun onFatalError(error: ClassRoomError)
    }

    /**
     * Extends Palette, so an implementation must also provide all of Palette's members.
     */
    interface Whiteboard : Palette {

        /**
         * Both methods return their result directly, so a caller waits until each call returns;
         * uploadCover reports its outcome only as a String.
         */
        interface FrontCoverProvider {
            fun getCoverBitmap(): Bitmap

            fun uploadCover(bitmap: Bitmap): String
        }

        fun setFrontCoverProvider(provider: FrontCoverProvider)
        fun getSelectTool(): SelectAble
        fun getEraserTool(): SelectAble
        fun getShapeTool(): SelectAble
        fun addImageUrl(imageUrl: DrawImageURL)
        fun addImage(image: DrawImage)

        fun getZoom(): Float
    }

    interface RichMedia {
        fun showGif(gif: GifInfo)
        fun showQuestion(question: Question)
    }

    interface StateReport {
        fun reportClientState(state: ClientState)
    }

    /**
     * Reports a token refresh as either onTokenError or onTokenUpdated.
     */
    interface UpdateTokenCallback {
        fun onTokenError(error: ClassRoomError)

        fun onTokenUpdated()
    }

    fun setUpdateTokenCallback(callback: UpdateTokenCallback)

    fun reportCode(code: Int, msg: String)

    fun sendCommand(command:String, key: String, value: String)

    fun setRole(role: Int)

    fun sendUserCommand(command: String, userId: String, role: String)


    fun sendRoomCommand(instruction: String, action: String, payload: String)

    fun getClientRoleCode(role: ClientRole): Int

    fun enterRoom()

    fun exitRoom()

    fun release()

    fun startHeartBeat()
    fun stopHeartBeat()
    fun isConnected(): Boolean
    fun getRoomInfo(): RoomInfo

    fun getWhiteboard(): Whiteboard
    fun getRichMedia(): RichMedia
    fun getAudio2(): YxRTC.Audio
    fun getVideo2(): YxRTC.Video
    fun getStateReport(): StateReport

    /**
     * Both maps are keyed by Int and hold a type nested in ClassSessionRtcImpl, which ties this
     * interface to that class.
     */
    fun getRtcMembers(): Map<Int, ClassSessionRtcImpl.RtcMemberInfo>
    fun getRtcMemberList(): Map<Int, ClassSessionRtcImpl.RtcMemberInfo>

    /**
     * The result arrives as an RxJava Flowable wrapping YxHttpResult rather than as a direct
     * value.
     */
    fun fetchUserRole(userId: Int): Flowable<YxHttpResult<UserRoleInfoResp>>

    /**
     * Called without an argument, the code is CLASS_STATE_OK_CODE (1001); the default applies to
     * calls made through this interface type.
     */
    fun close(code: Int = CLASS_STATE_OK_CODE)
    fun sendMessageWithCode(type: String, code: Int, msg: String)

    fun setMicMuted(isMuted: Boolean, userId: String, roomSId: String)

    fun setCameraMuted(isMuted: Boolean, userId: String, roomSId: String)

    fun setLayout(layout: Int)
}
