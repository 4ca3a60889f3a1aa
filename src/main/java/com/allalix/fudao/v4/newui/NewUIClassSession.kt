/*
 * Defines the new-UI classroom session contract and the types it exchanges: nested whiteboard,
 * state-report and rich-media interfaces, a Listener for room events, status enums and a
 * token-update callback. A session is opened, connected, disconnected and closed through its
 * methods. It sends messages, actions, commands and notices to string targets and exposes RTC
 * audio and video handles. In the shown code, NewUIBoardSyncHelper drives four Listener callbacks
 * during board replay: onStop when a sync task starts, onRange for progress, onLeave on completion
 * and onJoin on failure, each posted through a Handler.
 */
package com.allalix.fudao.v4.newui

import android.graphics.Bitmap
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawImageURL
import com.allalix.fudao.palette.v4_newui.Palette
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassroomWarning
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.UserRoleInfoResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.RoomInfo
import com.allalix.fudao.v4.classroom.SelectAble
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

/**
 * Session contract for the new-UI classroom: media through audio and video, board through
 * whiteboard, room events through Listener.
 */
interface NewUIClassSession {

    companion object {
        const val CODE_1001 = 1001
        const val CODE_1013 = 1013
        const val CODE_1014 = 1014
        const val CODE_1015 = 1015
        const val CODE_1016 = 1016
        const val CODE_1017 = 1017
        const val CODE_1018 = 1018

        const val CODE_3001 = 3001

        const val CODE_3004 = 3004

        /**
         * A mutable companion property, so one value is shared by every session in the process and
         * tied to none of them.
         */
        var isEnabled = false

    }

    /**
     * This nested Whiteboard extends Palette and is a different type from the liveroom.Whiteboard
     * protobuf class that NewUIBoardSyncHelper parses.
     */
    val whiteboard: Whiteboard

    /**
     * 音频相关接口
     */
    val audio: YxRTC.Audio

    /**
     * 视频相关接口
     */
    val video: YxRTC.Video
    /**
     * 课堂实时信息接口
     */
    val stateReport: StateReport
    /**
     * 课堂富媒体接口
     */
    val richMedia: RichMedia
    /**
     * 房间基本信息
     */
    val roomInfo: RoomInfo

    fun backupBoardOps()

    fun open(): Unit

    fun trimMemory(level: Int): Unit

    fun leaveRoom(): Unit

    fun updateToken(callback: UpdateTokenCallback): Unit

    /**
     * The default 1001 is the same value as CODE_1001.
     */
    fun close(reason: Int = 1001): Unit

    fun isConnected(): Boolean

    fun connect(): Unit

    fun disconnect(): Unit

    /**
     * Keyed by Int, with NewUIClassSessionRtcImpl's RtcMemberInfo as values, so this interface
     * refers directly to that implementation class.
     */
    fun getMembers():MutableMap<Int, NewUIClassSessionRtcImpl.RtcMemberInfo>

    fun getRemoteMembers():MutableMap<Int, NewUIClassSessionRtcImpl.RtcMemberInfo>

    fun getRoleValue(role: ClientRole): Int

    /**
     * 设置布局信息
     * @param layout 布局类型
     */
    fun setLayout(layout: Int): Unit

    fun sendMessage(target: String, type: Int, message: String): Unit
    fun sendAction(target: String, action: String, args: String): Unit
    /**
     * 发送指令
     * @param target 目标地址
     * @param command 指令类型字符串
     * @param args 指令参数
     */
    fun sendCommand(target: String, command: String, args: String): Unit

    fun sendNotice(target: String, players: String, notice: String): Unit

    fun reportError(code: Int, errorMsg: String): Unit

    fun fetchUserRole(uid: Int): Flowable<YxHttpResult<UserRoleInfoResp>>

    fun setMuted(enabled: Boolean, code: String, userId: String): Unit

    fun setSpeaking(enabled: Boolean, code: String, userId: String): Unit

    interface Listener {

        fun onConnected()

        /**
         * This is the only Listener member with a default body, so implementers may leave it out.
         * Every other callback must be implemented.
         */
        fun onCodeReceived(code: Int) {

        }

        fun onProgress(current: Int, total: Int)

        fun onMessage(code: Int, message: String): Unit

        fun onToggle(code: Int, open: Boolean): Unit

        /**
         * A ClassRoomError can arrive through onRoomError or the lettered variants B to H, which
         * all share this signature. Which one fires depends on the caller.
         */
        fun onRoomError(error: ClassRoomError): Unit

        fun onWarning(error: ClassroomWarning): Unit

        fun onHeartBeat(state: RoomHeartBeatResp): Unit

        /**
         * 用户角色及网络状态处理
         */
        fun onClientState(state: ClientState): Unit

        fun onGif(gifInfo: GifInfo): Unit

        fun onQuestion(question: Question): Unit

        /**
         * 服务端 QoS 回调
         */
        fun onServerQoS(serverQoS: ServerQoS): Unit

        /**
         * 音频质量回调
         */
        fun onAudioQuality(quality: AudioQuality, level: Int)

        fun onAudioQualityDetail(quality: AudioQuality, level: Int, teacherName: String, studentName: String)

        fun onBroadcasterBadNet(state: BroadcasterBadNetState): Unit

        fun onBroadcasterJoin(state: BroadcasterJoinState): Unit

        fun onBroadcasterLeft(state: BroadcasterLeftState): Unit


        fun onNotice(message: String): Unit

        fun onTimedNotice(message: String, extra: String, time: Long): Unit

        fun onEnabled(enabled: Boolean): Unit

        fun onEnabledCode(enabled: Boolean, code: Int): Unit

        fun onTimedToggle(enabled: Boolean, message: String, time: Long): Unit

        fun onTimedToggleDetail(enabled: Boolean, message: String, extra: String, time: Long): Unit

        fun onReset()

        /**
         * Board replay passes processedCount and allCount here, for example 101 and 350.
         */
        fun onRange(current: Int, total: Int): Unit

        fun onRoomErrorB(error: ClassRoomError): Unit

        fun onTimedNoticeB(message: String, extra: String, time: Long): Unit

        fun onEnabledCodeB(enabled: Boolean, code: Int): Unit

        fun onTimedToggleB(enabled: Boolean, message: String, time: Long): Unit

        fun onClear()

        fun onRoomErrorC(error: ClassRoomError): Unit

        fun onTimedNoticeC(message: String, extra: String, time: Long): Unit

        fun onEnabledCodeC(enabled: Boolean, code: Int): Unit

        fun onPause()

        fun onRoomErrorD(error: ClassRoomError): Unit

        fun onResume()

        fun onRoomErrorE(error: ClassRoomError): Unit

        fun onStart()

        fun onRoomErrorF(error: ClassRoomError): Unit

        /**
         * Board replay posts this when a sync task starts.
         */
        fun onStop()

        fun onRoomErrorG(error: ClassRoomError): Unit

        fun onFinish()

        fun onRoomErrorH(error: ClassRoomError): Unit

        fun onDestroy()

        /**
         * Board replay posts this when a sync request errors or returns a non-zero code or no
         * data.
         */
        fun onJoin()

        fun onKick()

        /**
         * Board replay posts this once the server returns a last page with no ops.
         */
        fun onLeave()

        fun onMute(): Unit
    }

    /**
     * Adds cover, selection, scale, image-drawing and content-bottom members on top of Palette.
     */
    interface Whiteboard : Palette {

        fun setFrontCoverProvider(provider: FrontCoverProvider)

        /**
         * Supplies the current cover bitmap, and saveCover stores a given bitmap and returns a
         * String.
         */
        interface FrontCoverProvider {
            val coverBitmap: Bitmap

            fun saveCover(bmp: Bitmap): String
        }

        val penSelect: SelectAble

        val eraserSelect: SelectAble

        val shapeSelect: SelectAble

        val scale: Float

        fun drawImageUrl(url: DrawImageURL)

        fun drawImage(image: DrawImage)

        fun applyValidateContentBottom(bottom: Int)
    }

    interface StateReport {
        fun report(state: ClientState): Unit
    }

    interface RichMedia {
        fun playGif(info: GifInfo): Unit
        fun showQuestion(info: Question): Unit
    }

    /**
     * Null is an ordinary constant, not Kotlin null, so a non-null AudioQuality parameter can
     * still carry it.
     */
    enum class AudioQuality {
        Good,
        Bad,
        Null
    }

    /**
     * Each constant carries its Int code in value, and that differs from its ordinal, which starts
     * at 0. Bad-net codes run 3001-3003, join codes 1001-1007 and left codes 2001-2003.
     */
    enum class BroadcasterBadNetState(val value: Int) {
        ALL_BAD(3001), STUDENT_BAD(3002), TEACHER_BAD(3003)
    }

    enum class BroadcasterJoinState(val value: Int) {
        ALL_JOINED(1001), ONLY_STUDENT_JOINED(1002), ONLY_TEACHER_JOINED(1003), STUDENT_ALREADY_IN(1004), TEACHER_ALREADY_IN(1005), ALL_ALREADY_IN(1006), ALL_NOT_IN(1007)
    }

    enum class BroadcasterLeftState(val value: Int) {
        ALL_LEFT(2001), STUDENT_LEFT(2002), TEACHER_LEFT(2003)
    }

    /**
     * Receives the outcome of updateToken: onSuccess carries no data, and onError carries a
     * ClassRoomError.
     */
    interface UpdateTokenCallback {
        fun onSuccess(): Unit
        fun onError(error: ClassRoomError): Unit
    }

}
