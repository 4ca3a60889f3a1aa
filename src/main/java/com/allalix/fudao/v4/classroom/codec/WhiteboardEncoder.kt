/*
 * Builds outgoing classroom packets from local actions. Whiteboard operations are converted by
 * adapters using the current scale, wrapped in a BoardOps envelope that carries a fresh op id from
 * a shared counter, and then framed. Control and rich-media messages skip the envelope and are
 * framed directly. Every path ends in packet(), which sets a fixed service value, the group and
 * type numbers, and the body length.
 */
package com.allalix.fudao.v4.classroom.codec

import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.palette.v4.DrawLines
import com.allalix.fudao.palette.v4.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.v4.classroom.ClassCache
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.DockAction
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.RotateAdapter
import com.allalix.fudao.v4.classroom.ScaleProvider

import java.util.concurrent.atomic.AtomicInteger

import com.google.protobuf.MessageLite

import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard

class WhiteboardEncoder(
        private val scaleProvider: ScaleProvider,
        private val isTeacher: Boolean,
        private val roomCache: ClassCache
) {

    /**
     * Created lazily on the first whiteboard packet. A cached localLastOpsId of -1 means there is
     * no earlier id, so the counter is seeded from time. For example, millis ending in 123456 seed
     * 1123456 for a teacher and 5123456 for a student. Any other cached value resumes the
     * sequence. Because ids are taken with incrementAndGet, the first id sent is always the seed
     * plus one.
     */
    private val localClientOpsId: AtomicInteger by lazy {
        if (roomCache.localLastOpsId == -1) {
            // start from the last six digits of the current time in milliseconds
            val millis = System.currentTimeMillis().toString()
            val begin = millis.substring(millis.length - 6)
            //分成老师和学生开始值
            val future = if (isTeacher) 1000000 else 5000000
            AtomicInteger(Integer.parseInt(begin) + future)
        } else {
            AtomicInteger(roomCache.localLastOpsId)
        }
    }

    /**
     * Read on every call, so each drawing packet uses the scale in effect when it is built.
     */
    fun scale(): Float = scaleProvider.scale

    fun joinRoomNotify(userName: String) = controlPacket(Base.Type.CTR_JoinRoomNotify, Control.JoinRoomNotify.newBuilder().setUserName(userName).build())

    fun drawLines(line: DrawLines) = whiteboardPacket(Whiteboard.OpsType.Ops_DrawLines, DrawLinesAdapter.toRemote(line, scale()))

    fun drawImageUrl(drawImageURL: DrawImageURL) = whiteboardPacket(Whiteboard.OpsType.Ops_DrawImageURL, DrawImageURLAdapter.toRemote(drawImageURL, scale()))

    fun notifyClientStatus(state: ClientState) = controlPacket(Base.Type.CTR_NotifyClientStatus, Control.NotifyClientStatus.newBuilder().setStatus(state.value).build())

    /**
     * The integer QoS value is widened to the float field the message expects.
     */
    fun serverQos(value: Int) = controlPacket(Base.Type.CTR_ServerQos, Control.ServerQoS.newBuilder().setQos(value.toFloat()).build())

    fun applyErase(line: DrawLines) = whiteboardPacket(Whiteboard.OpsType.Ops_ApplyErase, ApplyEraseAdapter.toRemote(line, scale()))

    fun notifyJoinRtc(joinRtcType: Int) = controlPacket(Base.Type.CTR_NotifyJoinRTC, Control.NotifyJoinRTC.newBuilder().setUid(joinRtcType).build())

    fun drawImage(drawImage: DrawImage) = whiteboardPacket(Whiteboard.OpsType.Ops_DrawImage, DrawImageAdapter.toRemote(drawImage, scale()))

    fun applySimpleRotate(rotateRect: RotateRect) = whiteboardPacket(Whiteboard.OpsType.Ops_ApplySimpleRotate, RotateAdapter.toRemote(rotateRect, scale()))

    /**
     * sessionId must be a decimal long. toLong() throws NumberFormatException on other text, and
     * the same holds for the other mc methods that take a sessionId.
     */
    fun mcInviteUp(userName: String, from: String, sessionId: String) = controlPacket(Base.Type.CTR_McInviteUp, Control.McInviteUp.newBuilder().setUserName(userName).setFrom(from).setSessionId(sessionId.toLong()).build())

    fun mcDown(userName: String, from: String, sessionId: String) = controlPacket(Base.Type.CTR_McDown, Control.McDown.newBuilder().setUserName(userName).setFrom(from).setSessionId(sessionId.toLong()).build())

    /**
     * Only 0 maps to Accept. Every other value, including negatives, maps to Reject.
     */
    fun mcReplyInvite(userName: String, replyStatusValue: Int, from: String) = controlPacket(Base.Type.CTR_McReplyInvite, Control.McReplyInvite.newBuilder().setUserName(userName).setResult(if ((replyStatusValue == 0)) Control.McReplyInvite.ReplyResult.Accept else Control.McReplyInvite.ReplyResult.Reject).setFrom(from).build())

    fun mcInviteCancel(userName: String, from: String, sessionId: String) = controlPacket(Base.Type.CTR_McInviteCancel, Control.McInviteCancel.newBuilder().setUserName(userName).setFrom(from).setSessionId(sessionId.toLong()).build())

    /**
     * The boolean selects Success or Fail. mcDownSuccess below does the same.
     */
    fun mcUpSuccess(isSuccess: Boolean, userName: String, sessionId: String) = controlPacket(Base.Type.CTR_McUpSuccess, Control.McUpSuccess.newBuilder().setUserName(userName).setSessionId(sessionId.toLong()).setResult(if (isSuccess) Control.Result.Success else Control.Result.Fail).build())

    fun mcDownSuccess(isSuccess: Boolean, userName: String, sessionId: String) = controlPacket(Base.Type.CTR_McDownSuccess, Control.McDownSuccess.newBuilder().setUserName(userName).setSessionId(sessionId.toLong()).setResult(if (isSuccess) Control.Result.Success else Control.Result.Fail).build())

    fun dockAction(dockAction: DockAction): Packet {
        // An action with a rect creates a dock view, and its geometry goes through the scaled
        // adapter. Without a rect, only the dock id and action are sent, so nothing is scaled.
        return if (dockAction.hasRect()) {
            whiteboardPacket(Whiteboard.OpsType.Ops_DockViewCreate, DockViewAdapter.toRemote(dockAction, scale()))
        } else {
            whiteboardPacket(Whiteboard.OpsType.Ops_DockViewControl, Whiteboard.DockViewControl.newBuilder().setDockId(dockAction.id).setAction(dockAction.action).build())
        }
    }

    /**
     * GIF and question messages are framed in the RichMedia group without an op id.
     */
    fun sendGif(gifInfo: GifInfo) = richMediaPacket(Base.Type.RM_SendGif, Richmedia.SendGif.newBuilder().setUrl(gifInfo.url).setText(gifInfo.text).build())

    fun sendQuestion(question: Question) = richMediaPacket(
            Base.Type.RM_SendQuestion,
            Richmedia.SendQuestion.newBuilder().setQuestionID(question.questionID).setOptions(question.options).setAnswers(question.answers).setStudentAnswers(question.studentAnswers).build()
    )

    private fun whiteboardPacket(boardOpsType: Whiteboard.OpsType, pbMsg: MessageLite): Packet {
        // Each whiteboard packet consumes one id from the atomic counter, so ids stay distinct
        // even when packets are built concurrently. The inner message travels as serialized bytes,
        // and the outer type is always WB_BoardOps.
        val boardOps = Whiteboard.BoardOps.newBuilder().setOpsId(localClientOpsId.incrementAndGet()).setType(boardOpsType).setData(pbMsg.toByteString()).build()
        return packet(Base.Group.Whiteboard, Base.Type.WB_BoardOps, boardOps)
    }

    private fun controlPacket(type: Base.Type, pbMsg: MessageLite) = packet(Base.Group.Control, type, pbMsg)

    private fun richMediaPacket(type: Base.Type, pbMsg: MessageLite) = packet(Base.Group.RichMedia, type, pbMsg)

    /**
     * bodyLength is taken from the message's serialized size when the packet is built. Since built
     * protobuf messages are immutable, the length stays consistent with the body.
     */
    private fun packet(group: Base.Group, type: Base.Type, pbMsg: MessageLite) = Packet().apply {
        this.service = 2
        this.group = group.number
        this.type = type.number
        this.bodyLength = pbMsg.serializedSize
        this.body = pbMsg
    }

}
