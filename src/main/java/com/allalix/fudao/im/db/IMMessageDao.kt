/*
 * Room data-access interface for the im_message table, where each chat message carries both a
 * clientMsgID and a serverMsgID. A message can be written before the server knows it and later
 * matched by clientMsgID to fill in its server ID, timestamp and status. Read state lives in
 * readFlag, where 0 means unread and 1 means read. A conversation is every row whose
 * sender/receiver pair matches in either direction, and the delete, paging and latest-message
 * queries all share that rule.
 */
package com.allalix.fudao.im.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

/**
 * Room generates the implementation of every method here from its annotation and SQL, and the
 * column names must match the DbMessage fields.
 */
@Dao
interface IMMessageDao {
    /**
     * REPLACE deletes any existing row with the same primary key and writes this one in its place,
     * so re-inserting a known message overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(message: DbMessage)

    /**
     * Uses the same REPLACE rule for each list element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessages(messages: List<DbMessage>)

    /**
     * If several rows share the serverMsgID, Room returns only the first one. It returns null when
     * no row matches.
     */
    @Query("SELECT * FROM im_message WHERE serverMsgID = :serverMsgId")
    fun queryByServerMsgId(serverMsgId: String): DbMessage?

    @Query("SELECT * FROM im_message WHERE serverMsgID IN (:serverMsgIdList)")
    fun queryByServerMsgIds(serverMsgIdList: List<String>): List<DbMessage>?

    @Query("SELECT * FROM im_message WHERE clientMsgID = :clientMsgId")
    fun queryByClientMsgId(clientMsgId: String): DbMessage?

    @Query("SELECT * FROM im_message WHERE clientMsgID IN (:clientMsgIdList)")
    fun queryByClientMsgIds(clientMsgIdList: List<String>): List<DbMessage>?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMessage(message: DbMessage)

    /**
     * Rows are matched by primary key. A message not yet stored is not inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMessages(messages: List<DbMessage>)

    /**
     * Room matches the row to delete by primary key only, and other fields of the passed object
     * are ignored.
     */
    @Delete
    fun deleteMessage(message: DbMessage)

    /**
     * Elements with no stored row are skipped silently.
     */
    @Delete
    fun deleteMessages(messages: List<DbMessage>)


    /**
     * 通过 clientMsgId 来更新消息状态
     */
    @Query("UPDATE im_message SET status = :status,serverMsgID = :serverMsgId, serverTimestamp = :serverTimestamp  WHERE clientMsgID = :clientMsgId")
    fun updateStatusAndServerInfo(clientMsgId: String, serverMsgId: String, serverTimestamp: Long, status: Int)

    /**
     * 通过 clientMsgId 来更新 serverMsgId
     */
    @Query("UPDATE im_message SET serverMsgID = :serverMsgId WHERE clientMsgID = :clientMsgId")
    fun updateServerMsgId(serverMsgId: String, clientMsgId: String)

    /**
     * 删除某一会话下所有消息
     */
    @Query("DELETE FROM im_message WHERE (sender = :sender AND receiver = :receiver) OR (sender = :receiver AND receiver = :sender)")
    fun deleteConversation(sender: String, receiver: String)

    /**
     * 获取从某个人那收到的未读消息
     */
    @Query("SELECT * FROM im_message WHERE (sender = :sender AND readFlag = 0)")
    fun queryUnreadBySender(sender: String): List<DbMessage>?


    /**
     * 获取一个未读消息条数
     */
    @Query("SELECT count(*) FROM im_message WHERE readFlag = 0 AND sender = :name")
    fun countUnreadBySender(name: String): Int

    /**
     * 获取一个未读消息条数
     */
    @Query("SELECT count(*) FROM im_message WHERE readFlag = 0 AND receiver = :name")
    fun countUnreadByReceiver(name: String): Int

    /**
     * Covers one direction only: unread messages from sender to receiver, not the replies.
     */
    @Query("SELECT * FROM im_message WHERE (sender = :sender AND receiver = :receiver AND readFlag = 0)")
    fun queryUnreadBetween(sender: String, receiver: String): List<DbMessage>?

    /**
     * 更新某一条消息的读状态
     * @param readFlag 0未读 1已读
     */
    @Query("UPDATE im_message SET readFlag = :readFlag WHERE serverMsgID = :serverMsgId")
    fun updateReadFlag(serverMsgId: String, readFlag: Int)

    /**
     * 标记多条消息为已读
     */
    @Query("UPDATE im_message SET readFlag = 1 WHERE serverMsgID IN (:serverMsgIdLst)")
    fun markAsRead(serverMsgIdLst: List<String>)

    /**
     * 标记所有来自某个人的消息为已读
     */
    @Query("UPDATE  im_message SET readFlag = 1 WHERE sender = :name")
    fun markAllReadBySender(name: String): Long

    /**
     * Clears messages only. Rows in im_session stay untouched.
     */
    @Query("DELETE FROM im_message")
    fun deleteAllMessages()

    /**
     * Returns one page, newest first, of messages strictly older than start. For example, with
     * size 20 and start 1000 it returns up to 20 rows with clientTimestamp below 1000, in
     * descending order. Passing the last row's clientTimestamp as the next start fetches the
     * following page. Because the comparison is strict, rows sharing that exact timestamp are not
     * returned again.
     */
    @Query("SELECT * FROM im_message WHERE ((sender = :sender AND receiver = :receiver) OR (sender =:receiver AND receiver = :sender)) AND clientTimestamp < :start ORDER BY clientTimestamp DESC LIMIT :size ")
    fun queryChatPage(sender: String, receiver: String, size: Int, start: Long): List<DbMessage>?


    @Query("SELECT count(*) FROM im_message")
    fun countMessages(): Long

    /**
     * Takes the newest message in either direction by clientTimestamp, or null when the pair never
     * exchanged one.
     */
    @Query("SELECT * FROM im_message WHERE ((sender = :sender AND receiver = :receiver) OR (sender =:receiver AND receiver = :sender))  ORDER BY clientTimestamp DESC LIMIT 1 ")
    fun queryLatestChat(sender: String, receiver: String): DbMessage?
}
