/*
 * Turns classroom objects into outgoing Packets for three protocol groups: whiteboard operations,
 * control messages and rich-media messages. Whiteboard drawing, erase, rotate and dock actions
 * pass through adapters that apply the current scale. The result is wrapped in a BoardOps envelope
 * stamped with an id from a shared per-client counter, then sent as WB_BoardOps. Control and
 * rich-media messages are built directly and placed in a Packet under their own type. Every
 * builder ends in buildPacket, which fills the group, type, body length and body.
 */
package com.allalix.fudao.v3.classroom.codec

import com.google.protobuf.MessageLite
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.palette.v3.DrawLines
import com.allalix.fudao.palette.v3.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.v3.classroom.ClassCache
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.fudao.v3.classroom.DockAction
import com.allalix.fudao.v3.classroom.GifInfo
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudao.v3.classroom.RotateAdapter
import com.allalix.fudao.v3.classroom.ScaleProvider
import java.util.concurrent.atomic.AtomicInteger
import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard
import liveroom.Whiteboard.BoardOps
import liveroom.Whiteboard.DockViewControl
import liveroom.Whiteboard.OpsType.Ops_ApplyErase
import liveroom.Whiteboard.OpsType.Ops_ApplySimpleRotate
import liveroom.Whiteboard.OpsType.Ops_DockViewControl
import liveroom.Whiteboard.OpsType.Ops_DockViewCreate
import liveroom.Whiteboard.OpsType.Ops_DrawImage
import liveroom.Whiteboard.OpsType.Ops_DrawImageURL
import liveroom.Whiteboard.OpsType.Ops_DrawLines

/**
 * roomCache supplies the last ops id used by this client, and isTeacher picks the counter's
 * starting band when no id is cached.
 */
class WhiteboardEncoder(private val scaleProvider: ScaleProvider, private val isTeacher: Boolean, private val roomCache: ClassCache) {


    /**
     * Without a cached id, the counter starts from the last six digits of the current time,
     * offset by 1,000,000 for a teacher and 5,000,000 otherwise.
     */
    private val localClientOpsId: AtomicInteger by lazy {
        // -1 marks that no id is cached. In that case a fresh starting point is derived; otherwise
        // counting resumes, so a cached 1,000,041 makes the next op id 1,000,042.
        if (roomCache.localLastOpsId == -1) {
            // The last six characters of the millisecond timestamp parse to a value from 0 to
            // 999,999. A timestamp ending in 123456 therefore gives 1,123,456 for a teacher and
            // 5,123,456 for anyone else, so the two roles start in separate bands.
            AtomicInteger(("${System.currentTimeMillis()}".substring("${System.currentTimeMillis()}".length - 6).toInt())
                    + if (isTeacher) 1_000_000 else 5_000_000
            )
        } else {
            AtomicInteger(roomCache.localLastOpsId)
        }
    }

    /**
     * Read from the provider on every access, so each packet is scaled with the value current at
     * the moment it is built.
     */
    val scale: Float
        get() = scaleProvider.scale

    fun buildDrawLinesPacket(line: DrawLines): Packet = buildWhiteboardOpsPacket(Ops_DrawLines, DrawLinesAdapter.toRemote(line, scale))

    fun buildDrawImageUrlPacket(drawImageURL: DrawImageURL): Packet = buildWhiteboardOpsPacket(Ops_DrawImageURL, DrawImageURLAdapter.toRemote(drawImageURL, scale))
    /**
     * Inside run, this is the CTR_ServerQos type, which is passed on as the packet type. The
     * integer qos is sent as a float.
     */
    fun buildServerQosPacket(qos: Int): Packet = Base.Type.CTR_ServerQos.run({
        val build = Control.ServerQoS.newBuilder()
                .setQos(qos.toFloat())
                .build()
        buildControlPacket(this, build)
    })

    /**
     * hasArea decides the op type. A create op carries the full dock description through
     * DockViewAdapter and is scaled. A control op carries only the dock id and action, with no
     * scaling.
     */
    fun buildDockActionPacket(dockAction: DockAction): Packet {
        return if (dockAction.hasArea()) {
            buildWhiteboardOpsPacket(Ops_DockViewCreate, DockViewAdapter.toRemote(dockAction, scale))
        } else {
            buildWhiteboardOpsPacket(Ops_DockViewControl,
                    DockViewControl.newBuilder()
                            .setDockId(dockAction.dockId)
                            .setAction(dockAction.action)
                            .build())
        }
    }

    /**
     * sessionId must be a decimal number, because toLong throws NumberFormatException otherwise.
     * The same holds in every builder here that converts sessionId.
     */
    fun buildMcDown(userName: String, from: String, sessionId: String): Packet = Base.Type.CTR_McDown.run({
        val build = Control.McDown.newBuilder()
                .setUserName(userName)
                .setFrom(from)
                .setSessionId(sessionId.toLong())
                .build()
        buildControlPacket(this, build)
    })

    fun buildMcUpSuccess(success: Boolean, userName: String, sessionId: String): Packet = Base.Type.CTR_McUpSuccess.run({
        val build = Control.McUpSuccess.newBuilder()
                .setUserName(userName)
                .setSessionId(sessionId.toLong())
                .setResult(if (success) Control.Result.Success else Control.Result.Fail)
                .build()
        buildControlPacket(this, build)
    })

    /**
     * Takes the same DrawLines input as buildDrawLinesPacket but converts it through
     * ApplyEraseAdapter and tags it as an erase op.
     */
    fun buildApplyErasePacket(line: DrawLines): Packet = buildWhiteboardOpsPacket(Ops_ApplyErase, ApplyEraseAdapter.toRemote(line, scale))

    fun buildDrawImagePacket(drawImage: DrawImage): Packet = buildWhiteboardOpsPacket(Ops_DrawImage, DrawImageAdapter.toRemote(drawImage, scale))

    private fun buildRichMediaPacket(type: Base.Type, lite: MessageLite): Packet = buildPacket(Base.Group.RichMedia, type, lite)
    /**
     * Inside run, this is Ops_ApplySimpleRotate, used as the op type for the scaled rectangle.
     */
    fun buildRotatePacket(rotateRect: RotateRect): Packet = Ops_ApplySimpleRotate.run {
        val remote = RotateAdapter.toRemote(rotateRect, scale)
        buildWhiteboardOpsPacket(this, remote)
    }


    fun buildGifPacket(gifInfo: GifInfo): Packet = Base.Type.RM_SendGif.run({
        val sendGif = Richmedia.SendGif.newBuilder()
                .setUrl(gifInfo.url)
                .setText(gifInfo.text)
                .build()
        buildRichMediaPacket(this, sendGif)
    })

    fun buildQuestionPacket(question: Question): Packet = Base.Type.RM_SendQuestion.run({
        val build = Richmedia.SendQuestion.newBuilder()
                .setQuestionID(question.questionID)
                .setOptions(question.options)
                .setAnswers(question.answers)
                .setStudentAnswers(question.studentAnswers)
                .build()
        buildRichMediaPacket(this, build)
    })

    fun buildClientStatePacket(state: ClientState): Packet = Base.Type.CTR_NotifyClientStatus.run({
        val build = Control.NotifyClientStatus.newBuilder().setStatus(state.value).build()
        buildControlPacket(this, build)
    })

    fun buildMcInviteCancel(userName: String, from: String, sessionId: String): Packet = Base.Type.CTR_McInviteCancel.run({
        val build = Control.McInviteCancel.newBuilder()
                .setUserName(userName)
                .setFrom(from)
                .setSessionId(sessionId.toLong())
                .build()
        buildControlPacket(this, build)
    })

    fun buildMcDownSuccess(success: Boolean, userName: String, sessionId: String): Packet = Base.Type.CTR_McDownSuccess.run({
        val build = Control.McDownSuccess.newBuilder()
                .setUserName(userName)
                .setSessionId(sessionId.toLong())
                .setResult(if (success) Control.Result.Success else Control.Result.Fail)
                .build()
        buildControlPacket(this, build)
    })

    /**
     * Only replyCode 0 maps to Accept. Any other value, including negative ones, maps to Reject.
     */
    fun buildMcReplyInvite(userName: String, replyCode: Int, from: String): Packet = Base.Type.CTR_McReplyInvite.run({
        val build = Control.McReplyInvite.newBuilder()
                .setFrom(from)
                .setUserName(userName)
                .setResult(if (replyCode == 0) Control.McReplyInvite.ReplyResult.Accept else Control.McReplyInvite.ReplyResult.Reject)
                .build()
        buildControlPacket(this, build)
    })

    fun buildMcInviteUp(userName: String, from: String, sessionId: String): Packet = Base.Type.CTR_McInviteUp.run({
        val build = Control.McInviteUp.newBuilder()
                .setUserName(userName)
                .setFrom(from)
                .setSessionId(sessionId.toLong())
                .build()
        buildControlPacket(this, build)
    })

    fun buildJoinRoomNotify(userName: String): Packet = Base.Type.CTR_JoinRoomNotify.run({
        val build = Control.JoinRoomNotify.newBuilder()
                .setUserName(userName)
                .build()
        buildControlPacket(this, build)
    })

    fun buildNotifyJoinRtc(roomId: Int): Packet = Base.Type.CTR_NotifyJoinRTC.run({
        val build = Control.NotifyJoinRTC.newBuilder()
                .setUid(roomId)
                .build()
        buildControlPacket(this, build)
    })

    /**
     * incrementAndGet makes the first op use the starting value plus one, and gives each op a
     * distinct id even when called from several threads. The inner message is serialized into the
     * envelope's data bytes, while the envelope itself becomes the packet body.
     */
    private fun buildWhiteboardOpsPacket(type: Whiteboard.OpsType, lite: MessageLite): Packet {
        val boardOps = BoardOps.newBuilder()
                .setOpsId(localClientOpsId.incrementAndGet())
                .setType(type)
                .setData(lite.toByteString())
                .build()
        return buildPacket(Base.Group.Whiteboard, Base.Type.WB_BoardOps, boardOps)
    }

    private fun buildControlPacket(type: Base.Type, lite: com.google.protobuf.MessageLite): Packet {
        return buildPacket(Base.Group.Control, type, lite)
    }

    /**
     * service is always 2 for every packet built here. bodyLength is the message's serialized size
     * at build time, and body holds the message object itself.
     */
    private fun buildPacket(group: Base.Group, type: Base.Type, message: com.google.protobuf.MessageLite): Packet {
        return Packet().apply {
            this.service = 2
            this.group = group.number
            this.type = type.number
            this.bodyLength = message.serializedSize
            this.body = message
        }
    }

}
