/*
 * Coordinates instant messaging for the app. Outgoing messages are stored, handed to IMService and
 * reported as sending. Incoming messages, read receipts, send results and connection changes
 * arrive through the on* methods, update IMDBHelper and SessionManager, and are then passed on to
 * registered listeners. Database and network work runs on the calling thread, or on an RxJava io
 * thread for sends and sender-wide receipts. Every listener callback is posted through
 * mainHandler, so the two listener lists are read on the main looper in registration order.
 */
package com.allalix.fudao.core.im

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.im.IMDBHelper
import com.allalix.fudao.im.Logger
import com.allalix.fudao.im.data.MessageBuilder
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.im.data.MessageStatus
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

object ChatManager {
    private const val TAG = "ChatManager"

    /**
     * Listeners are notified in insertion order. The same listener can be added more than once,
     * and it then receives each event once per entry.
     */
    private val messageListeners = ArrayList<OnMessageListener>()
    private val connectionStatusListeners = ArrayList<OnIMConnectionStatusListener>()
    /**
     * Bound to the main looper, so every listener callback posted here runs on the main thread,
     * whichever thread delivered the event.
     */
    private val mainHandler = Handler(Looper.getMainLooper())


    fun onTrimMemory(level: Int) {

    }


    /**
     * 发起im长连接
     */
    fun connect() {
        IMService.sendHeartbeat()
    }

    /**
     * 未读消息
     * @param msgList 收到的消息列表
     */
    fun onReceiveUnReadMsg(msgList: List<MessageItem>) {
        if (msgList.isEmpty()) {
            return
        }

        // 未读消息列表
        val unreadMsgList = ArrayList<MessageItem>()
        val sessionIdSet = HashSet<String>()
        // Each message's session is recorded even when the message is already stored, so sessions
        // are refreshed for duplicates too. Only messages whose server id is not yet in the
        // database are inserted and reported. Example: three messages in two sessions with one
        // already stored gives two inserts, both sessions updated, and a notification carrying two
        // messages.
        for (msg in msgList) {
            sessionIdSet.add(msg.sessionId)
            val existMessage = IMDBHelper.findMessageByServerId(msg.serverMsgID)
            if (existMessage == null) {
                // 消息数据库中不存在则插入
                IMDBHelper.insertMessage(msg)
                unreadMsgList += msg
            }
        }

        //创建或更新会话
        updateSessions(sessionIdSet)

        if (unreadMsgList.isNotEmpty()) {
            // The total is read after inserting, so it already counts the new rows. A batch made
            // only of known messages posts no notification.
            val unreadCount = IMDBHelper.getTotalUnreadCount()
            mainHandler.post {
                notifyUnreadMessages(unreadMsgList, unreadCount)
            }
        }
    }

    private fun updateSessions(sessionIdSet: HashSet<String>) {
        for (sessionId in sessionIdSet) {
            // Passes null as the message, whereas onReceiveMsg passes the received message as the
            // session's last message.
            SessionManager.createOrUpdateSession(sessionId, null)
        }
    }

    /**
     * 消息阅读
     */
    fun sendMessageRead(msg: MessageItem) {
        Logger.logMessage(TAG, "sendMessageRead msg == $msg")
        val ids = ArrayList<String>()
        ids.add(msg.serverMsgID)
        // Each sendMessageRead overload ends in the same IMService.sendReadReceipt call. This one
        // wraps the single server id in a one-element list and takes sender and receiver from the
        // message.
        IMService.sendReadReceipt(ids, msg.sender, msg.receiver)
    }


    fun addMessageListener(listener: OnMessageListener) {
        messageListeners.add(listener)
    }

    fun removeMessageListener(listener: OnMessageListener) {
        if (messageListeners.isNotEmpty() && messageListeners.contains(listener)) {
            // remove drops only the first matching entry, so a listener added twice still receives
            // events after one removal.
            messageListeners.remove(listener)
        }
    }

    fun addConnectionStatusListener(listener: OnIMConnectionStatusListener) {
        connectionStatusListeners.add(listener)
    }

    fun removeConnectionStatusListener(listener: OnIMConnectionStatusListener) {
        if (connectionStatusListeners.isNotEmpty() && connectionStatusListeners.contains(listener)) {
            connectionStatusListeners.remove(listener)
        }
    }

    fun sendMessageRead(msgServerId: String, sender: String, receiver: String) {
        Logger.logMessage(TAG, "sendMessageRead msgServerId = $msgServerId, sendWorker = $sender, receiver = $receiver")
        val ids = ArrayList<String>()
        ids.add(msgServerId)
        IMService.sendReadReceipt(ids, sender, receiver)
    }


    fun buildImageMessage(imageName: String, url: String, receiver: String): MessageItem {
        return MessageBuilder().imageMessage(imageName, url, receiver)
    }

    fun buildDocMessage(docName: String, url: String, receiver: String): MessageItem {
        return MessageBuilder().documentMessage(docName, url, receiver)
    }

    /**
     * 发送消息
     */
    fun sendMessage(msg: MessageItem) {
        onMessageInit(msg)
    }

    /**
     * 发送消息,存入db，耗时操作，异步执行
     */
    private fun onMessageInit(msg: MessageItem) {
        Flowable.fromCallable {
            IMDBHelper.insertMessage(msg)
            // The row is inserted before sending, so that onMessageSuccess or onMessageFailed,
            // which look the message up by client id, can find it. When that lookup finds nothing
            // they post no notification.
            IMService.sendMessage(msg)
            // Runs on the io thread after the send call returns. It updates the session keyed by
            // the receiver and posts the status notification to the main thread.
            onMessageSending(msg)
        }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * 标识消息已经发送成功
     *
     * @param timeStamp 服务端时间，单位秒
     */
    fun onMessageSuccess(serverMsgId: String, clientMsgId: String, timeStamp: Int) {
        // Converts seconds to milliseconds as a Long. Multiplying by 1000L widens before
        // multiplying, so 1_600_000_000 becomes 1_600_000_000_000 instead of overflowing Int.
        IMDBHelper.updateMessageStatus(clientMsgId, serverMsgId, timeStamp * 1000L, MessageStatus.SUCCESS)
        // The message is read back after the update, so listeners see the stored status and server
        // id. When no row has this client id, listeners are not told.
        val message = IMDBHelper.getMessageByClientId(clientMsgId)
        message?.let {
            mainHandler.post {
                notifyMessageStatus(message)
            }
        }
    }


    /**
     * 标识消息发送失败
     *
     * @param timeStamp 服务端时间，单位秒
     */
    fun onMessageFailed(serverMsgId: String, clientMsgId: String, timeStamp: Int) {
        // Same flow as onMessageSuccess, with FAILED as the stored status.
        IMDBHelper.updateMessageStatus(clientMsgId, serverMsgId, timeStamp * 1000L, MessageStatus.FAILED)
        val message = IMDBHelper.getMessageByClientId(clientMsgId)
        message?.let {
            mainHandler.post {
                notifyMessageStatus(message)
            }
        }
    }

    fun sendMessageRead(msgServerIdList: List<String>, sender: String, receiver: String) {
        Logger.logMessage(TAG, "sendMessageRead msgServerId = $msgServerIdList, sendWorker = $sender, receiver = $receiver")
        IMService.sendReadReceipt(msgServerIdList, sender, receiver)
    }


    /**
     * 发送该发送者消息的已读回执
     *
     * @param sender 消息发送者
     */
    fun markMessageReadBySender(sender: String) {
        Flowable.fromCallable {
            // The sender is used as the session id for the lookup. A null or empty result sends
            // nothing.
            IMDBHelper.getSessionMessages(sender)?.let {
                if (it.isEmpty()) {
                    return@fromCallable
                } else {
                    for (msg in it) {
                        Logger.logMessage(TAG, "sendMessageReadBySender msg == $msg")
                    }
                    val ids = it.map { it.serverMsgID }
                    // One receipt covers all of the session's messages, using the first message's
                    // sender and receiver for every id.
                    IMService.sendReadReceipt(ids, it[0].sender, it[0].receiver)
                }
            }

        }.subscribeOn(Schedulers.io()).subscribe()

    }

    /**
     * 接收消息，存入db并更新会话
     */
    fun onReceiveMsg(msg: MessageItem) {
        IMDBHelper.insertMessage(msg)
        // Uses msg.sessionId as the session key here, while outgoing messages update the session
        // named by msg.receiver.
        SessionManager.createOrUpdateSession(sessionId = msg.sessionId, message = msg.toSessionLastMsg())
        mainHandler.post {
            notifyMessageReceived(msg)
        }
    }


    /**
     * 构建文本消息
     *
     * @param content  消息内容
     * @param receiver 接收者
     */
    fun buildTextMessage(content: String, receiver: String): MessageItem {
        return MessageBuilder().textMessage(content, receiver)
    }


    private fun notifyMessageReceived(msg: MessageItem) {
        Logger.logMessage(TAG, "ChatManager onMessageReceive msg == $msg")
        messageListeners.forEach {
            it.onMessageAdded(msg)
        }
    }

    private fun onMessageSending(msg: MessageItem) {
        SessionManager.createOrUpdateSession(msg.receiver, msg.toSessionLastMsg())
        mainHandler.post {
            notifyMessageStatus(msg)
        }
    }

    private fun notifyMessageStatus(msg: MessageItem) {
        Logger.logMessage(TAG, "ChatManager onMessageStatus msg == $msg")
        messageListeners.forEach {
            it.onMessageUpdated(msg)
        }
    }

    /**
     * A null list from the database skips both the logging and the listener calls.
     */
    private fun notifyMessagesRead(msgList: List<MessageItem>?) {
        msgList?.let {
            for (msg in it) {
                Logger.logMessage(TAG, "ChatManager onMessageRead msg == $msg")
            }
            messageListeners.forEach {
                it.onMessagesUpdated(msgList)
            }
        }
    }

    private fun notifyUnreadMessages(unReadList: List<MessageItem>, unreadCount: Int) {
        for (msg in unReadList) {
            Logger.logMessage(TAG, "ChatManager onUnReadMsgReceive msg == $msg")
        }
        messageListeners.forEach {
            it.onMessagesChanged(unReadList, unreadCount)
        }
    }

    fun onReceiveMsgReadResp(msgServerIdList: List<String>) {
        // Once the receipt is acknowledged, the stored messages with these server ids are read.
        msgServerIdList.forEach { IMDBHelper.markMessageAsRead(it) }
        // The database is updated before the post, and listeners receive the raw id list through
        // onMessagesDeleted.
        mainHandler.post {
            messageListeners.forEach {
                it.onMessagesDeleted(msgServerIdList)
            }
        }
    }

    fun onReceiveMsgRead(msgServerIdList: List<String>) {
        //标识这部分消息已经刷新到已读状态
        msgServerIdList.forEach { IMDBHelper.markMessageAsRead(it) }

        //获取这部分消息
        val messages = IMDBHelper.getMessagesByServerIds(msgServerIdList)
        mainHandler.post {
            notifyMessagesRead(messages)
        }
    }

    fun onConnectionStatus(status: IMConnectionStatus) {
        // CLOSED and DISCONNECTED both map to onDisconnected, so listeners cannot tell a server
        // kick from a dropped connection.
        when (status) {
            IMConnectionStatus.LOGIN -> {
                mainHandler.post {
                    connectionStatusListeners.forEach {
                        it.onConnected()
                    }
                }
            }
            IMConnectionStatus.CLOSED -> {
                mainHandler.post {
                    connectionStatusListeners.forEach {
                        it.onDisconnected()
                    }
                }
            }
            IMConnectionStatus.DISCONNECTED -> {
                mainHandler.post {
                    connectionStatusListeners.forEach {
                        it.onDisconnected()
                    }
                }
            }
            IMConnectionStatus.LOGIN_FAILED -> {
                mainHandler.post {
                    connectionStatusListeners.forEach {
                        it.onConnectFailed()
                    }
                }
            }
            else -> {

            }
        }
        if (FDClient.config.debug) {
            "IMConnectionStatus : ${status.msg}"
        }
    }
}
