/*
 * Room data-access interface for the im_session table. It keeps one row per sessionId that
 * summarises a conversation's latest message: msgId, sender, receiver, content, msgType and
 * msgTime.
 */
package com.allalix.fudao.im.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

/**
 * Room generates the implementation from these annotations.
 */
@Dao
interface IMSessionDao {
    /**
     * Returns null when no session has this id.
     */
    @Query("SELECT * FROM im_session WHERE sessionId = :sessionId ")
    fun querySessionById(sessionId: String): DbSession?


    @Query("SELECT * FROM im_session WHERE msgTime < :start ORDER BY msgTime DESC LIMIT :size ")
    fun querySessionPage(size: Int, start: Long): List<DbSession>?


    @Delete
    fun deleteSession(session: DbSession)

    /**
     * Rows are matched by primary key.
     */
    @Delete
    fun deleteSessions(sessions: List<DbSession>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateSessionEntity(session: DbSession)

    /**
     * Rewrites only the summary columns of an existing sessionId and never creates a row, so
     * insertSession must run first. sessionId comes before msgTime in the parameter order.
     */
    @Query("UPDATE im_session SET msgId = :msgId,sender = :sender,receiver = :receiver,content = :content,msgType = :msgType,msgTime = :msgTime WHERE sessionId = :sessionId")
    fun updateSessionFields(msgId: String, sender: String, receiver: String, content: String, msgType: String, sessionId: String, msgTime: Long)

    /**
     * REPLACE overwrites a row with the same primary key, so this acts as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSession(session: DbSession)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSessions(sessions: List<DbSession>)

    /**
     * Clears sessions only, not messages.
     */
    @Query("DELETE FROM im_session")
    fun deleteAllSessions()
}
