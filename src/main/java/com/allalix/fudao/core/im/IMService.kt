/*
 * Singleton that turns chat actions into outgoing packets and routes incoming packets to handlers
 * that report to ChatManager. init must run first: it stores the Sender and config and creates the
 * IMEncoder, and every send path does nothing, with no error, while encoder or sender is still
 * null. Outgoing calls ask the encoder for a packet and pass it to the sender. Packets given to
 * onReply go to processor, which picks a private handler by packet.type. Each handler parses the
 * byte body as a protobuf message and forwards ids, timestamps or connection states to
 * ChatManager, and for auth and kick-out also to FDClient.rtLog.
 */
package com.allalix.fudao.core.im

import com.google.protobuf.InvalidProtocolBufferException
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.core.PacketProcessor
import com.allalix.fudao.core.Sender
import com.allalix.fudao.core.Service
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.tcp.Packet
import im.Control
import im.Message

object IMService: Service {

    private val TAG = "IMService"

    /**
     * Kept so stop() can rebuild IMConfigHolder.config and auth-failure logs can read the user
     * token; null until init.
     */
    private var clientConfig: FDClientConfig? = null

    private var sender: Sender? = null

    /**
     * Created in init from the config; while it is null, every encoder?.let guard skips its send.
     */
    private var encoder: IMEncoder? = null

    /**
     * Replaces IMConfigHolder.config with a new IMConfigImpl that wraps the given config.
     */
    override fun init(config: FDClientConfig, sender: Sender){
        FDClient.config.debug
        this.sender = sender
        this.clientConfig = config
        encoder = IMEncoder(config)
        IMConfigHolder.config = IMConfigImpl(config)
    }

    override fun start() {
        super.stop()
        ChatManager.onConnectionStatus(IMConnectionStatus.DISCONNECTED)
    }

    /**
     * Rebuilds IMConfigHolder.config only if init has stored a config, then sends the packet from
     * buildAuthPacket; each step is skipped while its field is null.
     */
    override fun stop() {
        clientConfig?.let {
            IMConfigHolder.config = IMConfigImpl(it)
        }
        if (FDClient.config.debug) {
            val message = "IMService onAuth() userName == ${IMConfigHolder.getAppKey()}"
        }
        encoder?.let {
            sender?.send(it.buildAuthPacket())
        }
    }

    override fun reset() {
        super.reset()
    }

    fun sendHeartbeat() {
        FDClient.config.debug
        encoder?.let {
            sender?.send(it.buildLogoutPacket())
        }
    }

    /**
     * Type 1 bodies are parsed as MsgItem and reported through onMessageFailed, and other types
     * reach only the super call; parseFrom throws for a malformed body, and the cast throws if the
     * body is not a ByteArray.
     */
    @Throws(InvalidProtocolBufferException::class)
    override fun parsePacket(packet: Packet) {
        super.onReply(packet)
        when(packet.type) {
            1 -> {
                val body = Message.MsgItem.parseFrom(packet.body as ByteArray)
                ChatManager.onMessageFailed(body.serverMsgID, body.clientMsgID, body.timestamp)
            }
        }
    }

    override fun onPacket(packet: Packet) {
        super.parsePacket(packet)
    }

    /**
     * Hands the packet to processor, which looks up the handler registered for its packet.type.
     */
    override fun onReply(packet: Packet) {
        super.onPacket(packet)
        if (FDClient.config.debug) {
            val message = "onReceived() packet == $packet"
        }
        processor.dispatch(packet)
    }

    fun sendMessage(msg: MessageItem) {
        if (FDClient.config.debug) {
            val message = "发送消息 sendMsg  msg = ${msg.toString()}"
        }
        encoder?.let {
            sender?.send(it.buildItemPacket(msg))
        }
    }

    /**
     * The String parameter named sender shadows the field, so the field has to be reached as
     * this.sender below.
     */
    fun sendReadReceipt(msgServerIdList: List<String>, sender: String, receiver: String) {
        FDClient.config.debug
        encoder?.let {
            this.sender?.send(it.buildReadPacket(msgServerIdList, sender, receiver))
        }
    }

    /**
     * Succ sets status LOGIN and logs success. Fail sets LOGIN_FAILED and logs the token, which is
     * an empty string when the config or user info is absent. Any other result only logs the
     * failure and leaves the connection status unchanged.
     */
    private fun onLoginResp(packet: Packet) {
        FDClient.config.debug
        val ack = Control.AuthAck.parseFrom(packet.body as ByteArray)
        when (ack.result) {
            Control.AuthAck.Result.Succ -> {
                FDClient.config.debug
                FDClient.rtLog?.imAuthSuccess()
                ChatManager.onConnectionStatus(IMConnectionStatus.LOGIN)
            }
            Control.AuthAck.Result.Fail -> {
                FDClient.config.debug
                ChatManager.onConnectionStatus(IMConnectionStatus.LOGIN_FAILED)
                FDClient.rtLog?.imAuthFailed(msg = ack.result.name, token = clientConfig?.userInfo?.token ?: "")
            }
            else -> {
                FDClient.config.debug
                FDClient.rtLog?.imAuthFailed(msg = ack.result.name, token = clientConfig?.userInfo?.token ?: "")
            }
        }
    }

    /**
     * Only SUCC marks the message as sent; FAIL and every other result value report it as failed,
     * with the server id, client id and timestamp from the response.
     */
    private fun onMessageResp(packet: Packet) {
        FDClient.config.debug
        val body = Message.MsgResp.parseFrom(packet.body as ByteArray)
        when (body.res.result) {
            Message.ResultResp.Result.SUCC -> {
                FDClient.config.debug
                ChatManager.onMessageSuccess(body.serverMsgID, body.clientMsgID, body.timestamp)
            }
            Message.ResultResp.Result.FAIL -> {
                FDClient.config.debug
                ChatManager.onMessageFailed(body.serverMsgID, body.clientMsgID, body.timestamp)
            }
            else -> {
                FDClient.config.debug
                ChatManager.onMessageFailed(body.serverMsgID, body.clientMsgID, body.timestamp)
            }
        }
    }

    /**
     * Server ids are forwarded only when the result is SUCC; any other result is dropped with no
     * callback.
     */
    private fun onMessageReadResp(packet: Packet) {
        FDClient.config.debug
        val body = Message.MsgReadResp.parseFrom(packet.body as ByteArray)
        val result = body.res
        if (result.result == Message.ResultResp.Result.SUCC) {
            val readMsgServerIds = body.serverMsgIDList
            ChatManager.onReceiveMsgReadResp(readMsgServerIds)
        }
    }

    private fun onMessageDeliveredResp(packet: Packet) {
        val body = Message.MsgDeliveredResp.parseFrom(packet.body as ByteArray)
    }

    /**
     * Delivery is acknowledged before the message is reported: a one-element list with the
     * message's server id goes to buildDeliveredPacket. If init has not run, the acknowledgement
     * is skipped but the message is still reported.
     */
    private fun onNewMessage(packet: Packet) {
        FDClient.config.debug
        val body = Message.MsgItem.parseFrom(packet.body as ByteArray)
        encoder?.let {
            sender?.send(it.buildDeliveredPacket(ArrayList<String>().apply { add(body.serverMsgID) }))
        }
        ChatManager.onReceiveMsg(IMHelper.toMessageItem(body))
    }

    /**
     * One delivered packet covers the whole batch. For example, items with server ids a, b and c
     * produce a single packet listing [a, b, c]. The same items are then converted and reported as
     * unread.
     */
    private fun onMessageList(packet: Packet) {
        FDClient.config.debug
        val body = Message.MsgList.parseFrom(packet.body as ByteArray)
        val items = body.msgItemList
        items?.let {
            encoder?.let { e -> sender?.send(e.buildDeliveredPacket(it.map { item -> item.serverMsgID }.toList())) }
        }
        items?.let { IMHelper.toMessageItems(it) }?.let {
            ChatManager.onReceiveUnReadMsg(it)
        }
    }

    /**
     * Forwards every listed server id with no result check.
     */
    private fun onMessageRead(packet: Packet) {
        FDClient.config.debug
        val body = Message.MsgRead.parseFrom(packet.body as ByteArray)
        val readMsgServerIds = body.serverMsgIDList
        ChatManager.onReceiveMsgRead(readMsgServerIds)
    }

    private fun onLogoutResp(packet: Packet) {
        FDClient.config.debug
        val body = Control.CancelAuthAck.parseFrom(packet.body as ByteArray)
        when (body.res.result) {
            Message.ResultResp.Result.SUCC -> {
                FDClient.config.debug
            }
            Message.ResultResp.Result.FAIL -> {
                FDClient.config.debug
            }
            else -> {
                FDClient.config.debug
            }
        }
    }

    /**
     * Marks the connection CLOSED first, then logs the kick-out.
     */
    private fun onKickOut(packet: Packet) {
        if (FDClient.config.debug) {
            val message = "被服务端踢出 onKickOut packet == $packet"
        }
        ChatManager.onConnectionStatus(IMConnectionStatus.CLOSED)
        FDClient.rtLog?.imKickout()
    }

    /**
     * Maps each packet.type to one handler, so a new packet type needs its own register call with
     * a distinct key.
     */
    private val processor = object : PacketProcessor() {
        override fun resolveKey(packet: Packet) = packet.type
    }.apply {
        // Keys 101 and 103 parse Control messages, keys 1 to 7 parse Message types, and key 104
        // parses no body.
        register(101, IMService::onLoginResp)
        register(2, IMService::onMessageResp)
        register(1, IMService::onNewMessage)
        // 已发送列表的消息已读消息回执
        register(6, IMService::onMessageReadResp)
        // 已发送列表的消息到达消息回执
        register(4, IMService::onMessageDeliveredResp)
        // 服务器推送的已读消息回执
        register(5, IMService::onMessageRead)
        register(7, IMService::onMessageList)
        register(103, IMService::onLogoutResp)
        register(104, IMService::onKickOut)
    }
}
