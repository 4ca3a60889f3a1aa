/*
 * Carries classroom control messages and whiteboard operations over an RTM channel, in both
 * directions, as Base64 text that wraps a small binary header and a protobuf body. Incoming text
 * goes through onMessageReceived and string2Packet to packetDispatcher; processors maps packet
 * numbers to the handlers below. Those handlers parse the body and post listener callbacks onto
 * classContext.handler, while board ops go through applyBoardOps to the decoder. Outgoing calls
 * build packets with whiteboardEncoder and encode and send them on the sendWorker executor. Board
 * ops record their ops id in classCache only after delivery is confirmed, and while syncHelper is
 * syncing, live dispatch is paused.
 */
package com.allalix.fudao.v4.classroom

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Base64
import com.google.protobuf.MessageLite
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.palette.v4.DrawLines
import com.allalix.fudao.palette.v4.RotateRect
import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.WhiteboardService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.FrontCoverReq
import com.allalix.fudao.v4.classroom.codec.DrawImageURLAdapter
import com.allalix.fudao.v4.classroom.codec.WhiteboardDecoder
import com.allalix.fudao.v4.classroom.codec.WhiteboardEncoder
import com.allalix.fudao.toKey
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

/**
 * isBroadcaster is a var so setBroadcaster can change it after construction. onOtherJoinRoomNotify
 * and onNotifyJoinRTC are invoked directly on whichever thread dispatches the packet, unlike the
 * listener callbacks, which are posted to the handler.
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
    private val onOtherJoinRoomNotify: (uid: String) -> Unit,
    private val onNotifyJoinRTC: (uid: String, stream: Int) -> Unit
) :
    ClassTransport {
    /**
     * Shared with whiteboardEncoder and syncHelper; its serverLastOpsId and localLastOpsId are
     * written here on both receive and confirmed send.
     */
    private val classCache = classContext.classCache
    /**
     * Every listener callback and every decoded board Message in this class is delivered through
     * this handler, so they keep their posting order.
     */
    private val handler = classContext.handler
    private val whiteboardEncoder = WhiteboardEncoder(
        classContext,
        isTeacher,
        classCache
    )
    private val whiteboardDecoder = WhiteboardDecoder(classContext)
    /**
     * All outgoing encoding and sending runs on this executor; once it is shut down, every send
     * method returns early.
     */
    private val sendWorker = classContext.executor
    private val whiteboardService by lazy {
        createService(sClass = WhiteboardService::class.java)
    }

    /**
     * Runs on handlerThread's looper. Only messages with what == 1 are handled; obj must be a
     * Packet or the cast throws, and the "userId" bundle entry may be null.
     */
    private val workerHandler by lazy {
        object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg?.what == 1) {
                    val obj = msg.obj as Packet
                    val userId = msg.data.getString("userId")
                    packetDispatcher.dispatch(obj, userId)
                }
            }
        }
    }

    /**
     * Built on first use, which can be the isSyncing check in onMessageReceived. Ops fetched
     * during a sync are fed back through applyBoardOps, the same path as live board ops.
     */
    private val syncHelper by lazy {
        BoardSyncHelper(whiteboardService, sendWorker, roomInfo, listener, handler, classCache, compositeDisposable) { ops ->
            applyBoardOps(ops)
        }
    }

    override fun clearBoard() {
        syncHelper.stop()
    }

    fun setBroadcaster(isBroadcaster: Boolean) {
        this.isBroadcaster = isBroadcaster
    }

    // 按包类型分发的处理器
    val processors = mapOf<Int, (Packet, String) -> Unit>(
        22200 to ::handleBoardOps,
        23300 to ::handleGif,
        23301 to ::handleQuestion,
        21100 to ::progressClientStatus,
        21102 to ::handleEmpty,
        21103 to ::handleJoinRoomNotify,
        21107 to ::handleNotifyJoinRtc,
        21111 to ::handleControl,
        21108 to ::handleControl,
        21112 to ::handleControl,
        21113 to ::handleControl,
        21110 to ::handleControl,
        21109 to ::handleControl
    )

    /**
     * Passes the sender's userId and the stream uid from the body; no handler post is involved.
     */
    private fun handleNotifyJoinRtc(packet: Packet, userId: String) {
        val joinRTC = Control.NotifyJoinRTC.parseFrom(packet.body as ByteArray)
        onNotifyJoinRTC(userId, joinRTC.uid)
    }

    override fun sendMessage(url: String) {
        // Only a broadcaster uploads a front cover; otherwise the call does nothing and logs
        // nothing.
        if (isBroadcaster.not()) return
        YxFudao.clientLogApi?.frontCoverUpload()
        // subscribeOn(io) with no observeOn, so both consumers run on an io thread. The
        // subscription joins compositeDisposable, so disposing it cancels a pending upload.
        whiteboardService.frontCover(FrontCoverReq(url, roomInfo.sessionId)).subscribeOn(Schedulers.io())
            .subscribe(
                Consumer {
                    RtApiUmengEvent.report("rt_api_whiteboard_front_cover", it.code)
                    // Only code 0 counts as success; any other code is logged as a failure with
                    // that code, and a stream error is logged as -2.
                    if (it.code == 0) {
                        YxFudao.clientLogApi?.frontCoverUploadSuccess()
                    } else {
                        YxFudao.clientLogApi?.frontCoverUploadFailure(it.code)
                    }
                },
                Consumer {
                    YxFudao.clientLogApi?.frontCoverUploadFailure(-2)
                }).addTo(compositeDisposable)
    }

    /**
     * The userName from the body is passed on; the dispatching userId is not used.
     */
    private fun handleJoinRoomNotify(packet: Packet, userId: String) {
        val joinRoomNotify = Control.JoinRoomNotify.parseFrom(packet.body as ByteArray)
        onOtherJoinRoomNotify(joinRoomNotify.userName)
    }

    /**
     * Each branch parses and logs on the dispatch thread and then posts the listener call to the
     * handler. A packet type that matches no branch is ignored.
     */
    private fun handleControl(packet: Packet, userId: String) {
        when (packet.type) {
            Base.Type.CTR_McInviteUp.number -> {
                val invite = Control.McInviteUp.parseFrom(packet.body as ByteArray)
                val userName = invite.userName
                val fromName = invite.from
                val sessionId = invite.sessionId

                YxFudao.clientLogApi?.receiveInviteUpMic()
                // The parsed fields are captured before posting, so the callback does not touch
                // the packet.
                handler.post {
                    listener.onTimedEvent(userName, fromName, sessionId)
                }
            }
            Base.Type.CTR_McInviteCancel.number -> {
                val inviteCancel = Control.McInviteCancel.parseFrom(packet.body as ByteArray)
                val userName = inviteCancel.userName
                val fromName = inviteCancel.from
                val sessionId = inviteCancel.sessionId
                YxFudao.clientLogApi?.receiveCancelInviteUpMic()

                handler.post {
                    listener.onTimedUpdate(userName, fromName, sessionId)
                }
            }
            Base.Type.CTR_McUpSuccess.number -> {
                val upSuccess = Control.McUpSuccess.parseFrom(packet.body as ByteArray)
                val isSuccess = upSuccess.result == Control.Result.Success
                YxFudao.clientLogApi?.receiveUpMicResult(isSuccess)
                handler.post {
                    // Set to 1 whenever this packet arrives, whether or not the result is Success;
                    // only the callback's flag reflects the result.
                    roomInfo.businessMcStatus = 1
                    val success = upSuccess.result == Control.Result.Success

                    listener.onFlagTimed(success, upSuccess.userName, upSuccess.sessionId)
                }
            }
            Base.Type.CTR_McReplyInvite.number -> {
                val replyInvite = Control.McReplyInvite.parseFrom(packet.body as ByteArray)
                // Accept is logged as true; any other reply result is logged as false.
                YxFudao.clientLogApi?.receiveReplyInviteResult(replyInvite.result == Control.McReplyInvite.ReplyResult.Accept)
                handler.post {
                    val accept = replyInvite.result == Control.McReplyInvite.ReplyResult.Accept
                    val fromName = replyInvite.from
                    val userName = replyInvite.userName
                    listener.onFlagDetailTimed(accept, fromName, userName, replyInvite.sessionId)
                }
            }
            Base.Type.CTR_McDown.number -> {
                val down = Control.McDown.parseFrom(packet.body as ByteArray)
                YxFudao.clientLogApi?.receiveDownMic()
                val userName = down.userName
                val fromName = down.from
                val sessionId = down.sessionId
                handler.post {
                    listener.onTimedDetail(userName, fromName, sessionId)
                }
            }
            Base.Type.CTR_McDownSuccess.number -> {
                val downSuccess = Control.McDownSuccess.parseFrom(packet.body as ByteArray)
                YxFudao.clientLogApi?.receiveDownMicResult(downSuccess.result == Control.Result.Success)
                // businessMcStatus becomes 0 on the handler thread, after any earlier posted up.
                handler.post {
                    roomInfo.businessMcStatus = 0
                    listener.onFlagTimedMessage(
                        downSuccess.result == Control.Result.Success,
                        downSuccess.userName,
                        downSuccess.sessionId
                    )
                }
            }
        }
    }


    /**
     * The second parameter, which handleGif uses as the sender, is ignored here.
     */
    private fun handleQuestion(packet: Packet, s: String) {
        val sendQuestion = Richmedia.SendQuestion.parseFrom(packet.body as ByteArray)
        val question = Question(
            sendQuestion.questionID,
            sendQuestion.options,
            sendQuestion.answers,
            sendQuestion.studentAnswers
        )
        handler.post {
            listener.onQuestionReceived(question)
        }
    }

    /**
     * Maps the wire status to ClientState; any status not listed becomes null and no callback is
     * posted.
     */
    private fun progressClientStatus(packet: Packet, s: String) {
        val notifyClientStatus = Control.NotifyClientStatus.parseFrom(packet.body as ByteArray)
        val state = when (notifyClientStatus.status) {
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

    /**
     * Packets of this type are parsed into nothing and produce no callback.
     */
    private fun handleEmpty(packet: Packet, s: String) {
    }

    private fun handleGif(packet: Packet, s: String) {
        val sendGif = Richmedia.SendGif.parseFrom(packet.body as ByteArray)
        // The third GifInfo argument is the dispatching user id, so receivers know who sent the
        // GIF.
        val gifInfo = GifInfo(sendGif.url, sendGif.text, s)
        handler.post {
            listener.onGifReceived(gifInfo)
        }
    }

    /**
     * Live board ops bypass the handler post and go straight to applyBoardOps on the dispatch
     * thread.
     */
    private fun handleBoardOps(packet: Packet, s: String) {
        val boardOps = Whiteboard.BoardOps.parseFrom(packet.body as ByteArray)
        applyBoardOps(boardOps)
    }


    /**
     *  @param msg 它是 base64 编码的string 恢复成Packet后，我们还需要根据里面的data区域的数据运行一下
     */
    override fun onMessageReceived(msg: String, userId: String) {
        // A bad Base64 string, a header shorter than 8 bytes or an out-of-range body length throws
        // IllegalArgumentException, and the message is dropped silently.
        val packet = try {
            string2Packet(msg)
        } catch (e: IllegalArgumentException) {
            return
        }
        // Text with the key that processors maps to handleBoardOps is recorded before the sync
        // check, so it is captured even while dispatch is paused.
        if (packet.toKey() == 22200) {
            collectOpsTask.recordOpTwo(msg)
        }
        // During a board sync every incoming packet, board op or control, is dropped here after
        // the recording above; syncHelper supplies board state instead.
        if (syncHelper.isSyncing) {
            return
        }
        packetDispatcher.dispatch(packet, userId)
    }

    /**
     * Sends mcDown fire-and-forget; the caller gets no delivery result, and nothing is sent once
     * the executor is shut down.
     */
    override fun sendStatus(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.sendDownMic()
        sendPacket(whiteboardEncoder.mcDown(userName, from, sessionId))
    }

    /**
     * Sends mcInviteCancel through the same fire-and-forget path as sendStatus.
     */
    override fun sendAnswer(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.cancelInviteUpMic()
        sendPacket(whiteboardEncoder.mcInviteCancel(userName, from, sessionId))
    }

    override fun showQuestion(question: Question) {
        sendPacket(whiteboardEncoder.sendQuestion(question))
    }

    override fun playGif(gifInfo: GifInfo) {
        sendPacket(whiteboardEncoder.sendGif(gifInfo))
    }

    /**
     * broadcast is both logged and encoded as the up-mic result.
     */
    override fun sendBroadcast(broadcast: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.upMicResult(broadcast)
        sendPacket(whiteboardEncoder.mcUpSuccess(broadcast, userName, sessionId))
    }


    /**
     * 上报客户端状态
     **/
    override fun reportClientState(state: ClientState) {
        sendPacket(whiteboardEncoder.notifyClientStatus(state))
    }

    /**
     * The page number goes into the serverQos packet; no board state changes locally.
     */
    override fun gotoPage(page: Int) {
        sendPacket(whiteboardEncoder.serverQos(page))
    }

    /**
     * force and the time range are handed to syncHelper unchanged; while it syncs,
     * onMessageReceived stops dispatching.
     */
    override fun syncBoard(startTime: Int, endTime: Int, force: Boolean) {
        syncHelper.start(startTime, endTime, force)
    }

    /**
     * Sends a joinRoomNotify for userName, which handleJoinRoomNotify on the receiving side passes
     * to onOtherJoinRoomNotify.
     */
    override fun removeItem(userName: String) {
        sendPacket(whiteboardEncoder.joinRoomNotify(userName))
    }

    /**
     * The only public send with a result: onFailed gets -1 if the executor is already shut down,
     * the RTM error code on failure, or -2 when no error info is given.
     */
    override fun fetchBoardData(stream: Int, onSuccess: () -> Unit, onFailed: (code: Int) -> Unit) {
        sendWithCallback(whiteboardEncoder.notifyJoinRtc(stream), onSuccess, onFailed)
    }

    override fun sendOpLog(userName: String, from: String, sessionId: String) {
        YxFudao.clientLogApi?.sendInviteUpMic()
        sendPacket(whiteboardEncoder.mcInviteUp(userName, from, sessionId))
    }

    /**
     * status is logged as the down-mic result and encoded into mcDownSuccess.
     */
    override fun sendSignal(status: Boolean, userName: String, sessionId: String) {
        YxFudao.clientLogApi?.downMicResult(status)
        sendPacket(whiteboardEncoder.mcDownSuccess(status, userName, sessionId))
    }

    override fun sendCommand(userName: String, cmd: Int, from: String) {
        // cmd 0 is logged as an accepted reply; any other value is logged as not accepted.
        YxFudao.clientLogApi?.replyInviteResult(cmd == 0)
        sendPacket(whiteboardEncoder.mcReplyInvite(userName, cmd, from))
    }

    /**
     * Runs validation on the caller's thread: a shut-down executor drops the lines silently, and
     * invalid lines are logged as an eraser or a line by isClosed and then dropped.
     */
    override fun drawLines(lines: DrawLines) {
        if (sendWorker.isShutdown) return
        if (lines.isValid().not()) {
            YxFudao.clientLogApi?.checkRangeError(if (lines.isClosed) "sendEraser, topX == ${lines.range.getTopY()},bottomY == ${lines.range.getBottomY()}" else "sendLine, topX == ${lines.range.getTopY()},bottomY == ${lines.range.getBottomY()}")
            return
        }
        sendWorker.submit {
            // Closed lines are encoded as an erase op and open ones as a draw op.
            val packet = if (lines.isClosed) whiteboardEncoder.applyErase(lines) else whiteboardEncoder.drawLines(lines)
            val msg = packet2String(packet)
            val body = packet.body
            // Only a BoardOps body carries an opsId worth tracking, so only that branch waits for
            // delivery.
            if (body is Whiteboard.BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        // Both ids move to this op only after the channel confirms delivery; on
                        // failure neither id changes and the message is not recorded.
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }

                }, true)
            } else {
                // A body that is not BoardOps is sent without a callback and recorded right away.
                rtm.send(msg)
                collectOpsTask.recordOpOne(msg)
            }
        }
    }

    /**
     * Same checks and delivery rules as drawLines, with a single rotate op.
     */
    override fun rotateRect(rotateRect: RotateRect) {
        if (sendWorker.isShutdown) return
        if (rotateRect.isValid().not()) {
            YxFudao.clientLogApi?.checkRangeError("sendRotate, topX == ${rotateRect.range.getTopY()},bottomY == ${rotateRect.range.getBottomY()}")
            return
        }
        sendWorker.submit {
            val packet = whiteboardEncoder.applySimpleRotate(rotateRect)
            val msg = packet2String(packet)
            val body = packet.body
            if (body is Whiteboard.BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }

                }, true)
            } else {
                // Here the message is recorded before it is sent, the reverse of the order in
                // drawLines.
                collectOpsTask.recordOpOne(msg)
                rtm.send(msg)
            }
        }
    }

    /**
     * Same checks and id tracking as drawLines; the body is read before the packet is encoded to
     * text.
     */
    override fun drawImage(drawImage: DrawImage) {
        if (sendWorker.isShutdown) return
        if (drawImage.isValid().not()) {
            YxFudao.clientLogApi?.checkRangeError("sendImage, topX == ${drawImage.range.getTopY()},bottomY == ${drawImage.range.getBottomY()}")
            return
        }
        sendWorker.submit {
            val packet = whiteboardEncoder.drawImage(drawImage)
            val body = packet.body
            val msg = packet2String(packet)
            if (body is Whiteboard.BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }

                }, true)
            } else {
                collectOpsTask.recordOpOne(msg)
                // Unlike the other draw methods, a body that is not BoardOps still goes through
                // sendChannelMessage, with empty callbacks.
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }

                }, true)
            }
        }
    }

    override fun drawImageUrl(drawImageURL: DrawImageURL) {
        if (sendWorker.isShutdown) return
        if (drawImageURL.isValid().not()) {
            YxFudao.clientLogApi?.checkRangeError("sendImageUrl, topX == ${drawImageURL.range.getTopY()},bottomY == ${drawImageURL.range.getBottomY()}")
            return
        }
        // The URL is logged on the caller's thread before any validation of delivery, so it is
        // logged even if the send later fails.
        YxFudao.clientLogApi?.sendImageUrl(drawImageURL.url)
        sendWorker.submit {
            val packet = whiteboardEncoder.drawImageUrl(drawImageURL)
            val body = packet.body
            val msg = packet2String(packet)
            if (body is Whiteboard.BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                        // Besides the id updates, delivery success and failure are both logged
                        // under the drawImageURL command name.
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "success")
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "failed")
                    }

                }, true)
            } else {
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "success")
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        YxFudao.clientLogApi?.rtmSendCmd("drawImageURL", "failed")
                    }

                }, true)
                // In this branch the message is recorded after the send is started, whatever its
                // outcome.
                collectOpsTask.recordOpOne(msg)
            }
        }
    }

    /**
     * No isValid check, unlike the other board sends; only a shut-down executor stops it.
     */
    override fun dockAction(dockAction: DockAction) {
        if (sendWorker.isShutdown) return
        sendWorker.submit {
            val packet = whiteboardEncoder.dockAction(dockAction)
            val body = packet.body
            val msg = packet2String(packet)
            if (body is Whiteboard.BoardOps) {
                val opsId = body.opsId
                rtm.sendChannelMessage(msg, object : YxRTM.SendMessageCallback {
                    override fun onSuccess() {
                        classCache.serverLastOpsId = opsId
                        classCache.localLastOpsId = opsId
                        collectOpsTask.recordOpOne(msg)
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                    }

                }, true)
            } else {
                collectOpsTask.recordOpOne(msg)
                rtm.send(msg)
            }
        }
    }


    /**
     * Encoding is deferred to the worker, so packet2String runs off the caller's thread; no result
     * reaches the caller.
     */
    private fun sendPacket(packet: Packet) {
        if (sendWorker.isShutdown) return
        sendWorker.submit {
            rtm.send(packet2String(packet))
        }
    }

    /**
     * onSuccess and onFailed run on whatever thread rtm uses for its callbacks, except the
     * shut-down case, which calls onFailed(-1) on the caller's thread.
     */
    private fun sendWithCallback(packet: Packet, onSuccess: () -> Unit, onFailed: (code: Int) -> Unit) {
        if (sendWorker.isShutdown) {
            onFailed(-1)
            return
        }
        sendWorker.submit {
            rtm.sendChannelMessage(packet2String(packet), object : YxRTM.SendMessageCallback {
                override fun onSuccess() {
                    onSuccess.invoke()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    onFailed(errorInfo?.errorCode ?: -2)
                }

            })
        }
    }

    /**
     * Handles ops from live packets and from syncHelper alike. serverLastOpsId moves to each
     * applied op first, so after both sending and receiving it holds the most recent op id seen.
     */
    private fun applyBoardOps(ops: Whiteboard.BoardOps) {
        val opsId = ops.opsId
        classCache.serverLastOpsId = opsId
        val opsType = ops.type
        val data = ops.data.toByteArray()
        // DrawImageURL ops are converted to local coordinates with classContext.scale and drawn by
        // running the task synchronously on the current thread, not through the handler.
        if (opsType == Whiteboard.OpsType.Ops_DrawImageURL) {
            val drawImageURLImgRef = DrawImageURLAdapter.toLocal(Whiteboard.DrawImageURL.parseFrom(data), classContext.scale)
            val drawImageURLTask = DrawImageURLTask(classContext, drawImageURLImgRef)
            drawImageURLTask.run()
            YxFudao.clientLogApi?.rtmReceiveCmd("drawImageURL")
        } else {
            // Other types become a Message for the handler; a null result means the decoder
            // produced nothing, and the op is dropped after its id is recorded.
            val msg = whiteboardDecoder.decode(opsType, data)
            if (msg != null) {
                handler.sendMessage(msg)
            }
        }
    }

    // 8 字节头：service、group、type(2 字节)、body 长度(4 字节)，后接 body
    private fun packet2String(packet: Packet): String {
        // The body must be a protobuf message; its serialized size sets both the length field and
        // the buffer size.
        val body = packet.body as MessageLite
        // For example, a 5-byte body gives a 13-byte buffer, which NO_WRAP Base64 turns into 20
        // characters with no line breaks.
        val buf = ByteArray(8 + body.serializedSize)
        buf[0] = packet.service.toByte()
        buf[1] = packet.group.toByte()
        NumberUtils.writeShort(buf, 2, packet.type)
        NumberUtils.writeInt(buf, 4, body.serializedSize)
        System.arraycopy(body.toByteArray(), 0, buf, 8, body.serializedSize)
        // NO_WRAP here must match the flag used to decode in string2Packet.
        val msg = Base64.encodeToString(buf, 0, buf.size, Base64.NO_WRAP)
        return msg
    }

    /**
     * Decodes the Base64 text sent by packet2String back into a Packet. A malformed Base64 string
     * or a failed require throws IllegalArgumentException, which onMessageReceived catches to drop
     * the message. The body is left as raw bytes; each handler parses it with its own proto type.
     */
    private fun string2Packet(msg: String): Packet {
        val buffer = Base64.decode(msg, Base64.NO_WRAP)
        // Rejects anything too short to hold the 8-byte header before any field is read.
        require(buffer.size >= 8) { "packet header too short: ${buffer.size}" }
        val packet = Packet()
        packet.service = buffer[0].toInt()
        packet.group = buffer[1].toInt()
        packet.type = NumberUtils.readShort(buffer, 2)
        packet.bodyLength = NumberUtils.readInt(buffer, 4)
        // For a 20-byte buffer, body lengths 0 to 12 pass and 13 throws; bytes past the stated
        // length are ignored.
        require(packet.bodyLength >= 0 && packet.bodyLength <= buffer.size - 8) {
            "invalid body length: ${packet.bodyLength}, available: ${buffer.size - 8}"
        }
        val bodyBuffer = ByteArray(packet.bodyLength)
        System.arraycopy(buffer, 8, bodyBuffer, 0, bodyBuffer.size)
        // The body stays a ByteArray, which is why each handler casts packet.body before parsing.
        packet.body = bodyBuffer
        return packet
    }
}
