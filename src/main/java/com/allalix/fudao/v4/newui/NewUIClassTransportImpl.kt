/*
 * Carries a classroom's whiteboard and control traffic over an RTM channel as base64 text.
 * Outgoing packets come from NewUIWhiteboardEncoder, go through packet2String and are sent from
 * tasks on classContext.executor. Incoming text is parsed by string2Packet and handed to
 * packetDispatcher, except while a board sync is running. The processors map routes packet keys to
 * handlers that parse protobuf bodies and post listener callbacks to classContext.handler.
 * Received board ops advance classCache.serverLastOpsId, while outgoing BoardOps bodies set both
 * the server and local ids, but only after the channel send succeeds.
 */
package com.allalix.fudao.v4.newui

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Base64
import com.google.protobuf.MessageLite
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawImageURL
import com.allalix.fudao.palette.v4_newui.DrawLines
import com.allalix.fudao.palette.v4_newui.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.WhiteboardService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.FrontCoverReq
import com.allalix.fudao.v4.classroom.ClassContext
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.CollectBoardOpsTask
import com.allalix.fudao.v4.classroom.DockAction
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.RoomInfo
import com.allalix.fudao.toKey
import com.allalix.fudao.v4.newui.codec.NewUIDrawImageURLAdapter
import com.allalix.fudao.v4.newui.codec.NewUIWhiteboardDecoder
import com.allalix.fudao.v4.newui.codec.NewUIWhiteboardEncoder
import com.allalix.fudao.v4.rtm.YxRTM
import io.agora.rtm.ErrorInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard
import liveroom.Whiteboard.BoardOps

/**
 * The disposables, executor and handler all come from the caller and are not shut down or cleared
 * here. Only the lazily built workerHandler uses handlerThread's looper.
 */
class NewUIClassTransportImpl(
    val rtm: YxRTM,
    val roomInfo: RoomInfo,
    private val disposables: CompositeDisposable,
    private val listener: NewUIClassSession.Listener,
    private val packetDispatcher: PacketDispatcher,
    private val classContext: ClassContext,
    private val collectOpsTask: CollectBoardOpsTask,
    private var isBroadcaster: Boolean,
    private val isTeacher: Boolean,
    private val handlerThread: HandlerThread,
    private val onOtherJoinRoomNotify: (String) -> Unit,
    private val onNotifyJoinRTC: (String, Int) -> Unit
) : NewUIClassTransport {

    /**
     * Only a broadcaster reaches the request. It posts a FrontCoverReq for this url and session on
     * the io scheduler. A reply code of 0 is logged as success and any other code as a failure
     * with that code. A stream error is logged with -2. The subscription joins the shared
     * composite, so disposing that composite cancels a pending request.
     */
    override fun deleteMessage(url: String) {
        if (!isBroadcaster) return
        YxFudao.clientLogApi?.frontCoverUpload()
        val disposable = whiteboardService.frontCover(FrontCoverReq(
            url,
            roomInfo.sessionId
        )).subscribeOn(Schedulers.io()).subscribe(Consumer {
            RtApiUmengEvent.report("rt_api_whiteboard_front_cover", it.code)
            if (it.code == 0) {
                YxFudao.clientLogApi?.frontCoverUploadSuccess()
            } else {
                YxFudao.clientLogApi?.frontCoverUploadFailure(it.code)
            }
        }, Consumer {
            YxFudao.clientLogApi?.frontCoverUploadFailure(-2)
        })
        disposable.addTo(disposables)

    }

    /**
     * This is a fire-and-forget McDown packet with no delivery result.
     */
    override fun sendGroupCommand(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.sendDownMic()
        sendPacket(whiteboardEncoder.createMcDownPacket(userName, from, sessionId))
    }

    /**
     * Undecodable text is dropped silently. Key 22200, the board-ops key in processors, is
     * recorded before the sync check, so the collector sees board ops even during a sync. Packets
     * that arrive while syncing are not dispatched here.
     */
    override fun onMessageReceived(msg: String, userId: String) {
        val packet = try {
            string2Packet(msg)
        } catch (e: IllegalArgumentException) {
            return
        }
        val key = packet.toKey()
        if (key == 22200) {
            collectOpsTask.recordOpTwo(msg)
        }
        if (syncHelper.isSyncing) return
        packetDispatcher.dispatch(packet, userId)
    }

    /**
     * The first call here constructs the lazy syncHelper.
     */
    override fun syncBoard(startId: Int, endId: Int, force: Boolean) {
        syncHelper.startSync(startId, endId, force)
    }

    override fun clear() {
        // Because syncHelper is lazy, calling clear before any sync builds the helper just to
        // release it.
        syncHelper.release()
    }

    override fun sendDockAction(dockAction: DockAction) {
        if (sendWorker.isShutdown) return
        // The packet is built inside the task, so opsId assignment in the encoder runs on the
        // executor and not on the caller's thread.
        sendWorker.submit {
            val packet = whiteboardEncoder.createDockActionPacket(dockAction)
            val body = packet.body
            val msg = packet2String(packet)
            // For BoardOps bodies, the cached ids and the op record change only in the success
            // callback. A failed send leaves serverLastOpsId and localLastOpsId unchanged. Other
            // bodies are recorded before a plain send with no result.
            if (body is BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {}
                }, true)
            } else {
                collectOpsTask.recordOpOne(msg)
                rtm.send(msg)
            }
        }
    }


    private fun handleJoinRoomNotify(packet: Packet, userId: String) {
        // The body is the raw ByteArray that string2Packet stored. The account passed on comes
        // from the payload's userName, not from the sender's userId.
        val result = Control.JoinRoomNotify.parseFrom(packet.body as ByteArray)
        val fromAccount = result.userName
        onOtherJoinRoomNotify(fromAccount)
    }


    override fun sendDrawLines(lines: DrawLines) {
        if (sendWorker.isShutdown) return
        // Validation runs on the caller's thread, so invalid lines never reach the executor. The
        // range-error tag tells eraser strokes apart from lines.
        if (!lines.isValid()) {
            YxFudao.clientLogApi?.checkRangeError(if (lines.isEraser) "sendEraser" else "sendLine")
            return
        }
        sendWorker.submit {
            // Eraser strokes become apply-erase packets, and everything else becomes draw-lines
            // packets. Both then take the same BoardOps or plain path.
            val packet = if (lines.isEraser) {
                whiteboardEncoder.createApplyErasePacket(lines)
            } else whiteboardEncoder.createDrawLinesPacket(lines)
            val msg = packet2String(packet)
            val body = packet.body
            if (body is BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {}
                }, true)
            } else {
                rtm.send(msg)
                collectOpsTask.recordOpOne(msg)
            }
        }
    }

    private fun handleNotifyJoinRTC(packet: Packet, userId: String) {
        val result = Control.NotifyJoinRTC.parseFrom(packet.body as ByteArray)
        // The sender's userId is paired with the RTC uid carried in the payload.
        onNotifyJoinRTC(userId, result.uid)
    }

    override fun sendPeerCommand(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.cancelInviteUpMic()
        // This sends an McInviteCancel packet, logged as cancelInviteUpMic.
        sendPacket(whiteboardEncoder.createMcInviteCancelPacket(userName, from, sessionId))
    }

    override fun sendPeerState(isSpeaking: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.downMicResult(isSpeaking)
        // This sends an McDownSuccess packet, and the logged downMicResult takes the same
        // isSpeaking value.
        sendPacket(whiteboardEncoder.createMcDownSuccessPacket(isSpeaking, userName, sessionId))
    }

    override fun sendDrawImageUrl(drawImageURL: DrawImageURL) {
        if (sendWorker.isShutdown) return
        if (!drawImageURL.isValid()) {
            YxFudao.clientLogApi?.checkRangeError("sendImageUrl")
            // The url is logged on the caller's thread before the packet is built.
            return//空url过滤
        }
        YxFudao.clientLogApi?.sendImageUrl(drawImageURL.url)
        sendWorker.submit {
            val packet = whiteboardEncoder.createDrawImageUrlPacket(drawImageURL)
            val msg = packet2String(packet)
            val body = packet.body
            if (body is BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onFailure(errorInfo: ErrorInfo?) {
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "failed")
                    }

                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "success")
                    }
                }, true)
            } else {
                // Unlike the BoardOps branch, the op is recorded right after the send call
                // returns, without waiting for the callback. Both branches log the RTM outcome
                // under "drawImageURL".
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onFailure(errorInfo: ErrorInfo?) {
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "failed")
                    }

                    override fun onSuccess() {
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "success")
                    }
                }, true)
                collectOpsTask.recordOpOne(msg)
            }
        }
    }

    override fun sendDrawImage(drawImage: DrawImage) {
        if (sendWorker.isShutdown) return
        if (!drawImage.isValid()) {
            YxFudao.clientLogApi?.checkRangeError("sendImage")
            return
        }
        sendWorker.submit {
            val packet = whiteboardEncoder.createDrawImagePacket(drawImage)
            val msg = packet2String(packet)
            val body = packet.body
            if (body is BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {}
                }, true)
            } else {
                // Here the op is recorded before the send, and both callbacks ignore the result.
                collectOpsTask.recordOpOne(msg)
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {}
                    override fun onFailure(errorInfo: ErrorInfo?) {}
                }, true)
            }
        }
    }

    override fun sendRotateRect(rotateRect: RotateRect) {
        if (sendWorker.isShutdown) return
        if (!rotateRect.isValid()) {
            YxFudao.clientLogApi?.checkRangeError("sendRotate")
            return
        }
        sendWorker.submit {
            // The flow matches sendDrawLines: validate on the caller's thread, build on the
            // executor, update ids only on BoardOps success.
            val packet = whiteboardEncoder.createRotatePacket(rotateRect)
            val msg = packet2String(packet)
            val body = packet.body
            if (body is BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {}
                }, true)
            } else {
                collectOpsTask.recordOpOne(msg)
                rtm.send(msg)
            }
        }
    }

    override fun sendQuestion(question: Question) {
        sendPacket(whiteboardEncoder.createSendQuestionPacket(question))
    }

    override fun sendGifInfo(gifInfo: GifInfo) {
        sendPacket(whiteboardEncoder.createSendGifPacket(gifInfo))
    }

    override fun sendClientState(state: ClientState) {
        sendPacket(whiteboardEncoder.createClientStatusPacket(state))
    }

    override fun setPageIndex(pageIndex: Int) {
        // The page index travels in a server QoS packet.
        sendPacket(whiteboardEncoder.createServerQosPacket(pageIndex))
    }

    override fun sendMessage(userName: String) {
        sendPacket(whiteboardEncoder.createJoinRoomNotifyPacket(userName))
    }

    override fun handleResult(uid: Int, onSuccess: () -> Unit, onFailed: (Int) -> Unit) {
        // onFailed receives -1 when the executor is already shut down, and that callback runs at
        // once on the caller's thread. It receives the RTM error code on a send failure, or -2
        // when no ErrorInfo is given. Success and failure otherwise arrive on whatever thread RTM
        // uses.
        sendWithCallback(whiteboardEncoder.createNotifyJoinRtcPacket(uid), {
            onSuccess()
        }, {
            onFailed(it)
        })
    }

    override fun sendCommand(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.sendInviteUpMic()
        // This sends an McInviteUp packet.
        sendPacket(whiteboardEncoder.createMcInviteUpPacket(userName, from, sessionId))
    }

    override fun sendStateChange(isSpeaking: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.upMicResult(isSpeaking)
        // This sends an McUpSuccess packet carrying the isSpeaking flag.
        sendPacket(whiteboardEncoder.createMcUpSuccessPacket(isSpeaking, userName, sessionId))
    }

    override fun sendMessageWithType(userName: String, code: Int, from: String) {
        // A code of 0 is logged as an accepted reply, and any other value as not accepted.
        YxFudao.clientLogApi?.replyInviteResult(code == 0)
        sendPacket(whiteboardEncoder.createMcReplyInvitePacket(userName, code, from))

    }

    /**
     * Property initializers run top to bottom. This line must stay above whiteboardEncoder, which
     * receives classCache in its constructor.
     */
    private val classCache = classContext.classCache

    /**
     * All listener callbacks are posted here, and decoded board messages are sent here.
     */
    private val handler = classContext.handler

    private val whiteboardEncoder = NewUIWhiteboardEncoder(classContext, isTeacher, classCache)
    private val whiteboardDecoder = NewUIWhiteboardDecoder(classContext)

    /**
     * All outgoing sends and packet building run on this executor. Each send path checks
     * isShutdown before submitting.
     */
    private val sendWorker = classContext.executor

    /**
     * Key 21102 is mapped here, so it resolves to a handler that does nothing.
     */
    private fun ignorePacket(packet: Packet, userId: String) {

    }

    // Handlers keyed by the packet key (the value computeKey yields for a packet)
    val processors: Map<Int, (Packet, String) -> Unit> = mapOf(
        22200 to this::handleBoardOpsPacket,
        23300 to this::handleGifPacket,
        23301 to this::handleQuestionPacket,
        21100 to this::progressClientStatus,
        21102 to this::ignorePacket,
        21103 to this::handleJoinRoomNotify,
        21107 to this::handleNotifyJoinRTC,
        21111 to this::handleMicControl,
        21108 to this::handleMicControl,
        21112 to this::handleMicControl,
        21113 to this::handleMicControl,
        21110 to this::handleMicControl,
        21109 to this::handleMicControl
    )

    private fun handleQuestionPacket(packet: Packet, userId: String) {
        // Parsing happens on the dispatching thread, and only the listener call is moved to
        // handler.
        val question = Richmedia.SendQuestion.parseFrom(packet.body as ByteArray)
        handler.post {
            listener.onQuestion(Question(question.questionID, question.options, question.answers, question.studentAnswers))
        }
    }

    private fun handleMicControl(packet: Packet, userId: String) {
        // This one handler is registered for six keys and branches on packet.type. A type matching
        // no branch is ignored.
        if (packet.type == Base.Type.CTR_McInviteUp.number) {
            val result = Control.McInviteUp.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveInviteUpMic()
            handler.post {
                listener.onTimedNotice(result.userName, result.from, result.getSessionId())
            }
        } else if (packet.type == Base.Type.CTR_McInviteCancel.number) {
            val result = Control.McInviteCancel.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveCancelInviteUpMic()
            handler.post {
                listener.onTimedNoticeC(result.userName, result.from, result.getSessionId())
            }
        } else if (packet.type == Base.Type.CTR_McUpSuccess.number) {
            val result = Control.McUpSuccess.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveUpMicResult(result.result == Control.Result.Success)
            handler.post {
                // The status is set to 1 whether or not the result is Success.
                roomInfo.businessMcStatus = 1
                listener.onTimedToggle(result.result == Control.Result.Success,
                        result.userName,
                        result.getSessionId())
            }
        } else if (packet.type == Base.Type.CTR_McReplyInvite.number) {
            val result = Control.McReplyInvite.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveReplyInviteResult(
                result.result == Control.McReplyInvite.ReplyResult.Accept)
            handler.post {
                listener.onTimedToggleDetail(result.result == Control.McReplyInvite.ReplyResult.Accept,
                        result.from, result.userName, result.getSessionId())
            }
        } else if (packet.type == Base.Type.CTR_McDown.number) {
            val result = Control.McDown.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveDownMic()
            handler.post {
                listener.onTimedNoticeB(result.userName,
                        result.from,
                        result.getSessionId())
            }
        } else if (packet.type == Base.Type.CTR_McDownSuccess.number) {
            val result = Control.McDownSuccess.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveDownMicResult(result.result == Control.Result.Success)
            handler.post {
                // Like the McUpSuccess branch, the down status is reset inside the posted
                // runnable, just before the listener runs.
                roomInfo.businessMcStatus = 0
                listener.onTimedToggleB(result.result == Control.Result.Success,
                        result.userName,
                        result.getSessionId())
            }
        }
    }

    private fun handleGifPacket(packet: Packet, userId: String) {
        val sendGif = Richmedia.SendGif.parseFrom(packet.body as ByteArray)
        handler.post {
            // The GifInfo carries the sender's userId, not any account from the payload.
            listener.onGif(GifInfo(sendGif.getUrl(), sendGif.getText(), userId))
        }
    }

    private fun progressClientStatus(packet: Packet, userId: String) {
        val result = Control.NotifyClientStatus.parseFrom(packet.body as ByteArray)
        // Only the four listed statuses map to a ClientState. Any other status yields null, and no
        // callback is posted.
        val clientState = when (result.status) {
            Control.ClientStatus.Foreground -> ClientState.Foreground
            Control.ClientStatus.Background -> ClientState.Background
            Control.ClientStatus.AnswerPhone -> ClientState.AnswerPhone
            Control.ClientStatus.ProgramCrash -> ClientState.ProgramCrash
            else -> null
        }
        clientState?.apply {
            handler.post {
                listener.onClientState(clientState)
            }
        }
    }

    /**
     * The service is created on first use, by a front-cover upload or by the sync helper.
     */
    private val whiteboardService by lazy { createService(sClass = WhiteboardService::class.java) }

    private val workerHandler by lazy {
        // Only messages with what == 1 are acted on. They must carry a Packet in obj and the
        // sender id under "userId" in data. Dispatch then runs on handlerThread.
        object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg?.what == 1) {
                    val packet = msg.obj as Packet
                    val userId = msg.data.getString("userId")
                    packetDispatcher.dispatch(packet, userId)
                }
            }
        }
    }

    private val syncHelper: NewUIBoardSyncHelper by lazy {
        // Synced ops are fed through handleBoardOps, the same path as live ops. serverLastOpsId
        // therefore advances as the sync replays.
        NewUIBoardSyncHelper(whiteboardService, sendWorker, roomInfo, listener, handler, classCache, disposables) {
            handleBoardOps(it)
        }
    }

    private fun handleBoardOpsPacket(packet: Packet, userId: String) {
        val body = BoardOps.parseFrom(packet.body as ByteArray)
        handleBoardOps(body)
    }

    private fun handleBoardOps(body: BoardOps) {
        // The id is stored before decoding, so it advances even when the decoder returns no
        // message.
        classCache.serverLastOpsId = body.opsId
        val opsType = body.getType()
        val boardOpsItem = body.getData().toByteArray()
        if (opsType == Whiteboard.OpsType.Ops_DrawImageURL) {
            // DrawImageURL is scaled by classContext.scale, and its task runs synchronously on the
            // current thread instead of through handler.
            NewUIDrawImageURLAdapter.fromProto(Whiteboard.DrawImageURL.parseFrom(boardOpsItem), classContext.scale).let {
                NewUIDrawImageURLTask(classContext, it).run()
                YxFudao.clientLogApi?.rtmReceiveCmd("drawImageURL")
            }
        } else {
            // Every other op type is decoded into a Message for handler. A null result means
            // nothing is drawn for that op.
            val message = whiteboardDecoder.decode(opsType, boardOpsItem)
            message?.apply {
                handler.sendMessage(this)
            }
        }
    }

    /**
     * In this class the flag only gates the front cover upload (deleteMessage).
     */
    fun setBroadcaster(value: Boolean) {
        isBroadcaster = value
    }

    /**
     * Callbacks are the only result channel here. An executor that is already shut down reports -1
     * immediately instead of submitting.
     */
    private fun sendWithCallback(packet: Packet, onSucceeded: () -> Unit, onFailed: (Int) -> Unit) {
        if (sendWorker.isShutdown) {
            onFailed(-1)
            return
        }
        sendWorker.submit {
            val msg = packet2String(packet)
            rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                override fun onSuccess() {
                    onSucceeded()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    onFailed(errorInfo?.errorCode ?: -2)
                }
            })
        }
    }

    private fun sendPacket(packet: Packet) {
        // After shutdown the packet is dropped without any callback or log.
        if (sendWorker.isShutdown) return
        sendWorker.submit {
            val msg = packet2String(packet)
            rtm.send(msg)
        }
    }

    private fun packet2String(packet: Packet): String {
        // The body must be a MessageLite, as the encoder produces. A ByteArray body, as set by
        // string2Packet, would fail this cast.
        val body = packet.body as MessageLite
        // The layout is service byte, group byte, type in bytes 2–3, body length in bytes 4–7,
        // then the body. Service and group keep only their low 8 bits. For example, a 5-byte body
        // gives a 13-byte buffer and a 20-character base64 string.
        val buffer = ByteArray(8 + body.getSerializedSize())
        buffer[0] = packet.service.toByte()
        buffer[1] = packet.group.toByte()
        NumberUtils.writeShort(buffer, 2, packet.type)
        NumberUtils.writeInt(buffer, 4, body.getSerializedSize())
        System.arraycopy(body.toByteArray(), 0, buffer, 8, body.getSerializedSize())
        val msg = Base64.encodeToString(buffer, 0, buffer.size, Base64.NO_WRAP)
        return msg
    }

    /**
     * Reverses packet2String. Both require checks throw IllegalArgumentException, and so does
     * Base64.decode on malformed input. onMessageReceived catches that and drops the message. Bytes
     * after the declared body length are ignored, and a length of 0 gives an empty body.
     */
    private fun string2Packet(msg: String): Packet {
        val buffer = Base64.decode(msg, Base64.NO_WRAP)
        require(buffer.size >= 8) { "packet header too short: ${buffer.size}" }
        val packet = Packet()
        // Byte.toInt sign-extends, so a service or group of 128–255 written by packet2String reads
        // back negative. For example, 200 becomes -56.
        packet.service = buffer[0].toInt()
        packet.group = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        val bodyLength = NumberUtils.readInt(buffer, 4)
        // With a 13-byte buffer, a declared length of 5 is accepted and 6 is rejected. A negative
        // length from the int field is rejected too.
        require(bodyLength >= 0 && bodyLength <= buffer.size - 8) { "invalid packet body length: $bodyLength" }
        packet.bodyLength = bodyLength
        val body = ByteArray(bodyLength)
        System.arraycopy(buffer, 8, body, 0, body.size)
        packet.body = body
        return packet
    }
}
