/*
 * Turns classroom actions into outgoing Packets in three groups: control messages, rich-media
 * messages and whiteboard operations. Each public method builds a protobuf message and hands it to
 * createControlPacket, createRichMediaPacket or createWhiteboardOpsPacket, and all three end in
 * createPacket, which fills the shared header. Whiteboard drawing inputs are first converted by
 * adapter objects using the scale read from scaleProvider at call time. Every whiteboard operation
 * is wrapped in a BoardOps carrying the next value of the shared localClientOpsId counter, so ids
 * grow by one per whiteboard packet across all callers of one encoder.
 */
package com.allalix.fudao.v4.newui.codec

import com.google.protobuf.MessageLite
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawImageURL
import com.allalix.fudao.palette.v4_newui.DrawLines
import com.allalix.fudao.palette.v4_newui.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.v4.classroom.ClassCache
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.DockAction
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.ScaleProvider
import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard
import java.util.concurrent.atomic.AtomicInteger

internal class NewUIWhiteboardEncoder(
    private val scaleProvider: ScaleProvider,
    private val isTeacher: Boolean,
    private val roomCache: ClassCache
) {

    /**
     * Read from scaleProvider on each access, so a packet uses the scale current when it is built,
     * not the one at construction.
     */
    val scale: Float
        get() = scaleProvider.scale

    /**
     * 本地操作 id：无缓存时取时间戳后六位，并按老师/学生加上不同偏移
     */
    private val localClientOpsId: AtomicInteger by lazy {
        // Built lazily on the first whiteboard operation. With no cached id (-1), the start is the
        // last six digits of the current millisecond clock, 0 to 999999, plus 1000000 for a
        // teacher or 5000000 otherwise; a clock ending in 123456 gives 1123456 for a teacher and
        // 5123456 for a student. Otherwise counting resumes from roomCache.localLastOpsId.
        if (roomCache.localLastOpsId == -1) {
            AtomicInteger(System.currentTimeMillis().toString().let {
                it.substring(it.length - 6).toInt()
            } + if (isTeacher) 1000000 else 5000000)
        } else {
            AtomicInteger(roomCache.localLastOpsId)
        }
    }

    /**
     * 邀请上麦
     */
    fun createMcInviteUpPacket(
        userName: String,
        from: String,
        sessionId: String
    ): Packet {
        // sessionId must be a decimal number: toLong throws NumberFormatException otherwise, as in
        // every other microphone packet that takes it.
        return createControlPacket(
            Base.Type.CTR_McInviteUp,
            Control.McInviteUp.newBuilder().setUserName(userName).setFrom(from).setSessionId(sessionId.toLong()).build()
        )
    }

    /**
     * 普通画笔绘制
     */
    fun createDrawLinesPacket(line: DrawLines): Packet {
        // The adapter receives the current scale; lines, erase, images, image URLs and rotations
        // all follow this adapter-then-ops pattern.
        return createWhiteboardOpsPacket(
            Whiteboard.OpsType.Ops_DrawLines,
            NewUIDrawLinesAdapter.toRemote(
                line,
                scale
            ))
    }

    /**
     * 绘制网络图片
     */
    fun createDrawImageUrlPacket(drawImageURL: DrawImageURL): Packet {
        return createWhiteboardOpsPacket(
            Whiteboard.OpsType.Ops_DrawImageURL,
            NewUIDrawImageURLAdapter.toRemote(
                drawImageURL,
                scale
            ))
    }

    /**
     * 质量控制
     */
    fun createServerQosPacket(qosLevel: Int): Packet {
        // The integer level is sent as a float, for example 3 becomes 3.0.
        return createControlPacket(
            Base.Type.CTR_ServerQos,
            Control.ServerQoS.newBuilder().setQos(qosLevel.toFloat()).build()
        )
    }

    /**
     * 有区域时创建停靠视图，否则发送停靠视图控制指令
     */
    fun createDockActionPacket(dockAction: DockAction): Packet = if (dockAction.hasRect()) {
        // A DockAction with a rect creates a new dock view from the adapter's scaled data; without
        // one, only its id and action are sent as a control op.
        createWhiteboardOpsPacket(
            Whiteboard.OpsType.Ops_DockViewCreate,
            NewUIDockViewAdapter.toRemote(
                dockAction,
                scale
            ))
    } else {
        createWhiteboardOpsPacket(
            Whiteboard.OpsType.Ops_DockViewControl, Whiteboard.DockViewControl.newBuilder().setDockId(dockAction.id).
            setAction(dockAction.action).build())
    }


    /**
     * 申请下麦
     */
    fun createMcDownPacket(userName: String, from: String, sessionId: String): Packet {
        return createControlPacket(
            Base.Type.CTR_McDown,
            Control.McDown.newBuilder().setUserName(userName).setFrom(from).setSessionId(sessionId.toLong()).build()
        )
    }

    /**
     * 上麦成功
     */
    fun createMcUpSuccessPacket(micStatus: Boolean, userName: String, sessionId: String): Packet {
        // micStatus true becomes Result.Success and false Result.Fail; unlike the invite and down
        // requests, this packet sets no from field.
        return createControlPacket(
            Base.Type.CTR_McUpSuccess, Control.McUpSuccess.newBuilder().setUserName(userName).setSessionId(
                sessionId.toLong()).setResult(if (micStatus) Control.Result.Success
            else Control.Result.Fail
            ).build())
    }

    /**
     * 橡皮
     */
    fun createApplyErasePacket(line: DrawLines): Packet {
        // Erase takes the same DrawLines input as drawing but goes out as Ops_ApplyErase through
        // its own adapter.
        return createWhiteboardOpsPacket(
            Whiteboard.OpsType.Ops_ApplyErase,
            NewUIApplyEraseAdapter.toRemote(
                line,
                scale
            ))
    }

    /**
     * 绘制图片
     */
    fun createDrawImagePacket(drawImage: DrawImage): Packet {
        return createWhiteboardOpsPacket(
            Whiteboard.OpsType.Ops_DrawImage,
            NewUIDrawImageAdapter.toRemote(
                drawImage,
                scale
            ))
    }

    /**
     * Same as createControlPacket but in the RichMedia group; the specific type goes straight into
     * the packet header.
     */
    private fun createRichMediaPacket(type: Base.Type, message: MessageLite): Packet =
        createPacket(
            Base.Group.RichMedia, type, message
        )

    /**
     * 旋转
     */
    fun createRotatePacket(rotateRect: RotateRect): Packet {
        return createWhiteboardOpsPacket(
            Whiteboard.OpsType.Ops_ApplySimpleRotate,
            NewUIRotateAdapter.toRemote(
                rotateRect,
                scale
            ))
    }

    /**
     * 发送动图
     */
    fun createSendGifPacket(gifInfo: GifInfo): Packet {
        return createRichMediaPacket(
            Base.Type.RM_SendGif, Richmedia.SendGif.newBuilder().setUrl(gifInfo.url)
                .setText(gifInfo.text).build())
    }

    /**
     * 发送题目
     */
    fun createSendQuestionPacket(question: Question): Packet {
        return createRichMediaPacket(
            Base.Type.RM_SendQuestion,
            Richmedia.SendQuestion.newBuilder().setQuestionID(question.questionID).setOptions(question.options).setAnswers(
                question.answers).setStudentAnswers(
                question.studentAnswers).build())
    }

    /**
     * 客户端状态上报
     */
    fun createClientStatusPacket(state: ClientState): Packet {
        return createControlPacket(
            Base.Type.CTR_NotifyClientStatus,
            Control.NotifyClientStatus.newBuilder().setStatus(state.value).build()
        )
    }

    /**
     * 取消邀请上麦请求
     */
    fun createMcInviteCancelPacket(userName: String, from: String, sessionId: String): Packet {
        return createControlPacket(
                Base.Type.CTR_McInviteCancel,
                Control.McInviteCancel.newBuilder().setUserName(userName).setFrom(from).setSessionId(sessionId.toLong()).build())
    }

    /**
     * 下麦结果
     */
    fun createMcDownSuccessPacket(micStatus: Boolean, userName: String, sessionId: String): Packet {
        return createControlPacket(
            Base.Type.CTR_McDownSuccess, Control.McDownSuccess.newBuilder().setUserName(userName).setSessionId(
                sessionId.toLong()).setResult(if (micStatus) Control.Result.Success
            else Control.Result.Fail
            ).build())
    }

    /**
     * 回复上麦邀请
     */
    fun createMcReplyInvitePacket(userName: String, replyResult: Int, from: String): Packet {
        // Only replyResult 0 means Accept; any other value, such as 1 or -1, is sent as Reject.
        return createControlPacket(
            Base.Type.CTR_McReplyInvite, Control.McReplyInvite.newBuilder().setFrom(from).setUserName(
                userName).setResult(if (replyResult == 0) Control.McReplyInvite.ReplyResult.Accept
            else Control.McReplyInvite.ReplyResult.Reject
            ).build())
    }

    /**
     * 加入房间通知
     */
    fun createJoinRoomNotifyPacket(userName: String): Packet {
        return createControlPacket(
            Base.Type.CTR_JoinRoomNotify, Control.JoinRoomNotify.newBuilder().setUserName(
                userName).build())
    }


    /**
     * 通知服务器加入RTC
     */
    fun createNotifyJoinRtcPacket(srcType: Int): Packet {
        return createControlPacket(
            Base.Type.CTR_NotifyJoinRTC,
            Control.NotifyJoinRTC.newBuilder().setUid(srcType).build()
        )
    }

    private fun createWhiteboardOpsPacket(
        type: Whiteboard.OpsType,
        message: MessageLite
    ): Packet {
        // incrementAndGet runs before the id is used, so the first op after a start of 1123456 is
        // numbered 1123457. The inner message is serialized into data and the outer header always
        // says WB_BoardOps; the concrete operation is told apart only by the ops type.
        val ops = Whiteboard.BoardOps.newBuilder().
            setOpsId(localClientOpsId.incrementAndGet()).
            setType(type).setData(message.toByteString()).build()
        return createPacket(
            Base.Group.Whiteboard,
            Base.Type.WB_BoardOps, ops
        )
    }

    private fun createControlPacket(type: Base.Type, message: MessageLite): Packet =
        createPacket(
            Base.Group.Control, type, message
        )

    private fun createPacket(group: Base.Group, type: Base.Type, message: MessageLite): Packet {
        // Every packet gets service 2; body holds the message object itself, and bodyLength is
        // taken from its serialized size at this point.
        val packet = Packet()
        packet.service = 2
        packet.group = group.number
        packet.type = type.number
        packet.bodyLength = message.serializedSize
        packet.body = message
        return packet
    }
}
