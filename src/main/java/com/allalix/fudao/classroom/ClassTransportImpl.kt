/*
 * Carries a classroom session's messages over the RTM channel in both directions. Outgoing calls
 * encode a model object into a Packet on the shared executor, turn it into a Base64 string with
 * packet2String and send it through rtm. Whiteboard operations are sent with a callback, so the
 * cache's local and server last ops ids move forward only after the send is confirmed. Incoming
 * strings enter onMessage, are parsed by string2Packet and reach packetDispatcher either at once
 * or after a one second delay on handlerThread, depending on directSend. The handlers in
 * processors parse packet bodies and post results to the listener through the shared handler,
 * while syncHelper holds back live dispatch during a board sync and replays fetched ops through
 * applyOps.
 */
package com.allalix.fudao.classroom

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Base64
import android.util.Log
import com.google.protobuf.MessageLite
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.WhiteboardService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.FrontCoverReq
import com.allalix.fudao.classroom.codec.DrawImageURLAdapter
import com.allalix.fudao.classroom.codec.WhiteboardDecoder
import com.allalix.fudao.classroom.codec.WhiteboardEncoder
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.DrawLines
import com.allalix.fudao.palette.RotateRect
import com.allalix.fudao.rtm.YxRTM
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.toKey
import io.agora.rtm.ErrorInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard

/**
 * directSend is the only constructor value that can change later. It picks between immediate and
 * delayed dispatch in onMessage, and it gates sendText. handlerThread must be started before the
 * first delayed message, because workerHandler takes its looper when it is first used.
 */
class ClassTransportImpl(
    val rtm: YxRTM,
    val roomInfo: RoomInfo,
    private val compositeDisposable: CompositeDisposable,
    private val listener: ClassSession.Listener,
    private val packetDispatcher: PacketDispatcher,
    private val classContext: ClassContext,
    private val collectOpsTask: CollectBoardOpsTask,
    private var directSend: Boolean,
    private val scaled: Boolean,
    private val handlerThread: HandlerThread,
    private val onOtherJoinRoomNotify: (String) -> Unit,
    private val onNotifyJoinRTC: (String, Int) -> Unit
) : ClassTransport {
    /**
     * The new value is read again for each later message. Packets already queued on workerHandler
     * are still dispatched after their delay.
     */
    fun setDirectSend(directSend: Boolean) {
        this.directSend = directSend
    }

    /**
     * The cache, the handler and the executor are shared with classContext, so state written here
     * is seen by other users of that context.
     */
    private val cache = classContext.cache
    private val handler = classContext.handler
    /**
     * The encoder receives the same cache and the scaled flag, so the coordinates it encodes and
     * the ops ids it assigns match the state the decoder and applyOps update.
     */
    private val encoder =
        WhiteboardEncoder(classContext, scaled, cache)
    private val decoder =
        WhiteboardDecoder(classContext)
    /**
     * Every outgoing encode and send runs on this executor. Each send method checks isShutdown
     * first, so nothing is queued once the worker has stopped.
     */
    private val sendWorker = classContext.executor
    /**
     * Built on first use, by sendText or when syncHelper is first created.
     */
    private val whiteboardService by lazy {
        createService(
            clazz = WhiteboardService::class.java
        )
    }

    /**
     * Incoming path: decode, record board ops, then dispatch unless a board sync is running.
     */
    override fun onMessage(
        msg: String,
        userId: String
    ) {
        // Bad Base64 and failed header checks both throw IllegalArgumentException, so a malformed
        // message is dropped without reaching any handler.
        val packet = try {
            string2Packet(msg)
        } catch (e: IllegalArgumentException) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "ClassTransportImpl onMessage malformed packet dropped")
            }
            return
        }
        // 22200 is the same key that processors routes to dispatchOps. Such messages are recorded
        // as the raw string before the sync check, so they are kept even when a sync then blocks
        // their dispatch.
        if (packet.toKey() == 22200) {
            collectOpsTask.recordOperation(msg)
        }
        // Reading syncHelper here builds the BoardSyncHelper on the first message. While a sync is
        // running, live packets are discarded rather than queued; the sync applies ops itself
        // through applyOps.
        if (syncHelper.isSyncing())
            return
        if (directSend) {
            // In direct mode the dispatch runs on the thread that called onMessage.
            packetDispatcher.dispatch(packet, userId)
        } else {
            // dispatched later on the worker thread
            val msg = Message.obtain()
            // what = 1 is the only value that workerHandler acts on. The userId goes in the Bundle
            // because obj already holds the packet.
            msg.what = 1
            msg.obj = packet
            val bundle = Bundle()
            bundle.putString("userId", userId)
            msg.data = bundle
            // Each message is delayed by 1000 ms on handlerThread. Messages posted in order keep
            // that order, since they share the same delay.
            workerHandler.sendMessageDelayed(msg, 1000)
        }
    }

    /**
     * The range and the resendAll flag are passed unchanged to the helper, which owns the fetch
     * and replay.
     */
    override fun syncBoard(start: Int, end: Int, resendAll: Boolean) {
        syncHelper.startSync(start, end, resendAll)
    }

    override fun clearBoard() {
        syncHelper.stop()
    }

    /**
     * The encoder runs on the worker, so dockAction is read there and not on the caller's thread.
     */
    override fun sendDockAction(dockAction: DockAction) {
        if (sendWorker.isShutdown) {
            return
        }
        sendWorker.submit {
            val packet = encoder.encodeDockAction(dockAction)
            val data = packet.body
            val string = packet2String(packet)
            // Only BoardOps bodies carry an opsId. For those, the cache ids are set and the
            // message is recorded only inside onSent, so a failed send leaves the cache and
            // collectOpsTask untouched.
            if (data is Whiteboard.BoardOps) {
                val opsId = data.opsId
                rtm.sendMessageWithCallback(string, object : YxRTM.SendMessageCallback {
                    override fun onSendFailed(errorInfo: ErrorInfo?) {
                    }

                    override fun onSent() {
                        cache.setServerLastOpsId(opsId)
                        cache.setLocalLastOpsId(opsId)
                        collectOpsTask.recordMessage(string)
                    }
                }, true)
            } else {
                // Other packet types are recorded before they are sent and are not confirmed.
                collectOpsTask.recordMessage(string)
                rtm.sendMessage(string)
            }

        }
    }

    override fun sendDrawLines(lines: DrawLines) {
        if (sendWorker.isShutdown) {
            return
        }
        // prepareToSend runs on the calling thread before the task is queued, so anything it
        // changes on lines is in place before the worker encodes it.
        lines.prepareToSend()
        sendWorker.submit {
            // Eraser strokes use the erase encoding; all other strokes use the draw lines
            // encoding.
            val packet = when {
                lines.eraser -> encoder.encodeApplyErase(lines)
                else -> encoder.encodeDrawLines(lines)
            }
            val string = packet2String(packet)
            val data = packet.body
            if (data is Whiteboard.BoardOps) {
                val opsId = data.opsId
                if (YxFudao.debugMode) {
                    Log.i(
                        "fudao-sdk",
                        "SendWorker before " + "send opsId == $opsId" + " ,packet == $packet"
                    )
                }
                rtm.sendMessageWithCallback(string, object : YxRTM.SendMessageCallback {
                    override fun onSendFailed(errorInfo: ErrorInfo?) {
                    }

                    override fun onSent() {
                        if (YxFudao.debugMode) {
                            Log.i(
                                "fudao-sdk",
                                "SendWorker onSuccess " + "opsId == $opsId" + " ,packet == $packet"
                            )
                        }
                        // The server and local last ops ids are both set to the confirmed id, so
                        // after a successful send they hold the same value.
                        cache.setServerLastOpsId(opsId)
                        cache.setLocalLastOpsId(opsId)
                        collectOpsTask.recordMessage(string)
                    }
                }, true)
            } else {
                // Here the message is sent before it is recorded, the reverse of the order in
                // sendDockAction.
                rtm.sendMessage(string)
                collectOpsTask.recordMessage(string)
            }

        }
    }

    override fun sendDrawImageUrl(drawImageURL: DrawImageURL) {
        if (sendWorker.isShutdown) {
            return
        }
        // Prepared on the caller's thread, as in sendDrawLines, before the worker encodes it.
        drawImageURL.prepareToSend()
        sendWorker.submit {
            val packet = encoder.encodeDrawImageURL(drawImageURL)
            val data = packet.body
            val string = packet2String(packet)
            if (data is Whiteboard.BoardOps) {
                val opsId = data.opsId
                rtm.sendMessageWithCallback(string, object : YxRTM.SendMessageCallback {
                    override fun onSendFailed(errorInfo: ErrorInfo?) {
                    }

                    override fun onSent() {
                        cache.setServerLastOpsId(opsId)
                        cache.setLocalLastOpsId(opsId)
                        collectOpsTask.recordMessage(string)
                    }
                }, true)
            } else {
                rtm.sendMessage(string)
                collectOpsTask.recordMessage(string)
            }

        }
    }

    override fun sendDrawImage(drawImage: DrawImage) {
        if (sendWorker.isShutdown) {
            return
        }
        // Same send and confirm pattern as sendDrawImageUrl, with recording before sending for
        // bodies that are not BoardOps.
        drawImage.prepareToSend()
        sendWorker.submit {
            val packet = encoder.encodeDrawImage(drawImage)
            val data = packet.body
            val string = packet2String(packet)
            if (data is Whiteboard.BoardOps) {
                val opsId = data.opsId
                rtm.sendMessageWithCallback(string, object : YxRTM.SendMessageCallback {
                    override fun onSendFailed(errorInfo: ErrorInfo?) {
                    }

                    override fun onSent() {
                        cache.setServerLastOpsId(opsId)
                        cache.setLocalLastOpsId(opsId)
                        collectOpsTask.recordMessage(string)
                    }
                }, true)
            } else {
                collectOpsTask.recordMessage(string)
                rtm.sendMessage(string)
            }
        }
    }

    override fun sendRotateRect(rotateRect: RotateRect) {
        if (sendWorker.isShutdown) {
            return
        }
        // Same pattern again. Only a confirmed BoardOps send moves the cache's ops ids forward.
        rotateRect.prepareToSend()
        sendWorker.submit {
            val packet = encoder.encodeRotateRect(rotateRect)
            val data = packet.body
            val string = packet2String(packet)
            if (data is Whiteboard.BoardOps) {
                val opsId = data.opsId
                rtm.sendMessageWithCallback(string, object : YxRTM.SendMessageCallback {
                    override fun onSendFailed(errorInfo: ErrorInfo?) {
                    }

                    override fun onSent() {
                        cache.setServerLastOpsId(opsId)
                        cache.setLocalLastOpsId(opsId)
                        collectOpsTask.recordMessage(string)
                    }
                }, true)
            } else {
                collectOpsTask.recordMessage(string)
                rtm.sendMessage(string)
            }
        }
    }

    /**
     * Questions and gifs are sent without a callback, so their delivery is not tracked.
     */
    override fun sendQuestion(question: Question) {
        sendPacket(encoder.encodeQuestion(question))
    }

    override fun sendGif(gifInfo: GifInfo) {
        sendPacket(encoder.encodeGif(gifInfo))
    }

    /**
     * Only active in direct mode; otherwise the call does nothing. It reports the url and the
     * room's session id to whiteboardService.frontCover over HTTP instead of rtm.
     */
    override fun sendText(url: String) {
        if (!directSend)
            return
        YxFudao.clientLogApi?.frontCoverStart()
        val d = whiteboardService
            .frontCover(FrontCoverReq(url, roomInfo.sessionId))
            .c(Schedulers.b())
            .b({
                // The response code is reported first. Code 0 then counts as success, and any
                // other code is logged as a failure with that code.
                RtApiUmengEvent.reportErrorCode("rt_api_whiteboard_front_cover", it.code)
                if (it.code == 0) {
                    YxFudao.clientLogApi?.frontCoverSuccess()
                } else {
                    YxFudao.clientLogApi?.frontCoverFail(it.code)
                }
            }, {
                // The error lambda has no response code, so it logs the fixed value -2.
                YxFudao.clientLogApi?.frontCoverFail(-2)
            })
        // Added to compositeDisposable, so whoever clears that composite also disposes of this
        // request.
        d.addTo(compositeDisposable)
    }

    /**
     * onSuccess and onFailed are called from the rtm send callback; they are not posted to handler
     * here.
     */
    override fun runWhenReady(code: Int, onSuccess: () -> Unit, onFailed: (Int) -> Unit) {
        sendPacketWithCallback(
            encoder.encodeNotifyJoinRtc(code),
            onSuccess,
            onFailed
        )
    }

    override fun updateClientState(state: ClientState) {
        sendPacket(encoder.encodeClientState(state))
    }


    /**
     * The page index travels in the packet that encodeServerQos builds.
     */
    override fun setPageIndex(pageIndex: Int) {
        sendPacket(encoder.encodeServerQos(pageIndex))
    }


    override fun sendNotice(userName: String) {
        sendPacket(encoder.encodeJoinRoomNotify(userName))
    }

    override fun sendSignal(userName: String, from: String, sessionId: String) {
        // Each mic control send logs its client event on the caller's thread before the packet is
        // queued. If the worker is already shut down, the event is still logged even though
        // nothing is sent.
        YxFudao.clientLogApi?.micDownSent()
        sendPacket(
            encoder.encodeMcDown(userName, from, sessionId)
        )
    }

    override fun sendMessage(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.micInviteUpSent()
        sendPacket(
            encoder.encodeMcInviteUp(userName, from, sessionId)
        )
    }

    override fun sendCommand(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.micInviteCancelSent()
        sendPacket(
            encoder.encodeMcInviteCancel(userName, from, sessionId)
        )
    }

    override fun sendFlaggedCommand(isAccept: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.micDownSuccessSent(isAccept)
        sendPacket(
            encoder.encodeMcDownSuccess(isAccept, userName, sessionId)
        )
    }

    override fun sendFlaggedMessage(isSuccess: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.micUpSuccessSent(isSuccess)
        sendPacket(
            encoder.encodeMcUpSuccess(isSuccess, userName, sessionId)
        )
    }

    override fun sendTextWithCode(userName: String, result: Int, from: String) {
        // A result of 0 is logged as an accepted reply; any other value is logged as not accepted.
        YxFudao.clientLogApi?.micReplyInviteSent(result == 0)
        sendPacket(
            encoder.encodeMcReplyInvite(userName, result, from)
        )
    }


    /**
     * Fire and forget: encoding to a string and sending both happen on the worker, and failures
     * are not reported.
     */
    private fun sendPacket(packet: Packet) {
        if (sendWorker.isShutdown) {
            return
        }
        sendWorker.submit {
            rtm.sendMessage(packet2String(packet))
        }
    }

    private fun sendPacketWithCallback(
        packet: Packet,
        onSuccess: () -> Unit,
        onFailed: (Int) -> Unit
    ) {
        // Reports -1 at once when the worker has stopped, so the caller always gets one of its two
        // callbacks.
        if (sendWorker.isShutdown) {
            onFailed(-1)
            return
        }
        sendWorker.submit {
            rtm.sendMessageWithCallback(packet2String(packet), object : YxRTM.SendMessageCallback {
                override fun onSendFailed(errorInfo: ErrorInfo?) {
                    // Uses the rtm error code when one is present, otherwise -2. For example, a
                    // failure with a null errorInfo calls onFailed(-2).
                    onFailed(errorInfo?.errorCode ?: -2)
                }

                override fun onSent() {
                    onSuccess()
                }
            })
        }
    }

    /**
     * Lazy, so handlerThread.looper is read only when the first delayed message is queued.
     */
    private val workerHandler by lazy {
        object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg?.what == 1) {
                    val packet = msg.obj as Packet
                    // The non-null assertion depends on onMessage always putting userId in the
                    // Bundle for messages with what = 1.
                    val userId: String = msg.data.getString("userId")!!
                    packetDispatcher.dispatch(packet, userId)
                }
            }
        }
    }

    private fun ignorePacket(packet: Packet, userId: String) {

    }

    /**
     * Shared by live dispatch and by syncHelper replays. The server last ops id is set before
     * decoding, so it moves forward even if decoding later throws.
     */
    private fun applyOps(ops: Whiteboard.BoardOps) {
        cache.setServerLastOpsId(ops.opsId)
        val type = ops.type
        val data = ops.data.toByteArray()
        when (type) {
            // Image URL ops are converted with classContext.scale and drawn by running
            // DrawImageURLTask on the current thread, not through the handler.
            Whiteboard.OpsType.Ops_DrawImageURL -> {
                val imageUrl = DrawImageURLAdapter.toDrawImageURL(
                    Whiteboard.DrawImageURL.parseFrom(data),
                    classContext.scale
                )
                val task = DrawImageURLTask(classContext, imageUrl)
                task.run()
            }
            else -> {
                // Every other op type is decoded into a Message for the shared handler. A null
                // result means the decoder produced nothing, and the op is skipped.
                val ret = decoder.decode(type, data)
                ret?.let { handler.sendMessage(it) }
            }
        }
    }

    private fun dispatchOps(packet: Packet, userId: String) {
        // Incoming bodies are raw bytes set by string2Packet, so the cast to ByteArray holds for
        // packets parsed here.
        val ops = Whiteboard.BoardOps.parseFrom(packet.body as ByteArray)
        applyOps(ops)
    }

    private fun handleGif(packet: Packet, userId: String) {
        val gif = Richmedia.SendGif.parseFrom(packet.body as ByteArray)
        val gifPath = gif.url
        val gifName = gif.text
        // The sender's userId is kept with the gif, so the listener can tell who sent it.
        val gifInfo = GifInfo(gifPath, gifName, userId)
        handler.post {
            listener.onGifReceived(gifInfo)
        }
    }

    private fun handleQuestionPacket(packet: Packet, userId: String) {
        val questionMessage = Richmedia.SendQuestion.parseFrom(packet.body as ByteArray)
        val questionId = questionMessage.questionID
        val questionType = questionMessage.options
        val questionCorrect = questionMessage.answers
        val questionUrlList = questionMessage.studentAnswers
        val question =
            Question(
                questionId,
                questionType,
                questionCorrect,
                questionUrlList
            )
        // Each listener call is posted to the shared handler, so listeners run on that handler's
        // thread and not on the dispatch thread.
        handler.post {
            listener.onQuestionReceived(question)
        }
    }

    private fun handleClientStatusPacket(packet: Packet, userId: String) {
        val status = Control.NotifyClientStatus.parseFrom(packet.body as ByteArray)
        // Status values outside the four listed ones map to null, and the listener is not called
        // for them.
        val clientState: ClientState? = when (status.status) {
            Control.ClientStatus.Foreground -> {
                ClientState.Foreground
            }
            Control.ClientStatus.Background -> {
                ClientState.Background
            }
            Control.ClientStatus.AnswerPhone -> {
                ClientState.AnswerPhone
            }
            Control.ClientStatus.ProgramCrash -> {
                ClientState.ProgramCrash
            }
            else -> {
                null
            }
        }
        if (clientState != null) {
            handler.post {
                listener.onClientStateChanged(clientState)
            }
        }
    }

    private fun handleMicControl(packet: Packet, userId: String) {
        val ctrl = packet.type
        // Six processor keys lead here, and the exact packet type selects the branch. A type that
        // matches no branch is ignored without any log.
        when {
            ctrl == Base.Type.CTR_McInviteUp.number -> {
                val mcInviteUp = Control.McInviteUp.parseFrom(packet.body as ByteArray)
                YxFudao.clientLogApi?.micInviteUpReceived()
                handler.post {
                    listener.onUserJoined(
                        mcInviteUp.userName,
                        mcInviteUp.from,
                        mcInviteUp.sessionId
                    )
                }
            }
            ctrl == Base.Type.CTR_McInviteCancel.number -> {
                val mcInviteCancel = Control.McInviteCancel.parseFrom(packet.body as ByteArray)
                YxFudao.clientLogApi?.micInviteCancelReceived()
                handler.post {
                    listener.onUserLeft(
                        mcInviteCancel.userName,
                        mcInviteCancel.from,
                        mcInviteCancel.sessionId
                    )
                }
            }
            ctrl == Base.Type.CTR_McUpSuccess.number -> {
                val mcUpSuccess = Control.McUpSuccess.parseFrom(packet.body as ByteArray)
                // The log records whether the result was Success; the listener gets the same
                // boolean.
                YxFudao.clientLogApi?.micUpSuccessReceived(mcUpSuccess.result == Control.Result.Success)
                handler.post {
                    // Set to 1 on the handler thread before the listener runs, whatever the
                    // result.
                    roomInfo.businessMcStatus = 1
                    val success = mcUpSuccess.result == Control.Result.Success
                    listener.onRemoteStreamChanged(success, mcUpSuccess.userName, mcUpSuccess.sessionId)
                }
            }
            ctrl == Base.Type.CTR_McReplyInvite.number -> {
                val mcReplyInvite = Control.McReplyInvite.parseFrom(packet.body as ByteArray)
                // Only the Accept reply counts as true; every other ReplyResult is passed on as
                // false.
                YxFudao.clientLogApi?.micReplyInviteReceived(mcReplyInvite.result == Control.McReplyInvite.ReplyResult.Accept)
                handler.post {
                    val value = mcReplyInvite.result == Control.McReplyInvite.ReplyResult.Accept
                    listener.onStreamStatusChanged(
                        value,
                        mcReplyInvite.from,
                        mcReplyInvite.userName,
                        mcReplyInvite.sessionId
                    )
                }
            }
            ctrl == Base.Type.CTR_McDown.number -> {
                val mcDown = Control.McDown.parseFrom(packet.body as ByteArray)
                YxFudao.clientLogApi?.micDownReceived()
                handler.post {
                    listener.onUserKicked(mcDown.userName, mcDown.from, mcDown.sessionId)
                }
            }
            ctrl == Base.Type.CTR_McDownSuccess.number -> {
                val mcDownSuccess = Control.McDownSuccess.parseFrom(packet.body as ByteArray)
                YxFudao.clientLogApi?.micDownSuccessReceived(mcDownSuccess.result == Control.Result.Success)
                handler.post {
                    // Set on the handler thread just before the listener call, so it is already 0
                    // when onUserMuted runs. This happens whether or not the result was Success.
                    roomInfo.businessMcStatus = 0
                    val success = mcDownSuccess.result == Control.Result.Success
                    listener.onUserMuted(success, mcDownSuccess.userName, mcDownSuccess.sessionId)
                }
            }
        }
    }

    private fun handleJoinRtcNotify(packet: Packet, uid: String) {
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "JoinRoomNotify  processJoinRoomNotify()")
        }
        val joinRoomNotify = Control.NotifyJoinRTC.parseFrom(packet.body as ByteArray)
        // Passes the sender's id from the transport along with the uid carried inside the packet
        // body.
        onNotifyJoinRTC(uid, joinRoomNotify.uid)
    }

    private fun handleJoinRoomNotify(packet: Packet, uid: String) {
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "JoinRoomNotify  processJoinRoomNotify()")
        }
        val joinRoomNotify = Control.JoinRoomNotify.parseFrom(packet.body as ByteArray)
        // Only the user name from the notify is passed on; the sender id is not used.
        onOtherJoinRoomNotify(joinRoomNotify.userName)
    }

    // 8-byte header (version, flag, 2-byte type, 4-byte body length) followed by the body, Base64 encoded
    private fun packet2String(packet: Packet): String {
        // Worked size: a body whose serializedSize is 20 gives a 28 byte buffer, with bytes 0 to 7
        // for the header and the body from index 8. Base64 of 28 bytes is 40 characters.
        val messageLite = packet.body as MessageLite
        val buffer = ByteArray(8 + messageLite.serializedSize)
        // Version and flag are cut to one byte each, so only their low 8 bits are sent.
        buffer[0] = packet.version.toByte()
        buffer[1] = packet.flag.toByte()
        NumberUtils.writeShort(buffer, 2, packet.type)
        NumberUtils.writeInt(buffer, 4, messageLite.serializedSize)
        System.arraycopy(messageLite.toByteArray(), 0, buffer, 8, messageLite.serializedSize)
        // Flag 2 is Base64.NO_WRAP, so the string has no line breaks. string2Packet decodes with
        // the same flag.
        val str = Base64.encodeToString(buffer, 0, buffer.size, 2)
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "ClassTransportImpl packet2String buffer size  == ${buffer.size}")
        }
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "ClassTransportImpl packet2String string == $str")
        }

        return str
    }

    private fun string2Packet(msg: String): Packet {
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "ClassSessionImpl string2Packet msg == $msg")
        }
        // Android's Base64.decode throws IllegalArgumentException on bad input, which onMessage
        // catches like the require failures below.
        val buffer = Base64.decode(msg, 2)
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "ClassSessionImpl string2Packet buffer size  == ${buffer.size}")
        }
        // Rejects anything shorter than the fixed 8 byte header before any header field is read.
        require(buffer.size >= 8) { "packet header too short: ${buffer.size}" }
        val packet = Packet()
        // Bytes are signed in Kotlin, so a version or flag byte above 127 reads back as a negative
        // Int.
        packet.version = buffer[0].toInt()
        packet.flag = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        packet.length = NumberUtils.readInt(buffer, 4)
        // The declared length must fit in the bytes after the header. For example, a 28 byte
        // buffer allows lengths from 0 to 20. Extra trailing bytes beyond length are ignored.
        require(packet.length >= 0 && packet.length <= buffer.size - 8) {
            "packet body length ${packet.length} does not match buffer size ${buffer.size}"
        }
        val data = ByteArray(packet.length)
        System.arraycopy(buffer, 8, data, 0, data.size)
        // The body holds raw bytes here, while packet2String expects a MessageLite body, so an
        // incoming Packet is parsed by the handlers and not sent back as it is.
        packet.body = data
        return packet
    }

    // packet type -> handler
    val processors =
        mapOf<Int, (Packet, String) -> Unit>(
            22200 to ::dispatchOps,
            23300 to ::handleGif,
            23301 to ::handleQuestionPacket,
            21100 to ::handleClientStatusPacket,
            21102 to ::ignorePacket,
            21103 to ::handleJoinRoomNotify,
            21107 to ::handleJoinRtcNotify,
            21111 to ::handleMicControl,
            21108 to ::handleMicControl,
            21112 to ::handleMicControl,
            21113 to ::handleMicControl,
            21110 to ::handleMicControl,
            21109 to ::handleMicControl
        )
    /**
     * Built on first use, which normally happens in onMessage or syncBoard. The trailing lambda
     * lets each op fetched during a sync go through applyOps, the same path that live ops take.
     */
    private val syncHelper by lazy {
        BoardSyncHelper(
            whiteboardService,
            sendWorker,
            roomInfo,
            listener,
            handler,
            cache,
            compositeDisposable
        ) {
            applyOps(it)
        }
    }
}
