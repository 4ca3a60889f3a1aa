package com.allalix.fudao.im

import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.im.data.MessageStatus
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.SessionLastMessage
import com.allalix.fudao.im.db.IMDataBase
import com.allalix.fudao.im.db.IMMessageDao
import com.allalix.fudao.im.db.IMSessionDao

/**
 * Each DAO access calls IMDataBase.getInstance() again, so no DAO reference is kept between calls.
 */
object IMDBHelper {

    // Helper methods to get DAOs
    private val messageDao: IMMessageDao
        get() = IMDataBase.getInstance().imMessageDao()

    private val sessionDao: IMSessionDao
        get() = IMDataBase.getInstance().imSessionDao()

    // Session operations
    fun insertSession(session: SessionItem) {
        sessionDao.insert(session.toDbSession())
    }

    fun updateSession(session: SessionItem) {
        sessionDao.update(session.toDbSession())
    }

    fun deleteSession(session: SessionItem) {
        sessionDao.delete(session.toDbSession())
    }

    fun updateSessions(sessionList: List<SessionItem>) {
        sessionDao.updateAll(sessionList.map { it.toDbSession() }.toMutableList())
    }

    fun replaceSessions(sessionList: List<SessionItem>) {
        sessionDao.replaceAll(sessionList.map { it.toDbSession() }.toMutableList())
    }

    fun getSession(sessionId: String): SessionItem? =
            sessionDao.findById(sessionId)?.toSessionItem()

    // A value of -1 means up to one second from now
    fun getSessions(limit: Int, since: Long): List<SessionItem>? =
            sessionDao.findSessions(limit, if (since == -1L) System.currentTimeMillis() + 1000 else since)?.map {
                it.toSessionItem()
            }?.toMutableList()

    fun updateSessionLastMessage(session: SessionItem) {
        session.lastMsg.let { lastMsg ->
            sessionDao.updateLastMessage(
                    session.sessionId,
                    lastMsg.msgId,
                    lastMsg.sender,
                    lastMsg.receiver,
                    lastMsg.content,
                    lastMsg.msgType,
                    lastMsg.msgTime
            )
        }
    }

    fun clearSessions() {
        sessionDao.deleteAll()
    }

    // Message operations
    fun insertMessage(msg: MessageItem) {
        messageDao.insert(msg.toDbMessage())
    }

    fun updateMessage(msg: MessageItem) {
        messageDao.update(msg.toDbMessage())
    }

    fun deleteMessage(msg: MessageItem) {
        messageDao.delete(msg.toDbMessage())
    }

    fun insertMessages(msgList: List<MessageItem>) {
        messageDao.insertAll(msgList.map { it.toDbMessage() }.toMutableList())
    }

    fun replaceMessages(msgList: List<MessageItem>) {
        messageDao.replaceAll(msgList.map { it.toDbMessage() }.toMutableList())
    }

    fun updateMessages(msgList: List<MessageItem>) {
        messageDao.updateAll(msgList.map { it.toDbMessage() }.toMutableList())
    }

    fun clearMessages() {
        messageDao.deleteAll()
    }

    /**
     * Counts every stored message, whichever session or app key it belongs to.
     */
    fun getMessageCount(): Long =
            messageDao.count()

    fun findMessageByServerId(serverMsgId: String): MessageItem? {
        return messageDao.findByServerMsgId(serverMsgId)?.toMessageItem()
    }

    fun getMessagesByClientIds(clientMsgIdList: List<String>): List<MessageItem>? =
            messageDao.findByClientMsgIds(clientMsgIdList)?.map { it.toMessageItem() }?.toMutableList()

    fun getMessagesByServerIds(serverMsgIdList: List<String>): List<MessageItem>? {
        return messageDao.findByServerMsgIds(serverMsgIdList)?.map { it.toMessageItem() }?.toMutableList()
    }

    fun findMessageBetween(sender: String, receiver: String): MessageItem? {
        return messageDao.findMessageBetween(sender, receiver)?.toMessageItem()
    }

    /**
     * The read flag is stored as 1 or 0, and markMessageAsRead is the same as passing true here.
     */
    fun setMessageRead(serverMsgId: String, isRead: Boolean = true) {
        messageDao.setRead(serverMsgId, if (isRead) 1 else 0)
    }

    fun setClientMsgId(serverMsgId: String, clientMsgId: String) {
        messageDao.setClientMsgId(serverMsgId, clientMsgId)
    }

    /**
     * Only this total is scoped to the configured app key, so a config set later changes which
     * rows are counted.
     */
    fun getTotalUnreadCount(): Int {
        return messageDao.countUnread(IMConfigHolder.getAppKey())
    }

    /**
     * Unlike the total count, this passes no app key and counts by session id alone.
     */
    fun getUnreadCount(sessionId: String): Int {
        return messageDao.countUnreadInSession(sessionId)
    }

    fun markMessageAsRead(serverMsgId: String) {
        messageDao.setRead(serverMsgId, 1)
    }

    fun isEmpty(): Boolean {
        return getMessageCount() == 0L
    }

    fun deleteMessagesByServerIds(serverMsgIdList: List<String>) {
        messageDao.deleteByServerMsgIds(serverMsgIdList)
    }

    /**
     * The enum is stored as its code, so changing a MessageStatus code changes how existing rows
     * are matched.
     */
    fun updateMessageStatus(clientMsgId: String, serverMsgId: String, timestamp: Long, status: MessageStatus) {
        messageDao.updateStatus(clientMsgId, serverMsgId, timestamp, status.code)
    }

    fun updateLastMessage(sessionId: String, lastMsg: SessionLastMessage) {
        sessionDao.updateLastMessage(
                sessionId,
                lastMsg.msgId,
                lastMsg.sender,
                lastMsg.receiver,
                lastMsg.content,
                lastMsg.msgType,
                lastMsg.msgTime
        )
    }

    /**
     * Unlike clearMessagesForSession, this passes no app key, so the delete is keyed on the
     * session id alone.
     */
    fun deleteSessionMessages(sessionId: String) {
        messageDao.deleteBySessionId(sessionId)
    }

    fun getMessagesBetween(sender: String, receiver: String): List<MessageItem>? {
        return messageDao.findMessagesBetween(sender, receiver)?.map { it.toMessageItem() }?.toMutableList()
    }

    // A value of -1 for before means no upper bound
    fun getSessionMessagesBefore(sessionId: String, limit: Int, before: Long): List<MessageItem>? {
        // Only exactly -1 becomes Long.MAX_VALUE, so every timestamp qualifies, and any other
        // value goes to the query unchanged.
        return messageDao.findSessionMessagesBefore(IMConfigHolder.getAppKey(), sessionId, limit, if (before == -1L) Long.MAX_VALUE else before)?.map {
            it.toMessageItem()
        }?.toMutableList()
    }

    fun getMessageByClientId(clientMsgId: String): MessageItem? {
        return messageDao.findByClientMsgId(clientMsgId)?.toMessageItem()
    }

    /**
     * This is the same lookup as findMessageByServerId.
     */
    fun getMessageByServerId(serverMsgId: String): MessageItem? {
        return messageDao.findByServerMsgId(serverMsgId)?.toMessageItem()
    }

    fun clearMessagesForSession(sessionId: String) {
        messageDao.clearSessionMessages(IMConfigHolder.getAppKey(), sessionId)
    }

    /**
     * This runs the same query as getMessagesByServerIds, but the mapped list is returned without
     * toMutableList.
     */
    fun findMessagesByServerIds(serverMsgIdList: List<String>): List<MessageItem>? {
        return messageDao.findByServerMsgIds(serverMsgIdList)?.map { it.toMessageItem() }
    }

    // Helper to get messages in a session
    fun getSessionMessages(sessionId: String): List<MessageItem>? {
        return messageDao.findBySessionId(sessionId)?.map { it.toMessageItem() }?.toMutableList()
    }

    // Helper to get messages before a specific message
    fun getSessionMessagesBeforeMessage(sessionId: String, limit: Int, msg: MessageItem): List<MessageItem>? {
        // The message's clientTimestamp is the upper bound, and a clientTimestamp of -1 removes
        // the bound.
        return getSessionMessagesBefore(sessionId, limit, msg.clientTimestamp)
    }
}
