/*
 * Maps SessionItem and MessageItem objects to and from their database forms and hands each call to
 * the session or message DAO. No method here switches threads, and no method wraps several DAO
 * calls in one transaction. Conversation and unread queries use IMConfigHolder.getAppKey() as the
 * local user's side, so config must be set first; otherwise an empty string is passed. Several
 * methods are duplicates of each other and differ only in name.
 */
package com.allalix.fudao.im

import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.im.data.MessageStatus
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.im.data.SessionLastMessage
import com.allalix.fudao.im.db.IMDataBase
import com.allalix.fudao.im.db.IMMessageDao
import com.allalix.fudao.im.db.IMSessionDao

/**
 * Each DAO access calls IMDataBase.getDatabase() again, so no DAO reference is kept between calls.
 */
object IMDBHelper {

    // Helper methods to get DAOs
    private val messageDao: IMMessageDao
        get() = IMDataBase.getDatabase().imMessageDao()

    private val sessionDao: IMSessionDao
        get() = IMDataBase.getDatabase().imSessionDao()

    // Session operations
    fun insertSession(session: SessionItem) {
        sessionDao.insertSession(session.toDbSession())
    }

    fun updateSession(session: SessionItem) {
        sessionDao.updateSessionEntity(session.toDbSession())
    }

    fun deleteSession(session: SessionItem) {
        sessionDao.deleteSession(session.toDbSession())
    }

    /**
     * Makes one update call per item rather than a single batch call, unlike replaceSessions.
     */
    fun updateSessions(sessionList: List<SessionItem>) {
        sessionList.forEach { sessionDao.updateSessionEntity(it.toDbSession()) }
    }

    /**
     * Goes through the DAO's insertSessions, so whether existing rows are overwritten depends on
     * that insert's conflict handling.
     */
    fun replaceSessions(sessionList: List<SessionItem>) {
        sessionDao.insertSessions(sessionList.map { it.toDbSession() }.toMutableList())
    }

    fun getSession(sessionId: String): SessionItem? =
            sessionDao.querySessionById(sessionId)?.toSessionItem()

    // A value of -1 means up to one second from now
    fun getSessions(limit: Int, since: Long): MutableList<SessionItem>? =
            sessionDao.querySessionPage(limit, if (since == -1L) System.currentTimeMillis() + 1000 else since)?.map {
                // A null DAO result stays null rather than becoming an empty list. For example,
                // since = -1 at a current time of 1000000 becomes a bound of 1001000.
                it.toSessionItem()
            }?.toMutableList()

    /**
     * Does the same write as updateLastMessage but takes the session id from the item. Arguments
     * follow the DAO's parameter order, with sessionId placed before msgTime.
     */
    fun updateSessionLastMessage(session: SessionItem) {
        session.lastMsg.let { lastMsg ->
            sessionDao.updateSessionFields(
                    lastMsg.msgId,
                    lastMsg.sender,
                    lastMsg.receiver,
                    lastMsg.content,
                    lastMsg.msgType,
                    session.sessionId,
                    lastMsg.msgTime
            )
        }
    }

    fun clearSessions() {
        sessionDao.deleteAllSessions()
    }

    // Message operations
    fun insertMessage(msg: MessageItem) {
        messageDao.insertMessage(msg.toDbMessage())
    }

    fun updateMessage(msg: MessageItem) {
        messageDao.updateMessage(msg.toDbMessage())
    }

    fun deleteMessage(msg: MessageItem) {
        messageDao.deleteMessage(msg.toDbMessage())
    }

    /**
     * Makes the same DAO call as replaceMessages.
     */
    fun insertMessages(msgList: List<MessageItem>) {
        messageDao.insertMessages(msgList.map { it.toDbMessage() }.toMutableList())
    }

    fun replaceMessages(msgList: List<MessageItem>) {
        messageDao.insertMessages(msgList.map { it.toDbMessage() }.toMutableList())
    }

    fun updateMessages(msgList: List<MessageItem>) {
        messageDao.updateMessages(msgList.map { it.toDbMessage() }.toMutableList())
    }

    fun clearMessages() {
        messageDao.deleteAllMessages()
    }

    fun getMessageCount(): Long =
            messageDao.countMessages()

    /**
     * Has the same behaviour as getMessageByServerId.
     */
    fun findMessageByServerId(serverMsgId: String): MessageItem? {
        return messageDao.queryByServerMsgId(serverMsgId)?.toMessageItem()
    }

    fun getMessagesByClientIds(clientMsgIdList: List<String>): List<MessageItem>? =
            messageDao.queryByClientMsgIds(clientMsgIdList)?.map { it.toMessageItem() }?.toMutableList()

    fun getMessagesByServerIds(serverMsgIdList: List<String>): List<MessageItem>? {
        return messageDao.queryByServerMsgIds(serverMsgIdList)?.map { it.toMessageItem() }?.toMutableList()
    }

    fun findMessageBetween(sender: String, receiver: String): MessageItem? {
        return messageDao.queryLatestChat(sender, receiver)?.toMessageItem()
    }

    /**
     * Stores the Boolean as 1 or 0 in the read flag.
     */
    fun setMessageRead(serverMsgId: String, isRead: Boolean = true) {
        messageDao.updateReadFlag(serverMsgId, if (isRead) 1 else 0)
    }

    /**
     * Passes serverMsgId and then clientMsgId to the DAO's updateServerMsgId; that query decides
     * which column receives which value.
     */
    fun setClientMsgId(serverMsgId: String, clientMsgId: String) {
        messageDao.updateServerMsgId(serverMsgId, clientMsgId)
    }

    /**
     * Counts unread messages whose receiver equals getAppKey(), the same value used as the local
     * side of the conversation queries.
     */
    fun getTotalUnreadCount(): Int {
        return messageDao.countUnreadByReceiver(IMConfigHolder.getAppKey())
    }

    /**
     * Counts unread messages by sender, so the session id is expected to be the peer's id.
     */
    fun getUnreadCount(sessionId: String): Int {
        return messageDao.countUnreadBySender(sessionId)
    }

    fun markMessageAsRead(serverMsgId: String) {
        messageDao.updateReadFlag(serverMsgId, 1)
    }

    /**
     * Counts messages across all sessions, not just one.
     */
    fun isEmpty(): Boolean {
        return getMessageCount() == 0L
    }

    /**
     * Loads the matching rows first and then deletes them; a null query result becomes an empty
     * list, so nothing is deleted.
     */
    fun deleteMessagesByServerIds(serverMsgIdList: List<String>) {
        messageDao.deleteMessages(messageDao.queryByServerMsgIds(serverMsgIdList) ?: emptyList())
    }

    /**
     * Finds the row by clientMsgId and stores the numeric status code together with the server id
     * and timestamp.
     */
    fun updateMessageStatus(clientMsgId: String, serverMsgId: String, timestamp: Long, status: MessageStatus) {
        messageDao.updateStatusAndServerInfo(clientMsgId, serverMsgId, timestamp, status.code)
    }

    fun updateLastMessage(sessionId: String, lastMsg: SessionLastMessage) {
        sessionDao.updateSessionFields(
                lastMsg.msgId,
                lastMsg.sender,
                lastMsg.receiver,
                lastMsg.content,
                lastMsg.msgType,
                sessionId,
                lastMsg.msgTime
        )
    }

    /**
     * The same delete as clearMessagesForSession: both directions between the user and the peer.
     */
    fun deleteSessionMessages(sessionId: String) {
        messageDao.deleteConversation(IMConfigHolder.getAppKey(), sessionId)
    }

    fun getMessagesBetween(sender: String, receiver: String): List<MessageItem>? {
        // The limit of Int.MAX_VALUE and the time bound of Long.MAX_VALUE load the whole
        // conversation in one list.
        return messageDao.queryChatPage(sender, receiver, Int.MAX_VALUE, Long.MAX_VALUE)?.map { it.toMessageItem() }?.toMutableList()
    }

    // A value of -1 for before means no upper bound
    fun getSessionMessagesBefore(sessionId: String, limit: Int, before: Long): MutableList<MessageItem>? {
        // Any value other than -1, for example 5000, is passed through unchanged as the time
        // bound, and the local side is always getAppKey().
        return messageDao.queryChatPage(IMConfigHolder.getAppKey(), sessionId, limit, if (before == -1L) Long.MAX_VALUE else before)?.map {
            it.toMessageItem()
        }?.toMutableList()
    }

    fun getMessageByClientId(clientMsgId: String): MessageItem? {
        return messageDao.queryByClientMsgId(clientMsgId)?.toMessageItem()
    }

    fun getMessageByServerId(serverMsgId: String): MessageItem? {
        return messageDao.queryByServerMsgId(serverMsgId)?.toMessageItem()
    }

    fun clearMessagesForSession(sessionId: String) {
        messageDao.deleteConversation(IMConfigHolder.getAppKey(), sessionId)
    }

    /**
     * Returns the same rows as getMessagesByServerIds, but without copying them into a mutable
     * list.
     */
    fun findMessagesByServerIds(serverMsgIdList: List<String>): List<MessageItem>? {
        return messageDao.queryByServerMsgIds(serverMsgIdList)?.map { it.toMessageItem() }
    }

    // Helper to get messages in a session
    fun getSessionMessages(sessionId: String): List<MessageItem>? {
        return messageDao.queryChatPage(IMConfigHolder.getAppKey(), sessionId, Int.MAX_VALUE, Long.MAX_VALUE)?.map { it.toMessageItem() }?.toMutableList()
    }

    // Helper to get messages before a specific message
    fun getSessionMessagesBeforeMessage(sessionId: String, limit: Int, msg: MessageItem): List<MessageItem>? {
        // Uses the message's clientTimestamp as the bound, so a message whose clientTimestamp is
        // -1 leaves the page without an upper bound.
        return getSessionMessagesBefore(sessionId, limit, msg.clientTimestamp)
    }
}
