/*
 * Room database holding the message and session tables behind one shared instance, rebuilt
 * whenever IMConfigHolder.getAppKey() differs from the key it was opened for. Callers reach both
 * DAOs through getDatabase(), which closes the previous database before opening the file for the
 * new key.
 */
package com.allalix.fudao.im.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.allalix.fudao.im.IMConfigHolder
import com.allalix.fudao.im.Logger

@Database(entities = arrayOf(DbMessage::class,DbSession::class), exportSchema = false, version = 2)
abstract class IMDataBase : RoomDatabase() {
    abstract fun imMessageDao(): IMMessageDao
    abstract fun imSessionDao(): IMSessionDao

    companion object {
        @Volatile
        private var instance: IMDataBase? = null
        private var userName: String = ""

        // One database file per user; reopened when the current user changes
        fun getDatabase(): IMDataBase {
            // Checked again under the lock so concurrent callers that see a stale instance open
            // only one database.
            if (instance == null || userName != IMConfigHolder.getAppKey()) {
                synchronized(this) {
                    if (instance == null || userName != IMConfigHolder.getAppKey()) {
                        userName = IMConfigHolder.getAppKey()
                        Logger.logMessage(msg = "db is null , userName == $userName")
                        instance?.close()
                        // getContext() must be non-null here, or the !! throws.
                        instance = buildDatabase(IMConfigHolder.getContext()!!, userName)
                    }
                }
            }
            return instance!!
        }

        private fun buildDatabase(context: Context, userName: String): IMDataBase {
            // An app key of abc opens the file im_abc.db.
            val dbName = "im_${userName}.db"
            // A version change without a migration drops and recreates the tables, losing stored
            // messages and sessions.
            return Room.databaseBuilder(context.applicationContext, IMDataBase::class.java, dbName)
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }
}
