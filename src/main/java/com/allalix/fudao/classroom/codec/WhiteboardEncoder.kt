/*
 * Turns classroom objects into Packet values that are ready to send. Whiteboard drawings first go
 * through adapters that apply the current scale. They are then wrapped in a BoardOps envelope with
 * a fresh ops id and packed. Rich-media and control messages are packed directly. All three paths
 * end in buildPacket, which sets the group, type and serialized length. The ops id counter is the
 * only mutable state; every whiteboard encode shares it, and it is created on first use.
 */
package com.allalix.fudao.classroom.codec

import com.google.protobuf.MessageLite
import com.allalix.fudao.classroom.ClassCache
import com.allalix.fudao.classroom.ClientState
import com.allalix.fudao.classroom.DockAction
import com.allalix.fudao.classroom.GifInfo
import com.allalix.fudao.classroom.Question
import com.allalix.fudao.classroom.RotateAdapter
import com.allalix.fudao.classroom.ScaleProvider
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.DrawLines
import com.allalix.fudao.palette.RotateRect
import com.allalix.fudao.tcp.Packet

import java.util.concurrent.atomic.AtomicInteger

import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard

class WhiteboardEncoder(private val scaleProvider: ScaleProvider, private val isTeacher: Boolean, private val roomCache: ClassCache) {
    /**
     * Counter for whiteboard ops ids, built lazily on the first board op. If no id is cached (-1),
     * it seeds from the last six digits of the current time in milliseconds. For example, a time
     * ending in 123456 gives 1123456 for a teacher or 5123456 for a student, and the first op then
     * gets one more than that. Otherwise it resumes from the cached id.
     */
    private val localClientOpsId by lazy {
        if (roomCache.localLastOpsId == -1) {
            // 学生opsid从5000000开始, 老师从1000000开始
            //需要截断时间强转int，以防溢出
            AtomicInteger(System.currentTimeMillis().toString().run {
                substring(length - 6)
            }.toInt().run {
                if (isTeacher) {
                    this + 1000000
                } else {
                    this + 5000000
                }
            })
        } else {
            AtomicInteger(roomCache.localLastOpsId)
        }
    }
    /**
     * Read on every call rather than stored, so a scale change takes effect on the next encoded
     * operation.
     */
    val scale
        get() = scaleProvider.getScale()

    fun encodeDrawImageURL(drawImageURL: DrawImageURL): Packet = wrapBoardOps(Whiteboard.OpsType.Ops_DrawImageURL, DrawImageURLAdapter.toRemote(drawImageURL, scale))

    fun encodeDockAction(dockAction: DockAction): Packet {
        // An action with an area is sent through DockViewAdapter as a create. Without an area,
        // only the dock id and action are sent as a DockViewControl.
        return if (dockAction.hasArea()) wrapBoardOps(Whiteboard.OpsType.Ops_DockViewCreate, DockViewAdapter.toRemote(dockAction, scale))
        else wrapBoardOps(Whiteboard.OpsType.Ops_DockViewControl, Whiteboard.DockViewControl.newBuilder().setDockId(dockAction.dockId).setAction(dockAction.action).build())
    }

    fun encodeApplyErase(line: DrawLines): Packet = wrapBoardOps(Whiteboard.OpsType.Ops_ApplyErase, ApplyEraseAdapter.toRemote(line, scale))

    fun encodeDrawImage(drawImage: DrawImage): Packet = wrapBoardOps(Whiteboard.OpsType.Ops_DrawImage, DrawImageAdapter.toRemote(drawImage, scale))

    fun encodeDrawLines(line: DrawLines): Packet = wrapBoardOps(Whiteboard.OpsType.Ops_DrawLines, DrawLinesAdapter.toRemote(line, scale))

    fun encodeRotateRect(rotateRect: RotateRect): Packet = wrapBoardOps(Whiteboard.OpsType.Ops_ApplySimpleRotate, RotateAdapter.toRemote(rotateRect, scale))

    /**
     * Rich-media messages skip the BoardOps envelope and use no ops id.
     */
    fun encodeGif(gifInfo: GifInfo): Packet = wrapRichMedia(Base.Type.RM_SendGif, Richmedia.SendGif.newBuilder()
            .setUrl(gifInfo.url)
            .setText(gifInfo.text)
            .build())

    fun encodeQuestion(question: Question): Packet = wrapRichMedia(Base.Type.RM_SendQuestion, Richmedia.SendQuestion.newBuilder()
            .setQuestionID(question.questionId)
            .setOptions(question.options)
            .setAnswers(question.answers)
            .setStudentAnswers(question.studentAnswers)
            .build())

    fun encodeClientState(state: ClientState): Packet = wrapControl(Base.Type.CTR_NotifyClientStatus, Control.NotifyClientStatus.newBuilder()
            .setStatus(state.value)
            .build())

    /**
     * The Int qos is sent in a float field.
     */
    fun encodeServerQos(qos: Int): Packet = wrapControl(Base.Type.CTR_ServerQos, Control.ServerQoS.newBuilder()
            .setQos(qos.toFloat())
            .build())

    /**
     * sessionId must parse as a decimal long; toLong throws NumberFormatException otherwise. The
     * same holds for every Mc encoder here that takes a session id.
     */
    fun encodeMcInviteUp(userName: String, from: String, sessionId: String): Packet = wrapControl(Base.Type.CTR_McInviteUp, Control.McInviteUp.newBuilder()
            .setUserName(userName)
            .setFrom(from)
            .setSessionId(sessionId.toLong())
            .build())

    fun encodeMcInviteCancel(userName: String, from: String, sessionId: String): Packet = wrapControl(Base.Type.CTR_McInviteCancel, Control.McInviteCancel.newBuilder()
            .setUserName(userName)
            .setFrom(from)
            .setSessionId(sessionId.toLong())
            .build())

    fun encodeMcDown(userName: String, from: String, sessionId: String): Packet = wrapControl(Base.Type.CTR_McDown, Control.McDown.newBuilder()
            .setUserName(userName)
            .setFrom(from)
            .setSessionId(sessionId.toLong())
            .build())

    /**
     * Unlike the invite and down messages, no from field is set; the boolean only selects Success
     * or Fail.
     */
    fun encodeMcUpSuccess(success: Boolean, userName: String, sessionId: String): Packet = wrapControl(Base.Type.CTR_McUpSuccess, Control.McUpSuccess.newBuilder()
            .setUserName(userName)
            .setSessionId(sessionId.toLong())
            .setResult(if (success) {
                Control.Result.Success
            } else {
                Control.Result.Fail
            })
            .build())

    fun encodeMcDownSuccess(success: Boolean, userName: String, sessionId: String): Packet = wrapControl(Base.Type.CTR_McDownSuccess, Control.McDownSuccess.newBuilder()
            .setUserName(userName)
            .setSessionId(sessionId.toLong())
            .setResult(if (success) {
                Control.Result.Success
            } else {
                Control.Result.Fail
            })
            .build())

    // reply == 0 表示接受，其它表示拒绝
    fun encodeMcReplyInvite(userName: String, reply: Int, from: String): Packet = wrapControl(Base.Type.CTR_McReplyInvite, Control.McReplyInvite.newBuilder()
            .setFrom(from)
            .setUserName(userName)
            .setResult(if (reply == 0) {
                Control.McReplyInvite.ReplyResult.Accept
            } else {
                Control.McReplyInvite.ReplyResult.Reject
            })
            .build())

    fun encodeJoinRoomNotify(userName: String): Packet = wrapControl(Base.Type.CTR_JoinRoomNotify, Control.JoinRoomNotify.newBuilder()
            .setUserName(userName)
            .build())

    /**
     * The given value is sent as the uid field.
     */
    fun encodeNotifyJoinRtc(value: Int): Packet = wrapControl(Base.Type.CTR_NotifyJoinRTC, Control.NotifyJoinRTC.newBuilder()
            .setUid(value)
            .build())

    /**
     * Each call increments the shared counter before using it, so successive board ops from one
     * encoder get ids one apart. The inner message travels as opaque bytes in data. The outer
     * packet type is always WB_BoardOps, and the actual operation kind is carried in the BoardOps
     * type.
     */
    private fun wrapBoardOps(type: Whiteboard.OpsType, lite: MessageLite): Packet = Whiteboard.BoardOps.newBuilder()
            .setOpsId(localClientOpsId.incrementAndGet())
            .setType(type)
            .setData(lite.toByteString())
            .build().let {
                buildPacket(Base.Group.Whiteboard, Base.Type.WB_BoardOps, it)
            }

    /**
     * Like wrapControl, this only picks the group and leaves the ops id counter untouched.
     */
    private fun wrapRichMedia(type: Base.Type, lite: MessageLite): Packet = buildPacket(Base.Group.RichMedia, type, lite)

    private fun wrapControl(type: Base.Type, lite: MessageLite): Packet = buildPacket(Base.Group.Control, type, lite)

    /**
     * Every packet is built here. length is the serialized size of the exact message stored as
     * body, so for board ops it counts the whole BoardOps envelope, not just the inner drawing.
     */
    private fun buildPacket(group: Base.Group, type: Base.Type, message: MessageLite): Packet {
        val packet = Packet()
        // The version is fixed at 2 for every packet this encoder produces.
        packet.version = 2
        // Group and type are stored as their protobuf enum numbers, not as enum objects.
        packet.group = group.number
        packet.type = type.number
        packet.length = message.serializedSize
        packet.body = message
        return packet
    }
}
