/*
 * Turns local whiteboard edits, rich-media posts and classroom control events into outgoing
 * Packets. Whiteboard builders first convert their input through an adapter using the current
 * scale. They then wrap the result in a BoardOps envelope that carries a fresh operation id, the
 * operation type and the serialized payload. Rich-media and control builders fill a protobuf
 * message directly. Every path ends in buildPacket, which stores the group, the type, the message
 * and its serialized size. The operation id counter is created lazily on the first whiteboard
 * operation, seeded either from the room cache or from the clock.
 */
package com.allalix.fudao.v1.classroom.codec

import com.google.protobuf.MessageLite
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.palette.v1.DrawLines
import com.allalix.fudao.palette.v1.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.v1.classroom.ClassCache
import com.allalix.fudao.v1.classroom.ClientState
import com.allalix.fudao.v1.classroom.DockAction
import com.allalix.fudao.v1.classroom.GifInfo
import com.allalix.fudao.v1.classroom.Question
import com.allalix.fudao.v1.classroom.RotateAdapter
import com.allalix.fudao.v1.classroom.ScaleProvider

import java.util.concurrent.atomic.AtomicInteger

import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard

/**
 * scaleProvider is read on every whiteboard build, teacherMode only chooses the seed range for
 * operation ids, and roomCache is only read here, for the last operation id.
 */
internal class WhiteboardEncoder(private val scaleProvider: ScaleProvider,
                                 private val teacherMode: Boolean,
                                 private val roomCache: ClassCache) {
    /**
     * Reading value runs the lazy initializer once; Kotlin's default lazy is synchronized, so
     * concurrent first callers share one counter.
     */
    private fun getLocalClientOpsId(): AtomicInteger {
        return localClientOpsIdLazy.value
    }

    // Resumes from the cached ops id, or seeds from the last six digits of the current time,
    // offset so that the two roles get separate id ranges.
    private val localClientOpsIdLazy = lazy {
        // -1 means no id is cached; any other value, including 0, resumes the counter from that
        // number.
        if (roomCache.getLocalLastOpsId() != -1) {
            AtomicInteger(roomCache.getLocalLastOpsId())
        } else {
            val nowStandard = System.currentTimeMillis().toString()
            // Example: a time ending in 123456 gives 123456, so a teacher starts at 1123456 and a
            // student at 5123456; six digits cap the seed at 999999, keeping the ranges
            // 1000000–1999999 and 5000000–5999999 apart.
            val substring = nowStandard.substring(nowStandard.length - 6)
            // Leading zeros are harmless: "004321" parses to 4321.
            var value = Integer.parseInt(substring)
            value = if (teacherMode) {
                value + 1000000
            } else {
                value + 5000000
            }

            AtomicInteger(value)
        }
    }

    /**
     * Read fresh on each call, so a scale change affects only packets built after it.
     */
    fun getScale(): Float {
        return scaleProvider.getScale()
    }

    fun buildDrawImageURLPacket(drawImageURL: DrawImageURL): Packet {
        return buildBoardOpsPacket(Whiteboard.OpsType.Ops_DrawImageURL, DrawImageURLAdapter
                .toRemoteDrawImageURL(drawImageURL, getScale()))
    }

    fun buildDockActionPacket(dockAction: DockAction): Packet {
        // The presence of an area decides between creating a dock view from its geometry and
        // sending a control action for an existing one.
        return if (dockAction.hasArea()) {
            buildBoardOpsPacket(Whiteboard.OpsType.Ops_DockViewCreate, DockViewAdapter
                    .toDockViewCreate(dockAction, getScale()))
        } else {
            // Without an area, only the dock id and the action are sent.
            val dockViewControl = Whiteboard.DockViewControl.newBuilder()
                    .setDockId(dockAction.id)
                    .setAction(dockAction.getAction())
                    .build()
            buildBoardOpsPacket(Whiteboard.OpsType.Ops_DockViewControl, dockViewControl)
        }
    }

    fun buildApplyErasePacket(remoteLine: DrawLines): Packet {
        return buildBoardOpsPacket(Whiteboard.OpsType.Ops_ApplyErase, ApplyEraseAdapter
                .toEraseLine(remoteLine, getScale()))
    }

    fun buildDrawImagePacket(remoteLine: DrawImage): Packet {
        return buildBoardOpsPacket(Whiteboard.OpsType.Ops_DrawImage, DrawImageAdapter
                .toRemoteImage(remoteLine, getScale()))
    }

    fun buildDrawLinesPacket(remoteLine: DrawLines): Packet {
        return buildBoardOpsPacket(Whiteboard.OpsType.Ops_DrawLines, DrawLinesAdapter
                .toDrawLines(remoteLine, getScale()))
    }

    fun buildRotateRectPacket(rotateLine: RotateRect): Packet {
        return buildBoardOpsPacket(Whiteboard.OpsType.Ops_ApplySimpleRotate, RotateAdapter
                .toRemoteRotate(rotateLine, getScale()))
    }

    /**
     * Rich-media messages carry no operation id; they go straight to buildRichMediaPacket.
     */
    fun buildGifPacket(gif: GifInfo): Packet {
        val gifShow = Richmedia.SendGif.newBuilder()
                .setUrl(gif.url)
                .setText(gif.text)
                .build()
        return buildRichMediaPacket(Base.Type.RM_SendGif, gifShow)
    }

    fun buildQuestionPacket(question: Question): Packet {
        val questionShow = Richmedia.SendQuestion.newBuilder()
                .setQuestionID(question.questionID)
                .setOptions(question.options)
                .setAnswers(question.answers)
                .setStudentAnswers(question.studentAnswers)
                .build()
        return buildRichMediaPacket(Base.Type.RM_SendQuestion, questionShow)
    }

    fun buildClientStatePacket(state: ClientState): Packet {
        val statusMsg = Control.NotifyClientStatus.newBuilder()
                .setStatus(state.value)
                .build()
        return buildControlPacket(Base.Type.CTR_NotifyClientStatus, statusMsg)
    }

    /**
     * The integer quality is sent as a float, for example 3 becomes 3.0.
     */
    fun buildServerQosPacket(quality: Int): Packet {
        val qosMsg = Control.ServerQoS.newBuilder()
                .setQos(quality.toFloat())
                .build()
        return buildControlPacket(Base.Type.CTR_ServerQos, qosMsg)
    }

    /**
     * sessionId must be a decimal long; toLong throws NumberFormatException otherwise, and no
     * packet is built. The same holds for the other builders that convert sessionId.
     */
    fun buildMcInviteUpPacket(userName: String, from: String, sessionId: String): Packet {
        val upMsg = Control.McInviteUp.newBuilder()
                .setUserName(userName)
                .setFrom(from)
                .setSessionId(sessionId.toLong())
                .build()
        return buildControlPacket(Base.Type.CTR_McInviteUp, upMsg)
    }

    fun buildMcInviteCancelPacket(userName: String, from: String, sessionId: String): Packet {
        val cancelMsg = Control.McInviteCancel.newBuilder()
                .setUserName(userName)
                .setFrom(from)
                .setSessionId(sessionId.toLong())
                .build()
        return buildControlPacket(Base.Type.CTR_McInviteCancel, cancelMsg)
    }

    fun buildMcDownPacket(userName: String, from: String, sessionId: String): Packet {
        val cancelMsg = Control.McDown.newBuilder()
                .setUserName(userName)
                .setFrom(from)
                .setSessionId(sessionId.toLong())
                .build()

        return buildControlPacket(Base.Type.CTR_McDown, cancelMsg)
    }

    /**
     * The boolean maps to Control.Result.Success or Fail, and the same mapping is used for
     * McDownSuccess below.
     */
    fun buildMcUpSuccessPacket(success: Boolean, userName: String, sessionId: String): Packet {
        val result = Control.McUpSuccess.newBuilder()
                .setUserName(userName)
                .setSessionId(sessionId.toLong())
                .setResult(if (success) Control.Result.Success else Control.Result.Fail)
                .build()
        return buildControlPacket(Base.Type.CTR_McUpSuccess, result)
    }

    fun buildMcDownSuccessPacket(success: Boolean, userName: String, sessionId: String): Packet {
        val result = Control.McDownSuccess.newBuilder()
                .setUserName(userName)
                .setSessionId(sessionId.toLong())
                .setResult(if (success) Control.Result.Success else Control.Result.Fail)
                .build()
        return buildControlPacket(Base.Type.CTR_McDownSuccess, result)
    }

    /**
     * Only replyResult 0 means Accept; any other value, such as 1 or -1, is sent as Reject.
     */
    fun buildMcReplyInvitePacket(userName: String, replyResult: Int, from: String): Packet {
        val reply = Control.McReplyInvite.newBuilder()
                .setFrom(from)
                .setUserName(userName)
                .setResult(if (replyResult == 0) Control.McReplyInvite.ReplyResult.Accept
                else Control.McReplyInvite.ReplyResult.Reject)
                .build()
        return buildControlPacket(Base.Type.CTR_McReplyInvite, reply)
    }

    fun buildJoinRoomNotifyPacket(userName: String): Packet {
        val reply = Control.JoinRoomNotify.newBuilder()
                .setUserName(userName)
                .build()
        return buildControlPacket(Base.Type.CTR_JoinRoomNotify, reply)
    }

    fun buildNotifyJoinRtcPacket(value: Int): Packet {
        val reply = Control.NotifyJoinRTC.newBuilder()
                .setUid(value)
                .build()
        return buildControlPacket(Base.Type.CTR_NotifyJoinRTC, reply)
    }

    private fun buildBoardOpsPacket(type: Whiteboard.OpsType, message: MessageLite): Packet {
        // incrementAndGet makes the first operation seed+1 and gives each whiteboard operation
        // from this encoder a distinct, increasing id, even when callers are on different threads.
        val boardOps = Whiteboard.BoardOps.newBuilder().setOpsId(getLocalClientOpsId().incrementAndGet())
                .setType(type)
                .setData(message.toByteString())
                .build()
        // All whiteboard operations share the WB_BoardOps packet type; the specific operation is
        // told apart only by the inner OpsType, and its payload is sent as raw bytes.
        return buildPacket(Base.Group.Whiteboard, Base.Type.WB_BoardOps, boardOps)
    }

    /**
     * Rich-media and control packets differ from each other only in their group; neither gets an
     * operation id.
     */
    private fun buildRichMediaPacket(type: Base.Type, message: MessageLite): Packet {
        return buildPacket(Base.Group.RichMedia, type, message)
    }

    private fun buildControlPacket(type: Base.Type, message: MessageLite): Packet {
        return buildPacket(Base.Group.Control, type, message)
    }

    private fun buildPacket(group: Base.Group, type: Base.Type, message: MessageLite): Packet {
        // The size is taken from the same message object that is stored in the packet, so the two
        // are computed together.
        val serializedSize = message.serializedSize
        val packet = Packet()
        packet.a = 2
        packet.b = group.number
        packet.c = type.number
        packet.d = serializedSize
        packet.e = message
        return packet
    }

}
