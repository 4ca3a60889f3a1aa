/*
 * Room database holding account rows, shared through one lazily built instance. Its Context comes
 * from the Kodein container on first use. Builds allow main-thread queries, and a version change
 * with no migration rebuilds the database and drops stored data.
 */
package com.allalix.hfs.room.common

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.github.salomonbrys.kodein.instance
import com.allalix.di.KodeinConfigKt.configurable
import com.allalix.hfs.room.common.dao.AccountDao
import com.allalix.hfs.room.common.entities.AccountDb

@Database(entities = [
    AccountDb::class], version = 3, exportSchema = false)
abstract class CommonDataBaseV2 : RoomDatabase() {
    abstract fun getAccountDao(): AccountDao

    companion object {
        @Volatile
        private var instance: CommonDataBaseV2? = null
        /**
         * Deferred so the container is only queried when the database is first built.
         */
        private val contextLazy = lazy { createContext() }
        private fun createContext(): Context {
            return configurable.instance<Context>()
        }
        /**
         * Synchronized so concurrent first calls build only one instance.
         */
        @Synchronized
        fun getDatabase(): CommonDataBaseV2 {
            if (instance == null) {
                instance?.close()
                instance = Room.databaseBuilder(
                        context, CommonDataBaseV2::class.java, "hfs_common_db_v2")
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build()
            }
            return instance!!
        }

        val context: Context
            get() = contextLazy.value
    }
}
