/*
 * Turns the classroom's outgoing actions into packets built by WhiteboardEncoder and sends them as
 * RTM text, and turns incoming text back into packets that packetDispatcher routes by key. Board
 * ops move classCache's op ids forward when they are received, fetched by BoardSyncHelper, or
 * confirmed by RTM after sending. Ops sent or received over the channel are also recorded in
 * collectOpsTask, as secondary when received and primary when sent. All RTM sends are submitted to
 * classContext's executor and are dropped once it is shut down, and the listener calls made here
 * are posted to classContext's handler.
 */
package com.allalix.fudao.v3.classroom

import android.os.HandlerThread
import android.util.Base64
import com.google.protobuf.MessageLite
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.palette.v3.DrawLines
import com.allalix.fudao.palette.v3.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.toKey
import com.allalix.fudao.v3.api.WhiteboardService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.FrontCoverReq
import com.allalix.fudao.v3.classroom.codec.DrawImageURLAdapter
import com.allalix.fudao.v3.classroom.codec.WhiteboardDecoder
import com.allalix.fudao.v3.classroom.codec.WhiteboardEncoder
import com.allalix.fudao.v3.rtm.YxRTM
import io.agora.rtm.ErrorInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard

/**
 * The v3 classroom's messages over RTM: each packet (8-byte header and protobuf body) goes as
 * Base64 text to the channel, and what comes back is handed by packet key to the handlers that
 * ClassSessionRtcImpl registers with its PacketDispatcher (packetHandlers). Board ops go through
 * the send worker in order; the last sent op id is kept in the class cache once RTM accepts it.
 */
internal class ClassTransportImpl(
    val rtm: YxRTM,
    val roomInfo: RoomInfo,
    private val compositeDisposable: CompositeDisposable,
    private val listener: ClassSession.Listener,
    private val packetDispatcher: PacketDispatcher,
    private val classContext: ClassContext,
    private val collectOpsTask: CollectBoardOpsTask,
    private var isBroadcaster: Boolean,
    private val isTeacher: Boolean,
    private val handlerThread: HandlerThread,
    private val onOtherJoinRoomNotify: (userName: String) -> Unit,
    private val onNotifyJoinRTC: (rtmUid: String, uid: Int) -> Unit
) : ClassTransport {
    private val classCache = classContext.classCache
    private val handler = classContext.handler
    private val whiteboardEncoder = WhiteboardEncoder(classContext, isTeacher, classCache)
    private val whiteboardDecoder = WhiteboardDecoder(classContext)
    private val sendWorker = classContext.executor
    /**
     * Built on first use, either by sendNotice or by the sync helper.
     */
    private val whiteboardService by lazy { createService(clazz = WhiteboardService::class.java) }

    /**
     * Created lazily, so the first incoming message builds it; the ops it fetches go through
     * applyBoardOps, the same path as ops from the channel.
     */
    private val syncHelper by lazy {
        BoardSyncHelper(whiteboardService, sendWorker, roomInfo, listener, handler, classCache, compositeDisposable) { ops ->
            applyBoardOps(ops)
        }
    }

    // Keyed as PacketExt's toKey joins them: service 2 (live room), group, type
    private val handlers = mapOf<Int, (Packet, String) -> Unit>(
        22200 to ::handleBoardOps,
        23300 to ::handleGif,
        23301 to ::handleQuestion,
        21100 to ::handleClientStatus,
        21103 to ::handleJoinRoomNotify,
        21107 to ::handleNotifyJoinRtc,
        21108 to ::handleControl,
        21109 to ::handleControl,
        21110 to ::handleControl,
        21111 to ::handleControl,
        21112 to ::handleControl,
        21113 to ::handleControl
    )

    /**
     * Each handler gets the packet as string2Packet left it, with the body still raw bytes that it
     * parses itself, along with the sender's user id.
     */
    fun packetHandlers(): Map<Int, (Packet, String) -> Unit> = handlers

    /**
     * Only sendNotice reads this flag, so a role change takes effect on its next call.
     */
    fun setBroadcaster(isBroadcaster: Boolean) {
        this.isBroadcaster = isBroadcaster
    }

    override fun onMessageReceived(message: String, userId: String) {
        // Text that is not Base64, or that decodes to less than a header or to a body length that
        // does not fit, throws IllegalArgumentException, and the message is dropped without
        // notice.
        val packet = try {
            string2Packet(message)
        } catch (e: IllegalArgumentException) {
            return
        }
        // Received board ops are recorded before the sync check, so they are kept even when the
        // sync causes them to be dropped below.
        if (packet.toKey() == 22200) {
            collectOpsTask.recordSecondaryOp(message)
        }
        // While the board is being synced its ops come from the sync, not from the channel.
        if (syncHelper.isSyncing()) {
            return
        }
        packetDispatcher.dispatch(packet, userId)
    }

    override fun sendSyncRequest() {
        // Fetches onward from the last op id seen from the server, with a count of 100, going
        // forward rather than back.
        syncHelper.startSync(classCache.serverLastOpsId, 100, false)
    }

    /**
     * The one Int-valued report the session sends: the local audio quality as the server QoS.
     */
    override fun sendPageChange(page: Int) {
        sendPacket(whiteboardEncoder.buildServerQosPacket(page))
    }

    override fun syncBoard(page: Int, count: Int, isBackPage: Boolean) {
        syncHelper.startSync(page, count, isBackPage)
    }

    override fun sendWithCallback(messageType: Int, onSuccess: () -> Unit, onFailure: (Int) -> Unit) {
        // The messageType is passed to buildNotifyJoinRtc; unlike sendPacket, this path reports
        // whether RTM accepted the message.
        sendWithCallback(whiteboardEncoder.buildNotifyJoinRtc(messageType), onSuccess, onFailure)
    }

    override fun sendDrawImage(drawImage: DrawImage) {
        // An image that fails its own validity check is dropped, with no send and no callback.
        if (!drawImage.isValid) return
        sendBoardOps { whiteboardEncoder.buildDrawImagePacket(drawImage) }
    }

    override fun sendDrawImageUrl(drawImageUrl: DrawImageURL) {
        if (!drawImageUrl.isValid) return
        sendBoardOps { whiteboardEncoder.buildDrawImageUrlPacket(drawImageUrl) }
    }

    override fun sendDrawLines(drawLines: DrawLines) {
        // A stroke of the eraser goes as an erase, any other as lines.
        sendBoardOps {
            // This runs later on the send worker, so drawLines is read at that point, not when
            // sendDrawLines was called; a change made to it in between goes out.
            if (drawLines.isEraser) whiteboardEncoder.buildApplyErasePacket(drawLines) else whiteboardEncoder.buildDrawLinesPacket(drawLines)
        }
    }

    override fun sendRotateRect(rotateRect: RotateRect) {
        sendBoardOps { whiteboardEncoder.buildRotatePacket(rotateRect) }
    }

    override fun sendClientState(clientState: ClientState) {
        sendPacket(whiteboardEncoder.buildClientStatePacket(clientState))
    }

    override fun sendDockAction(action: DockAction) {
        sendBoardOps { whiteboardEncoder.buildDockActionPacket(action) }
    }

    override fun sendGifInfo(gifInfo: GifInfo) {
        sendPacket(whiteboardEncoder.buildGifPacket(gifInfo))
    }

    override fun sendQuestion(question: Question) {
        sendPacket(whiteboardEncoder.buildQuestionPacket(question))
    }

    /**
     * Tells the room that this user has come in.
     */
    override fun sendMessage(message: String) {
        sendPacket(whiteboardEncoder.buildJoinRoomNotify(message))
    }

    override fun sendCommand(operation: String, operationLevel: Int, content: String) {
        sendPacket(whiteboardEncoder.buildMcReplyInvite(operation, operationLevel, content))
    }

    override fun sendTextOp(operation: String, operationLevel: String, content: String) {
        sendPacket(whiteboardEncoder.buildMcInviteCancel(operation, operationLevel, content))
    }

    override fun sendStateUpdate(removeState: Boolean, modelType: String, content: String) {
        sendPacket(whiteboardEncoder.buildMcUpSuccess(removeState, modelType, content))
    }

    /**
     * Only the broadcaster reports the board's front cover (the uploaded cover's address).
     */
    override fun sendNotice(noticeType: String) {
        if (!isBroadcaster) return
        // Fire-and-forget: the request runs on an IO thread, its result and errors are ignored,
        // and clearing compositeDisposable cancels it.
        whiteboardService.frontCover(FrontCoverReq(noticeType, roomInfo.getSessionId()))
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
            .addTo(compositeDisposable)
    }

    override fun sendAnnotation(operation: String, operationLevel: String, content: String) {
        sendPacket(whiteboardEncoder.buildMcInviteUp(operation, operationLevel, content))
    }

    override fun sendToggle(enable: Boolean, operation: String, content: String) {
        sendPacket(whiteboardEncoder.buildMcDownSuccess(enable, operation, content))
    }

    override fun sendRemoval(operation: String, operationLevel: String, content: String) {
        sendPacket(whiteboardEncoder.buildMcDown(operation, operationLevel, content))
    }

    private fun handleBoardOps(packet: Packet, userId: String) {
        // applyBoardOps moves serverLastOpsId to this op's id before drawing it.
        applyBoardOps(Whiteboard.BoardOps.parseFrom(packet.body as ByteArray))
    }

    private fun handleGif(packet: Packet, userId: String) {
        val sendGif = Richmedia.SendGif.parseFrom(packet.body as ByteArray)
        // The sender's RTM user id, not a field of the message, marks who sent the gif.
        val gifInfo = GifInfo(sendGif.url, sendGif.text, userId)
        handler.post { listener.onGifReceived(gifInfo) }
    }

    private fun handleQuestion(packet: Packet, userId: String) {
        val q = Richmedia.SendQuestion.parseFrom(packet.body as ByteArray)
        val question = Question(q.questionID, q.options, q.answers, q.studentAnswers)
        handler.post { listener.onQuestionReceived(question) }
    }

    private fun handleClientStatus(packet: Packet, userId: String) {
        val status = Control.NotifyClientStatus.parseFrom(packet.body as ByteArray)
        // Any other status maps to null, and the elvis return drops the packet, so the listener
        // hears only these four.
        val state = when (status.status) {
            Control.ClientStatus.Foreground -> ClientState.Foreground
            Control.ClientStatus.Background -> ClientState.Background
            Control.ClientStatus.AnswerPhone -> ClientState.AnswerPhone
            Control.ClientStatus.ProgramCrash -> ClientState.ProgramCrash
            else -> null
        } ?: return
        handler.post { listener.onClientState(state) }
    }

    private fun handleJoinRoomNotify(packet: Packet, userId: String) {
        // Unlike the listener calls, these callbacks run on the thread that dispatched the packet,
        // not through handler.
        onOtherJoinRoomNotify(Control.JoinRoomNotify.parseFrom(packet.body as ByteArray).userName)
    }

    private fun handleNotifyJoinRtc(packet: Packet, userId: String) {
        onNotifyJoinRTC(userId, Control.NotifyJoinRTC.parseFrom(packet.body as ByteArray).uid)
    }

    private fun handleControl(packet: Packet, userId: String) {
        val body = packet.body as ByteArray
        // All six control keys land here; a type outside these six cases does nothing.
        when (packet.type) {
            Base.Type.CTR_McInviteUp.number -> Control.McInviteUp.parseFrom(body).let {
                handler.post { listener.onTimedEvent(it.userName, it.from, it.sessionId) }
            }
            Base.Type.CTR_McInviteCancel.number -> Control.McInviteCancel.parseFrom(body).let {
                handler.post { listener.onTimedSignal(it.userName, it.from, it.sessionId) }
            }
            Base.Type.CTR_McDown.number -> Control.McDown.parseFrom(body).let {
                handler.post { listener.onTimedNotice(it.userName, it.from, it.sessionId) }
            }
            Base.Type.CTR_McReplyInvite.number -> Control.McReplyInvite.parseFrom(body).let {
                val accept = it.result == Control.McReplyInvite.ReplyResult.Accept
                handler.post { listener.onTimedDetail(accept, it.from, it.userName, it.sessionId) }
            }
            Base.Type.CTR_McUpSuccess.number -> Control.McUpSuccess.parseFrom(body).let {
                val success = it.result == Control.Result.Success
                handler.post {
                    // Set inside the posted block, on the handler's thread, right before the
                    // listener runs and whatever the result; McDownSuccess below sets 0 the same
                    // way.
                    roomInfo.setBusinessMcStatus(1)
                    listener.onTimedFlag(success, it.userName, it.sessionId)
                }
            }
            Base.Type.CTR_McDownSuccess.number -> Control.McDownSuccess.parseFrom(body).let {
                val success = it.result == Control.Result.Success
                handler.post {
                    roomInfo.setBusinessMcStatus(0)
                    listener.onTimedToggle(success, it.userName, it.sessionId)
                }
            }
        }
    }

    /**
     * An image by address is fetched and drawn by its own task; every other op is decoded into a
     * message for the board's input handler.
     */
    private fun applyBoardOps(ops: Whiteboard.BoardOps) {
        // Set before decoding, so an op that decodes to nothing still moves the server id forward.
        classCache.serverLastOpsId = ops.opsId
        val data = ops.data.toByteArray()
        if (ops.type == Whiteboard.OpsType.Ops_DrawImageURL) {
            // Converted with classContext.scale into local coordinates, and run at once on the
            // current thread rather than through the handler.
            DrawImageURLTask(classContext, DrawImageURLAdapter.toLocal(Whiteboard.DrawImageURL.parseFrom(data), classContext.scale)).run()
        } else {
            // A null from the decoder means no message is sent.
            whiteboardDecoder.decode(ops.type, data)?.let { handler.sendMessage(it) }
        }
    }

    private fun sendBoardOps(build: () -> Packet) {
        // After the worker is shut down, ops are dropped without being built.
        if (sendWorker.isShutdown) return
        sendWorker.submit {
            val packet = build()
            val msg = packet2String(packet)
            val body = packet.body
            // Only a packet whose body is BoardOps gets the confirmed send; its ids and primary
            // record change only on success, so an op RTM rejects leaves both ids where they were.
            if (body is Whiteboard.BoardOps) {
                val opsId = body.opsId
                rtm.sendMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordPrimaryOp(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }
                }, true)
            } else {
                // Other packets are recorded before they are sent, whatever RTM then does with
                // them.
                collectOpsTask.recordPrimaryOp(msg)
                rtm.send(msg)
            }
        }
    }

    private fun sendPacket(packet: Packet) {
        if (sendWorker.isShutdown) return
        sendWorker.submit { rtm.send(packet2String(packet)) }
    }

    private fun sendWithCallback(packet: Packet, onSuccess: () -> Unit, onFailed: (code: Int) -> Unit) {
        if (sendWorker.isShutdown) {
            // Failure codes from this class: -1 when the worker is shut down, and -2 when RTM
            // fails without error info.
            onFailed(-1)
            return
        }
        sendWorker.submit {
            rtm.sendMessage(packet2String(packet), object : YxRTM.SendMessageCallback {
                override fun onSuccess() {
                    onSuccess.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    onFailed(errorInfo?.errorCode ?: -2)
                }
            }, false)
        }
    }

    // 8-byte header: service, group, type (2 bytes), body length (4 bytes), then the body
    private fun packet2String(packet: Packet): String {
        // Outgoing bodies must be protobuf messages, while incoming ones are left as bytes by
        // string2Packet.
        val body = packet.body as MessageLite
        // A 10-byte body gives an 18-byte buffer, with the body starting at offset 8.
        val buf = ByteArray(8 + body.serializedSize)
        // Only the low 8 bits of service and group, and the low 16 bits of type, are kept.
        buf[0] = packet.service.toByte()
        buf[1] = packet.group.toByte()
        NumberUtils.writeShort(buf, 2, packet.type)
        NumberUtils.writeInt(buf, 4, body.serializedSize)
        System.arraycopy(body.toByteArray(), 0, buf, 8, body.serializedSize)
        // NO_WRAP keeps the text on one line with no line breaks; string2Packet decodes with the
        // same flag.
        return Base64.encodeToString(buf, 0, buf.size, Base64.NO_WRAP)
    }

    private fun string2Packet(msg: String): Packet {
        val buffer = Base64.decode(msg, Base64.NO_WRAP)
        require(buffer.size >= 8) { "packet header too short: ${buffer.size}" }
        val packet = Packet()
        // Bytes are signed, so a first byte of 0x80 reads back as -128, not 128.
        packet.service = buffer[0].toInt()
        packet.group = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        packet.bodyLength = NumberUtils.readInt(buffer, 4)
        // With an 18-byte buffer, lengths 0 to 10 pass and 11 fails; any bytes past the stated
        // length are ignored.
        require(packet.bodyLength >= 0 && packet.bodyLength <= buffer.size - 8) { "invalid body length: ${packet.bodyLength}" }
        val body = ByteArray(packet.bodyLength)
        System.arraycopy(buffer, 8, body, 0, body.size)
        // Left as raw bytes for the handlers to cast and parse.
        packet.body = body
        return packet
    }
}
