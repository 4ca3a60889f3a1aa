/*
 * Serves IM sessions, message history and read status from the local database first, then asks the
 * remote IIMData source for what is missing. It stores each reply and reads the database again
 * before emitting. Public loaders join a database Flowable to an API Flowable with concatWith, so
 * a subscriber may get a cached result and then a refreshed one. The database behind IMDBHelper is
 * the shared state: every API path writes into it and reads back from it, so emitted items carry
 * locally computed unread counts. When imData is null, list paths emit one empty list and the
 * single-session path emits nothing.
 */
package com.allalix.fudao.im.data

import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.im.IMDBHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class IMDataRepository {
    private val tag = "IMDataRepository"

    /**
     * This is read once, when the repository is built. If it is null, every network path in this
     * class falls back to an empty result.
     */
    private var imData: IIMData? = IMConfigHolder.imData

    /**
     * Emits the cached sessions only when the local database already holds a full page.
     */
    private fun getSessionListFromDb(count: Int, timeStamp: Long): Flowable<MutableList<SessionItem>> {
        return Flowable.create({
            val fromDB = IMDBHelper.getSessions(count, timeStamp)
            // For example, with count 20 and 12 cached rows nothing is emitted, and the API stage
            // gives the only result.
            if (fromDB != null && fromDB.isNotEmpty() && fromDB.size >= count) {
                for (item in fromDB) {
                    // Unread counts are recomputed from the database for each item instead of
                    // being taken from the stored row.
                    item.unReadSize = IMDBHelper.getUnreadCount(item.sessionId)
                }
                it.onNext(fromDB)
            }
            // This completes even when nothing was emitted, so concatWith always goes on to the
            // API source.
            it.onComplete()
        }, BackpressureStrategy.BUFFER)
    }

    fun getSessionItem(sessionId: String): Flowable<SessionItem> {
        // This skips the database stage and always calls the API. With a null last message,
        // fillLastMessage falls back to a message stored for the session.
        return getSessionItemFromApi(sessionId,null)
    }

    private fun getSessionListFromApi(count: Int, timeStamp: Long): Flowable<MutableList<SessionItem>> {
        if (imData == null) {
            return Flowable.just(mutableListOf())
        }
        // Wrapping the work in just("") and flatMap puts off the database lookup until
        // subscription, instead of running it when the method is called.
        return Flowable.just("")
                .flatMap {
                    // Only ask the server for what the local cache does not cover yet
                    var apiCount = count
                    var apiTimeStamp = timeStamp
                    val localSessions = IMDBHelper.getSessions(count, timeStamp)
                    if (localSessions != null && localSessions.isNotEmpty()) {
                        // For example, count 20 with 12 cached sessions asks the server for 8
                        // sessions, using the last cached session's message time as the timestamp.
                        apiTimeStamp = localSessions.last().lastMsg!!.msgTime
                        apiCount = count - localSessions.size
                    }
                    imData!!.fetchSessionList(apiTimeStamp, apiCount)
                }
                .observeOn(Schedulers.io())
                .map { sessions ->
                    var result = sessions.toMutableList()
                    if (result.size > 0) {
                        for (item in result) {
                            // Server sessions are keyed by username, so replaceSessions matches
                            // them against local rows.
                            item.sessionId = item.username
                        }
                        IMDBHelper.replaceSessions(result)
                    }
                    // The original page is read again from the database, so the emitted list mixes
                    // cached and newly stored sessions. The raw server list is used only while the
                    // database still returns nothing.
                    val localSessions = IMDBHelper.getSessions(count, timeStamp)
                    if (localSessions != null && localSessions.isNotEmpty()) {
                        result = localSessions as MutableList<SessionItem>
                    }
                    for (item in result) {
                        item.unReadSize = IMDBHelper.getUnreadCount(item.sessionId)
                    }
                    result
                }
    }

    fun getMessageRecords(sessionId: String, count: Int, timeStamp: Long): Flowable<MutableList<MessageItem>> {
        // The database source runs on io. The API source starts only after it completes, so
        // callers may see a full cached page followed by the refreshed page, or only the latter.
        return getMessageRecordFromDb(sessionId, count, timeStamp)
                .subscribeOn(Schedulers.io())
                .concatWith(getMessageRecordFromApi(sessionId, count, timeStamp))
    }

    private fun getMessageRecordFromDb(sessionId: String, count: Int, timeStamp: Long): Flowable<MutableList<MessageItem>> {
        return Flowable.create({
            val fromDB = IMDBHelper.getSessionMessagesBefore(sessionId, count, timeStamp)
            if (fromDB != null && fromDB.isNotEmpty() && fromDB.size >= count) {
                it.onNext(fromDB)
            }
            it.onComplete()
        }, BackpressureStrategy.BUFFER)
    }

    fun getMessageStatus(msgServerIdList: MutableList<String>): Flowable<MutableList<MessageItem>> {
        // With no imData the method emits a single empty list instead of an error.
        return imData?.getMessageStatus(MessageStatusReq(msgServerIdList))
                ?.observeOn(Schedulers.io())
                ?.map {
                    if (it.isNotEmpty()) {
                        val msgList = mutableListOf<String>()
                        // Each returned status is written to the local message row before the
                        // stored MessageItems for those server ids are fetched.
                        it.forEach { status ->
                            IMDBHelper.setMessageRead(status.msgId, status.isRead)
                            msgList.add(status.msgId)
                        }
                        IMDBHelper.findMessagesByServerIds(msgList)?.toMutableList() ?: mutableListOf()
                    } else {
                        mutableListOf()
                    }
                }
                ?: Flowable.just(mutableListOf())
    }

    private fun getMessageRecordFromApi(sessionId: String, count: Int, timeStamp: Long): Flowable<MutableList<MessageItem>> {
        if (imData == null) {
            return Flowable.just(mutableListOf())
        }
        return Flowable.just("")
                .flatMap {
                    var apiCount = count
                    var apiTimeStamp = timeStamp
                    val localMessages = IMDBHelper.getSessionMessagesBefore(sessionId, apiCount, apiTimeStamp)
                    if (localMessages != null && localMessages.isNotEmpty()) {
                        // For example, count 30 with 10 stored messages asks the server for 20
                        // records with move "prev", using the last stored message's
                        // serverTimestamp.
                        apiTimeStamp = localMessages.last().serverTimestamp
                        apiCount = count - localMessages.size
                    }
                    imData!!.fetchMessageRecords(sessionId, apiTimeStamp, apiCount, "prev")
                }
                .observeOn(Schedulers.io())
                .map {
                    if (it.isNotEmpty()) {
                        val records = it.map { it.toMessageItem() }.toMutableList()
                        IMDBHelper.insertMessages(records)
                    }

                    // The emitted list is always read back from the database with the caller's
                    // original count and timestamp, so it includes both cached and new messages.
                    val newLocalMessages = IMDBHelper.getSessionMessagesBefore(sessionId, count, timeStamp)
                    if (newLocalMessages != null && newLocalMessages.isNotEmpty()) {
                        newLocalMessages
                    } else {
                        mutableListOf<MessageItem>()
                    }
                }
    }

    fun getMessageStatus(sessionId: String): Flowable<MutableList<MessageItem>> {
        return Flowable.just(sessionId)
                .map { sId ->
                    val localMessages = IMDBHelper.getMessagesBetween(IMConfigHolder.getAppKey(), sId)
                    val msgIds = mutableListOf<String>()
                    if (localMessages != null && localMessages.isNotEmpty()) {
                        for (items in localMessages) {
                            // This collects the server ids of messages between the app key and
                            // this session, which are then sent to the status request.
                            msgIds.add(items.serverMsgID)
                        }
                    }
                    msgIds
                }.subscribeOn(Schedulers.io())
                .flatMap {
                    // With no local messages no status request is made, and a single empty list is
                    // emitted.
                    if (it.isEmpty()) {
                        Flowable.just(mutableListOf<MessageItem>())
                    } else {
                        getMessageStatus(it.toMutableList())
                    }
                }
    }

    private fun getSessionItemFromDb(sessionId: String, lastMessage: SessionLastMessage?): Flowable<SessionItem> {
        return Flowable.create({
            val fromDB = IMDBHelper.getSession(sessionId)
            // A cached session counts as complete only when both names are filled. Otherwise
            // nothing is emitted, and loadSessionItem depends on the API stage.
            if (fromDB != null && fromDB.displayName.isNotEmpty() && fromDB.realname.isNotEmpty()) {
                fillLastMessage(fromDB, sessionId, lastMessage)
                fromDB.unReadSize = IMDBHelper.getUnreadCount(sessionId)
                // The refreshed last message and unread count are written back before the session
                // is emitted.
                IMDBHelper.updateSession(fromDB)
                it.onNext(fromDB)
            }
            it.onComplete()
        }, BackpressureStrategy.BUFFER)
    }

    private fun getSessionItemFromApi(sessionId: String, lastMessage: SessionLastMessage?): Flowable<SessionItem> {
        // A null imData gives an empty Flowable, so getSessionItem completes without emitting.
        return imData?.let {

            // The debug configuration looks the user up by id and other configurations look it up
            // by name, both keyed by sessionId.
            val flowable = if (IMConfigHolder.isDebug()) {
                it.fetchUserInfoById(sessionId)
            } else {
                it.fetchUserInfoByName(sessionId)
            }

            flowable.observeOn(Schedulers.io())
                    .map { userInfo ->
                        var sessionItem = IMDBHelper.getSession(sessionId)

                        // When no session is stored, one is created keyed by sessionId. Its
                        // lastMsg starts as the given message, or as a placeholder stamped with
                        // the current time.
                        sessionItem = sessionItem
                                ?: SessionItem(sessionId, sessionId,
                                "", "", 0, "",
                                lastMessage ?: SessionLastMessage(msgTime = System.currentTimeMillis()))

                        userInfo.userName = sessionId
                        sessionItem.avatar = userInfo.avatar
                        sessionItem.realname = userInfo.realname
                        sessionItem.displayName = userInfo.displayName
                        sessionItem.id = userInfo.id

                        fillLastMessage(sessionItem, sessionId, lastMessage)
                        sessionItem.unReadSize = IMDBHelper.getUnreadCount(sessionId)

                        // The merged profile and last message are stored with insertSession before
                        // being emitted.
                        IMDBHelper.insertSession(sessionItem)
                        sessionItem
                    }
        } ?: Flowable.empty()
    }

    fun getSessionList(count: Int, timeStamp: Long): Flowable<MutableList<SessionItem>> {
        // This uses the same cache-then-network order as getMessageRecords.
        return getSessionListFromDb(count, timeStamp).subscribeOn(Schedulers.io())
                .concatWith(getSessionListFromApi(count, timeStamp))
    }

    fun getUnreadTotal(): Int {
        return IMDBHelper.getTotalUnreadCount()
    }

    fun loadSessionItem(sessionId: String, lastMessage: SessionLastMessage?): Flowable<SessionItem> {
        return getSessionItemFromDb(sessionId, lastMessage).subscribeOn(Schedulers.io())
                .concatWith(getSessionItemFromApi(sessionId, lastMessage))
    }

    private fun fillLastMessage(sessionItem: SessionItem, sessionId: String, lastMessage: SessionLastMessage?) {
        // An explicit lastMessage takes priority. Otherwise a stored message between the session
        // and the app key is used, and lastMsg stays unchanged when none is found.
        if (lastMessage == null) {
            val message = IMDBHelper.findMessageBetween(sessionId, IMConfigHolder.getAppKey())
            if (message != null) {
                sessionItem.lastMsg = message.toSessionLastMsg()
            }
        } else {
            sessionItem.lastMsg = lastMessage
        }
    }
}
