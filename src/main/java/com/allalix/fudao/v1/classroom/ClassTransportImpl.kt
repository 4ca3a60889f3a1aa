/*
 * Moves classroom packets between the rtm channel and the local whiteboard and session listener.
 * Outgoing calls build a Packet with WhiteboardEncoder, then on the send executor turn it into an
 * 8-byte header plus protobuf body, Base64-encode it and hand it to rtm. Board operations also
 * advance the cached server and local ops ids, but only once rtm reports success. Incoming strings
 * are decoded back into Packets, recorded when they are board ops, and dropped while
 * BoardSyncHelper is syncing. Otherwise they go to PacketDispatcher either at once or after a
 * one-second delay on handlerThread, and listener callbacks are posted to classContext's handler.
 */
package com.allalix.fudao.v1.classroom

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Base64
import android.util.Log
import com.google.protobuf.MessageLite
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.palette.v1.DrawLines
import com.allalix.fudao.palette.v1.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v1.PacketDispatcher
import com.allalix.fudao.v1.RtApiUmengEvent
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.WhiteboardService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.FrontCoverReq
import com.allalix.fudao.v1.classroom.codec.DrawImageURLAdapter
import com.allalix.fudao.v1.classroom.codec.WhiteboardDecoder
import com.allalix.fudao.v1.classroom.codec.WhiteboardEncoder
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.fudao.v1.toKey
import com.allalix.network.YxHttpResult
import io.agora.rtm.ErrorInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import liveroom.Base
import liveroom.Control
import liveroom.Richmedia
import liveroom.Whiteboard

/**
 * directDispatch is a var, so changing it only affects messages received afterwards; packets
 * already queued on workerHandler still arrive after their delay.
 */
internal class ClassTransportImpl(
        val rtm: YxRTM,
        val roomInfo: RoomInfo,
        private val compositeDisposable: CompositeDisposable,
        private val listener: ClassSession.Listener,
        private val packetDispatcher: PacketDispatcher,
        private val classContext: ClassContext,
        private val collectOpsTask: CollectBoardOpsTask,
        // 是否立即响应消息直接显示输出
        var directDispatch: Boolean,
        // 是否以老师角色进入房间
        private val teacherMode: Boolean,
        // 消息处理线程
        private val handlerThread: HandlerThread,
        private val onOtherJoinRoomNotify: (userName: String) -> Unit,
        private val onNotifyJoinRTC: (userName: String,rtcUid:Int) -> Unit
) : ClassTransport {

    /**
     * Shared with the encoder and BoardSyncHelper; the send callbacks and handleBoardOps keep its
     * last server and local ops ids moving forward.
     */
    private val cache = classContext.classCache
    /**
     * Listener callbacks and decoded whiteboard messages go through this handler, so they run on
     * its looper rather than on the receive or send thread.
     */
    private val handler = classContext.handler

    /**
     * The encoder gets the same cache, so the opsId it stamps on outgoing BoardOps and the ids
     * updated in the send callbacks refer to one store.
     */
    private val encoder = WhiteboardEncoder(classContext, teacherMode, cache)
    private val decoder = WhiteboardDecoder(classContext)
    // 发送线程池
    private val sendWorker = classContext.executor

    /**
     * Built on first use, which happens in sendFrontCover or when syncHelper is first created.
     */
    private val whiteboardService by lazy {
        createService(WhiteboardService::class.java)
    }

    private val workerHandler by lazy {
        // Bound to handlerThread's looper when first used, so that thread must already be started
        // before the first delayed message is queued.
        object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // Only receiveMessage posts what == 1; the userId rides in the Bundle because obj
                // already carries the packet.
                if (msg != null && msg.what == 1) {
                    val packet = msg.obj as Packet
                    val userId = msg.data.getString("userId")
                    packetDispatcher.dispatch(packet, userId)
                }
            }
        }
    }

    /**
     * handleBoardOps is passed as the callback, so board ops delivered by the sync helper take the
     * same decode and cache-update path as live ones.
     */
    private val syncHelper by lazy {
        BoardSyncHelper(whiteboardService, sendWorker, roomInfo, listener, handler, cache, compositeDisposable,
                ::handleBoardOps)
    }

    /**
     * Maps each packet key from toKey to its handler; six keys share handleMicControl, which then
     * branches on packet.type, and 21102 is accepted but does nothing.
     */
    val processors = mapOf<Int, (packet: Packet, userId: String) -> Unit>(
            22200 to this::handleBoardOpsPacket,
            23300 to this::handleGifMessage,
            23301 to this::handleQuestionMessage,
            21100 to this::progressClientStatus,
            21102 to this::handleEmpty,
            21103 to this::handleJoinRoomNotify,
            21107 to this::handleNotifyJoinRTC,
            21111 to this::handleMicControl,
            21108 to this::handleMicControl,
            21112 to this::handleMicControl,
            21113 to this::handleMicControl,
            21110 to this::handleMicControl,
            21109 to this::handleMicControl
    )

    override fun receiveMessage(msg: String, userId: String) {
        // Both a failed require in decodePacket and Base64 input that Android cannot decode raise
        // IllegalArgumentException, so a malformed string is logged in debug mode and dropped
        // instead of crashing the receive path.
        val packet = try {
            decodePacket(msg)
        } catch (e: IllegalArgumentException) {
            if (YxFudao.isDebugMode) Log.i("fudao-sdk", "ClassTransportImpl drop malformed packet: ${e.message}")
            return
        }
        val key = packet.toKey()
        // 在这里收集board消息
        if (key == 22200) {
            // Recording happens before the sync check, so board ops are collected even when they
            // are about to be dropped below.
            collectOpsTask.recordOp(msg)
        }
        // Reading isSyncing creates syncHelper on the first received message if syncBoard has not
        // already done so.
        if (syncHelper.isSyncing) {
            // 同步模式下不接收正常消息,直接丢弃,直到同步结束
            return
        }
        // Direct dispatch runs the handler on the caller's thread; the delayed branch runs it
        // later on handlerThread.
        if (directDispatch) {
            // 立即分发
            packetDispatcher.dispatch(packet, userId)
        } else {
            // 稍后分发
            val msg = Message.obtain()
            msg.what = 1
            msg.obj = packet
            val data = Bundle()
            data.putString("userId", userId)
            msg.data = data
            // Each packet is held for 1000 ms, and because every message gets the same delay,
            // arrival order is kept on the handler thread.
            workerHandler.sendMessageDelayed(msg, 1000)
        }
    }

    override fun syncBoard(startId: Int, endId: Int, force: Boolean) {
        // While this sync runs, receiveMessage discards live packets, so ops between startId and
        // endId come only from the helper.
        syncHelper.startSync(startId, endId, force)
    }

    override fun clearBoard() {
        // Clearing the board here only stops the sync helper; it sends nothing to the channel.
        syncHelper.stopSync()
    }

    override fun dockAction(dockAction: DockAction) {
        // Submitting to a shut-down ExecutorService would throw RejectedExecutionException, so the
        // action is silently dropped instead.
        if (sendWorker.isShutdown) {
            return
        }
        // Building and encoding run on the worker, so the caller never blocks on protobuf
        // serialization or the rtm send.
        sendWorker.submit {
            val packet = encoder.buildDockActionPacket(dockAction)
            val message = packet.body
            val data = packet.encodePacket()
            if (message is Whiteboard.BoardOps) {
                // Whiteboard 消息需要记录opsId
                val opsId = message.opsId
                // On failure nothing is updated, so the cached last ops ids stay at the last opsId
                // that reached the channel.
                rtm.sendMessage(data, object : YxRTM.SendMessageCallback {
                    override fun onFailure(info: ErrorInfo?) {
                    }

                    override fun onSuccess() {
                        // 已发送成功 更新最后发送的id
                        cache.updateServerLastOpsId(opsId)
                        cache.updateLocalLastOpsId(opsId)
                        collectOpsTask.recordEvent(data)
                    }
                }, true)
            } else {
                // 直接发送
                collectOpsTask.recordEvent(data)
                // Non-board packets are recorded before sending, so they appear in the collected
                // events even if the send then fails.
                rtm.sendMessage(data)
            }
        }
    }

    override fun drawLines(lines: DrawLines) {
        if (sendWorker.isShutdown) return
        // validate runs on the caller's thread before submission, so any exception it throws
        // reaches the caller rather than the worker.
        lines.validate()
        sendWorker.submit {
            // Eraser strokes and ink strokes share DrawLines; isEraser alone picks which packet
            // the encoder builds.
            val packet = if (lines.isEraser) {
                encoder.buildApplyErasePacket(lines)
            } else {
                encoder.buildDrawLinesPacket(lines)
            }
            val data = packet.encodePacket()
            val message = packet.body
            if (message is Whiteboard.BoardOps) {
                // Whiteboard 消息需要记录opsId
                val opsId = message.opsId
                // opsId is logged before and after the send, which pairs each attempt with its
                // success in debug output.
                if (YxFudao.isDebugMode) Log.i("fudao-sdk", "SendWorker before send opsId == $opsId ,packet == $packet")
                rtm.sendMessage(data, object : YxRTM.SendMessageCallback {
                    override fun onFailure(info: ErrorInfo?) {
                    }

                    // Ids advance and the packet is recorded only here, so a failed stroke leaves
                    // no trace in the cache or collected events.
                    override fun onSuccess() {
                        if (YxFudao.isDebugMode) Log.i("fudao-sdk", "SendWorker onSuccess opsId == $opsId ,packet == $packet")
                        // 已发送成功 更新最后发送的id
                        cache.updateServerLastOpsId(opsId)
                        cache.updateLocalLastOpsId(opsId)
                        collectOpsTask.recordEvent(data)
                    }
                }, true)
            } else {
                // 直接发送
                rtm.sendMessage(data)
                // Here recording follows the send call, unlike dockAction, drawImage and
                // rotateRect, which record first.
                collectOpsTask.recordEvent(data)
            }
        }
    }

    override fun drawImageUrl(drawImageURL: DrawImageURL) {
        if (sendWorker.isShutdown) return
        // Same flow as drawLines: validate on the caller, then encode and send on the worker.
        drawImageURL.validate()
        sendWorker.submit {
            val packet = encoder.buildDrawImageURLPacket(drawImageURL)
            val message = packet.body
            val data = packet.encodePacket()
            if (message is Whiteboard.BoardOps) {
                // Whiteboard 消息需要记录opsId
                val opsId = message.opsId
                rtm.sendMessage(data, object : YxRTM.SendMessageCallback {
                    override fun onFailure(info: ErrorInfo?) {
                    }

                    override fun onSuccess() {
                        // 已发送成功 更新最后发送的id
                        cache.updateServerLastOpsId(opsId)
                        cache.updateLocalLastOpsId(opsId)
                        collectOpsTask.recordEvent(data)
                    }
                }, true)
            } else {
                // 直接发送
                rtm.sendMessage(data)
                collectOpsTask.recordEvent(data)
            }
        }
    }

    override fun drawImage(drawImage: DrawImage) {
        if (sendWorker.isShutdown) return
        // Same validate-then-submit flow; opsId handling matches the other board sends.
        drawImage.validate()
        sendWorker.submit {
            val packet = encoder.buildDrawImagePacket(drawImage)
            val message = packet.body
            val data = packet.encodePacket()
            if (message is Whiteboard.BoardOps) {
                // Whiteboard 消息需要记录opsId
                val opsId = message.opsId
                rtm.sendMessage(data, object : YxRTM.SendMessageCallback {
                    override fun onFailure(info: ErrorInfo?) {
                    }

                    override fun onSuccess() {
                        // 已发送成功 更新最后发送的id
                        cache.updateServerLastOpsId(opsId)
                        cache.updateLocalLastOpsId(opsId)
                        collectOpsTask.recordEvent(data)
                    }
                }, true)
            } else {
                // 直接发送
                collectOpsTask.recordEvent(data)
                rtm.sendMessage(data)
            }
        }
    }

    override fun rotateRect(rotateRect: RotateRect) {
        if (sendWorker.isShutdown) return
        // Rotations follow the same board-op path, so a successful send also advances both cached
        // ops ids.
        rotateRect.validate()
        sendWorker.submit {
            val packet = encoder.buildRotateRectPacket(rotateRect)
            val message = packet.body
            val data = packet.encodePacket()
            if (message is Whiteboard.BoardOps) {
                // Whiteboard 消息需要记录opsId
                val opsId = message.opsId
                rtm.sendMessage(data, object : YxRTM.SendMessageCallback {
                    override fun onFailure(info: ErrorInfo?) {
                    }

                    override fun onSuccess() {
                        // 已发送成功 更新最后发送的id
                        cache.updateServerLastOpsId(opsId)
                        cache.updateLocalLastOpsId(opsId)
                        collectOpsTask.recordEvent(data)
                    }
                }, true)
            } else {
                // 直接发送
                collectOpsTask.recordEvent(data)
                rtm.sendMessage(data)
            }
        }
    }

    override fun showQuestion(question: Question) {
        // Built on the caller's thread; only encoding and sending are moved to the worker by
        // sendPacket.
        val packet = encoder.buildQuestionPacket(question)
        sendPacket(packet)
    }

    override fun showGif(gifInfo: GifInfo) {
        val packet = encoder.buildGifPacket(gifInfo)
        sendPacket(packet)
    }

    /**
     * Fire-and-forget: no result reaches the caller, and a shut-down worker drops the packet
     * without notice.
     */
    private fun sendPacket(packet: Packet) {
        if (sendWorker.isShutdown) {
            return
        }
        sendWorker.submit {
            val data = packet.encodePacket()
            rtm.sendMessage(data)
        }
    }

    /**
     * Like sendPacket but reports the outcome; onSuccess and onFailed run on whatever thread rtm
     * calls back on.
     */
    private fun sendPacketWithCallback(packet: Packet, onSuccess: () -> Unit, onFailed: (Int) -> Unit) {
        if (sendWorker.isShutdown) {
            // -1 means the worker was already shut down and is reported synchronously on the
            // caller's thread.
            onFailed(-1)
            return
        }
        sendWorker.submit {
            val data = packet.encodePacket()
            rtm.sendMessage(data, object : YxRTM.SendMessageCallback {
                override fun onFailure(info: ErrorInfo?) {
                    // -2 stands in when rtm supplies no ErrorInfo, so callers always get an int
                    // code.
                    onFailed(info?.errorCode ?: -2)
                }

                override fun onSuccess() {
                    onSuccess.invoke()
                }
            })
        }
    }

    override fun sendFrontCover(url: String) {
        // Only sent when messages are dispatched directly; in delayed mode the request is skipped
        // entirely.
        if (!directDispatch) return
        YxFudao.clientLogApi?.frontCoverStart()
        val disposable = whiteboardService.frontCover(FrontCoverReq(url, roomInfo.sessionId))
                .c(Schedulers.b())
                .b(Consumer<YxHttpResult<Any>> {
                    // The result code is tracked before branching, so success and failure both
                    // produce the event.
                    RtApiUmengEvent.trackEvent("rt_api_whiteboard_front_cover",it.code)
                    // Code 0 counts as success; any other server code is passed through to
                    // frontCoverFail unchanged.
                    if (it.code == 0) {
                        YxFudao.clientLogApi?.frontCoverSuccess()
                    } else {
                        YxFudao.clientLogApi?.frontCoverFail(it.code)
                    }
                },
                        Consumer<Throwable> {
                            // Network or parsing errors have no server code, so they are logged as
                            // -2.
                            YxFudao.clientLogApi?.frontCoverFail(-2)
                        })
        // Adding it to compositeDisposable lets disposing the session cancel a request still in
        // flight.
        disposable.addTo(compositeDisposable)
    }

    override fun updateClientState(state: ClientState) {
        // Client state goes out fire-and-forget; receivers handle it in progressClientStatus.
        val packet = encoder.buildClientStatePacket(state)
        sendPacket(packet)
    }

    override fun setPage(page: Int) {
        // The page number is carried by the packet built with buildServerQosPacket.
        val packet = encoder.buildServerQosPacket(page)
        sendPacket(packet)
    }

    override fun sendAlert(userName: String) {
        val packet = encoder.buildJoinRoomNotifyPacket(userName)
        sendPacket(packet)
    }

    override fun sendNotifyJoinRTC(rtcUid: Int, onSuccess: () -> Unit, onFailed: (Int) -> Unit) {
        // Uses the callback variant so the caller learns whether the rtcUid reached the channel.
        val packet = encoder.buildNotifyJoinRtcPacket(rtcUid)
        sendPacketWithCallback(packet, onSuccess, onFailed)
    }

    override fun sendRecord(userName: String, from: String, sessionId: String) {
        // The client log event is written before the packet is built or sent, so it is logged even
        // if the worker later drops the packet.
        YxFudao.clientLogApi?.sendMicInviteUp()
        val packet = encoder.buildMcInviteUpPacket(userName, from, sessionId)
        sendPacket(packet)
    }

    override fun sendLog(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.sendMicInviteCancel()
        val packet = encoder.buildMcInviteCancelPacket(userName, from, sessionId)
        sendPacket(packet)
    }

    override fun sendSignal(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.sendMicDown()
        val packet = encoder.buildMcDownPacket(userName, from, sessionId)
        sendPacket(packet)
    }

    override fun sendNotice(isSlider: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.sendMicUpSuccess(isSlider)
        val packet = encoder.buildMcUpSuccessPacket(isSlider, userName, sessionId)
        sendPacket(packet)
    }

    override fun sendStatus(isSlider: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.sendMicDownSuccess(isSlider)
        val packet = encoder.buildMcDownSuccessPacket(isSlider, userName, sessionId)
        sendPacket(packet)
    }

    override fun sendCommand(userName: String, code: Int, from: String) {
        // 接受或拒接
        YxFudao.clientLogApi?.sendMicReplyInvite(code == 0)
        val packet = encoder.buildMcReplyInvitePacket(userName, code, from)
        sendPacket(packet)
    }

    /**
     * Shared by live packets and the sync helper; the server ops id is updated before decoding, so
     * it advances even for types the decoder returns null for.
     */
    private fun handleBoardOps(boardOps: Whiteboard.BoardOps) {
        cache.updateServerLastOpsId(boardOps.opsId)
        val type = boardOps.type
        val data = boardOps.data.toByteArray()
        // Image URLs skip the generic decoder because they must be scaled by classContext.scale
        // through DrawImageURLAdapter.
        if (type != Whiteboard.OpsType.Ops_DrawImageURL) {
            val msg = decoder.decode(type, data)
            // 忽略掉没有的类型
            if (msg != null) {
                handler.sendMessage(msg)
            }
        } else {
            val message = Whiteboard.DrawImageURL.parseFrom(data)
            val imageUrl = DrawImageURLAdapter.convert(message, classContext.scale)
            val task = DrawImageURLTask(classContext, imageUrl)
            // run is called directly, so the task executes on the current thread instead of being
            // posted to the handler.
            task.run()
        }
    }

    private fun handleBoardOpsPacket(packet: Packet, userId: String) {
        // After decodePacket the body is a ByteArray, unlike outgoing packets whose body is a
        // MessageLite.
        val msg = packet.body as ByteArray
        val boardOps = Whiteboard.BoardOps.parseFrom(msg)
        handleBoardOps(boardOps)
    }

    private fun handleGifMessage(packet: Packet, userId: String) {
        val gifMessage = Richmedia.SendGif.parseFrom(packet.body as ByteArray)
        val url = gifMessage.url
        val text = gifMessage.text
        // The sender's userId, not a field of the message, becomes the GifInfo owner.
        val gifInfo = GifInfo(url, text, userId)
        handler.post {
            listener.onGif(gifInfo)
        }
    }

    private fun handleQuestionMessage(packet: Packet, userId: String) {
        val questionMessage = Richmedia.SendQuestion.parseFrom(packet.body as ByteArray)
        val questionId = questionMessage.questionID
        val options = questionMessage.options
        val answers = questionMessage.answers
        val studentAnswers = questionMessage.studentAnswers
        val questionInfo = Question(questionId, options, answers, studentAnswers)
        // Posting keeps onQuestion on the handler's thread whichever thread dispatched the packet.
        handler.post {
            listener.onQuestion(questionInfo)
        }
    }

    private fun progressClientStatus(packet: Packet, userId: String) {
        val clientStatus = Control.NotifyClientStatus.parseFrom(packet.body as ByteArray)
        val status = clientStatus.status
        // Only four statuses map to ClientState; any other value yields null and no callback is
        // posted.
        val state = when (status) {
            Control.ClientStatus.Foreground -> ClientState.Foreground
            Control.ClientStatus.Background -> ClientState.Background
            Control.ClientStatus.AnswerPhone -> ClientState.AnswerPhone
            Control.ClientStatus.ProgramCrash -> ClientState.ProgramCrash
            else -> null
        }
        state?.let {
            handler.post {
                listener.onClientState(it)
            }
        }

    }

    private fun handleMicControl(packet: Packet, userId: String) {
        // One handler serves all mic-control keys; packet.type picks the branch, and a type
        // matching none of them is ignored.
        val type = packet.type
        if (type == Base.Type.CTR_McInviteUp.number) {
            val micInviteUp = Control.McInviteUp.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveMicInviteUp()
            handler.post {
                listener.onTimedMessage(micInviteUp.userName, micInviteUp.from, micInviteUp.sessionId)
            }
        } else if (type == Base.Type.CTR_McInviteCancel.number) {
            val micInviteCancel = Control.McInviteCancel.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveMicInviteCancel()
            handler.post {
                listener.onTimedPair(micInviteCancel.userName, micInviteCancel.from, micInviteCancel.sessionId)
            }
        } else if (type == Base.Type.CTR_McUpSuccess.number) {
            val micUpSuccess = Control.McUpSuccess.parseFrom(packet.body as ByteArray)
            // The log records whether the result was Success, but the callback below still fires
            // for either result.
            YxFudao.clientLogApi?.receiveMicUpSuccess(micUpSuccess.result == Control.Result.Success)
            handler.post {
                // McUpSuccess sets the status to 1 only when the posted block runs, whatever the
                // result. McDownSuccess below sets 0 the same way, so the two keep their order.
                roomInfo.businessMcStatus = 1
                listener.onFlagTimed(micUpSuccess.result == Control.Result.Success, micUpSuccess.userName, micUpSuccess.sessionId)
            }
        } else if (type == Base.Type.CTR_McReplyInvite.number) {
            val micReplyInvite = Control.McReplyInvite.parseFrom(packet.body as ByteArray)
            // Only Accept counts as true; any other reply result is reported as a refusal.
            YxFudao.clientLogApi?.receiveMicReplyInvite(micReplyInvite.result == Control.McReplyInvite.ReplyResult.Accept)
            handler.post {
                listener.onFlagDetailTimed(micReplyInvite.result == Control.McReplyInvite.ReplyResult.Accept,
                        micReplyInvite.from, micReplyInvite.userName, micReplyInvite.sessionId
                )
            }
        } else if (type == Base.Type.CTR_McDown.number) {
            val micDown = Control.McDown.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveMicDown()
            handler.post {
                listener.onTimedNotice(micDown.userName, micDown.from, micDown.sessionId)
            }
        } else if (type == Base.Type.CTR_McDownSuccess.number) {
            val micDownSuccess = Control.McDownSuccess.parseFrom(packet.body as ByteArray)
            YxFudao.clientLogApi?.receiveMicDownSuccess(micDownSuccess.result == Control.Result.Success)
            handler.post {
                roomInfo.businessMcStatus = 0
                // Both success and failure reach the listener, with the boolean carrying which one
                // it was.
                listener.onFlagNamedTimed(micDownSuccess.result == Control.Result.Success, micDownSuccess.userName, micDownSuccess.sessionId)
            }
        }
    }

    private fun handleNotifyJoinRTC(packet: Packet, userId: String){
        if (YxFudao.isDebugMode) Log.i("fudao-sdk", "JoinRoomNotify  processJoinRoomNotify()")
        val notifyJoinRTC = Control.NotifyJoinRTC.parseFrom(packet.body as ByteArray)
        // Unlike the join-room notice, the name passed on is the sender's userId, paired with the
        // uid carried in the body; the callback runs directly, not through the handler.
        onNotifyJoinRTC(userId,notifyJoinRTC.uid)
    }
    private fun handleJoinRoomNotify(packet: Packet, userId: String) {
        if (YxFudao.isDebugMode) Log.i("fudao-sdk", "JoinRoomNotify  processJoinRoomNotify()")
        val joinRoomNotify = Control.JoinRoomNotify.parseFrom(packet.body as ByteArray)
        val userName = joinRoomNotify.userName
        // Runs on the dispatching thread, not posted to the handler, so the callback must handle
        // its own threading.
        onOtherJoinRoomNotify(userName)
    }

    // 此类消息不做处理
    private fun handleEmpty(packet: Packet, userId: String) {
    }

    /**
     * Layout is reserved byte, version byte, type written as a short at offset 2, body length
     * written as an int at offset 4, then the body; e.g. a 20-byte body gives a 28-byte buffer and
     * a 40-character Base64 string.
     */
    private fun Packet.encodePacket(): String {
        val data = this.body as MessageLite
        // 8字节包头: 保留位, 版本, 类型(2字节), 包体长度(4字节)
        val buffer = ByteArray(8 + data.serializedSize)
        buffer[0] = this.reserved.toByte()
        buffer[1] = this.versionId.toByte()
        NumberUtils.writeShort(buffer, 2, this.type)
        NumberUtils.writeInt(buffer, 4, data.serializedSize)
        // serializedSize is read again here; toByteArray must produce exactly that many bytes or
        // the copy would not fill the body region.
        System.arraycopy(data.toByteArray(), 0, buffer, 8, data.serializedSize)
        // NO_WRAP keeps the output on one line, and decodePacket uses the same flag to read it
        // back.
        val value = Base64.encodeToString(buffer, 0, buffer.size, Base64.NO_WRAP)
        if (YxFudao.isDebugMode) Log.i("fudao-sdk", "ClassTransportImpl packet2String buffer size  == ${buffer.size}")
        if (YxFudao.isDebugMode) Log.i("fudao-sdk", "ClassTransportImpl packet2String string == $value")
        return value
    }

    /**
     * Reverses encodePacket: Base64 to bytes, then the 8-byte header, then exactly the declared
     * number of body bytes; anything beyond them is ignored.
     */
    private fun decodePacket(msg: String): Packet {
        if (YxFudao.isDebugMode) Log.i("fudao-sdk", "ClassSessionImpl string2Packet msg == $msg")
        val buffer = Base64.decode(msg, Base64.NO_WRAP)
        if (YxFudao.isDebugMode) Log.i("fudao-sdk", "ClassSessionImpl string2Packet buffer size  == ${buffer.size}")
        // Anything shorter than the header cannot carry a type and length, so it is rejected
        // before any field is read.
        require(buffer.size >= 8) { "packet too short: ${buffer.size}" }
        val packet = Packet()
        packet.reserved = buffer[0].toInt()
        packet.versionId = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        // The int at offset 4 is stored in packet.sequence and is also used as the payload length
        // below.
        packet.sequence = NumberUtils.readInt(buffer, 4)
        val payloadLength = packet.sequence
        // With a 28-byte buffer the length may be 0 to 20; a declared 25 or a negative value is
        // rejected instead of overrunning the copy.
        require(payloadLength >= 0 && payloadLength <= buffer.size - 8) { "invalid payload length: $payloadLength" }
        val payload = ByteArray(payloadLength)
        System.arraycopy(buffer, 8, payload, 0, payload.size)
        packet.body = payload
        return packet
    }
}
