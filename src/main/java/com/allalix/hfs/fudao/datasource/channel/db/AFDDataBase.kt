/*
 * Provides the Room database of nine entity tables and six DAOs, with a separate file for each
 * refresh token. Callers go through getDatabase, which reads the token from the Kodein-supplied
 * UserInfoCache and reuses a database already opened for it from the map. Otherwise it builds a
 * new one under a lock and records it in instance and dbName. Builds apply the 26-to-27 and
 * 27-to-28 migrations.
 */
package com.allalix.hfs.fudao.datasource.channel.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.content.Context

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.db.dao.ExerciseDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.FudaoDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.HistoryLessonDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.HomeworkAnswerDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.PlaybackDownloadDao
import com.allalix.hfs.fudao.datasource.channel.db.dao.RecommendAnswerDao
import com.allalix.hfs.fudao.datasource.channel.db.entities.CourseWare
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.HomeworkAnswerInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.JudgeElement
import com.allalix.hfs.fudao.datasource.channel.db.entities.LocalExerciseInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.QuestionElement
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo
import com.allalix.hfs.fudao.datasource.channel.db.entities.SessionPlaybackInfo
import com.allalix.hfs.fudao.datasource.di.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Version 28 is the end of the migration chain; a schema change needs a higher version here plus a
 * matching Migration passed in buildDatabase, otherwise opening an existing file throws.
 */
@Database(
    entities = [
        CourseWare::class,
        RateInfo::class,
        QuestionElement::class,
        JudgeElement::class,
        HomeworkAnswerInfo::class,
        HistoryLessonInfo::class,
        SessionPlaybackInfo::class,
        RecommendAnswerInfo::class,
        LocalExerciseInfo::class
    ],
    version = 28,
    exportSchema = false
)

abstract class AFDDataBase : RoomDatabase() {

    abstract val fudaoDao: FudaoDao
    abstract val homeworkAnswerDao: HomeworkAnswerDao
    abstract val historyLessonDao: HistoryLessonDao
    abstract val playbackDownloadDao: PlaybackDownloadDao
    abstract val recommendAnswerDao: RecommendAnswerDao
    abstract val exerciseDao: ExerciseDao

    companion object {

        /**
         * Latest database built; volatile so the check outside the lock sees the write made inside
         * it.
         */
        @Volatile
        private var instance: AFDDataBase? = null

        private var dbName: String = ""
        /**
         * Entries are never removed, so going back to an earlier token returns the same open
         * database.
         */
        private var databaseMap = mutableMapOf<String, AFDDataBase>()

        // One database per user key; already opened ones are reused from databaseMap.
        fun getDatabase(): AFDDataBase {
            // The refresh token names the file: token "abc" opens "dravotec_abc.db", so a new token
            // switches to a different database.
            val newDBName = userInfoCache.getRefreshToken()
            // Trace: token a builds a and sets dbName to a; token b builds b and moves instance
            // and dbName to b; token a again hits the map and returns a without updating dbName,
            // so every later a call repeats this lookup.
            val tempInstance =
                if (instance == null || newDBName != dbName) {
                    if (databaseMap.containsKey(newDBName) && null != databaseMap[newDBName]) {
                        return databaseMap[newDBName]!!
                    }
                    synchronized(this) {
                        // Rechecked under the lock so two threads arriving with the same new token
                        // build only one database.
                        if (instance == null || newDBName != dbName) {
                            dbName = newDBName
                            instance = buildDatabase(context, dbName)
                            databaseMap[dbName] = instance!!
                        }
                    }
                    instance!!
                } else {
                    instance!!
                }
            return tempInstance
        }

        /**
         * Files at 26 or 27 are upgraded through the migrations below; a file at 25 has its tables
         * dropped and recreated, losing their data.
         */
        private fun buildDatabase(context: Context, dbName: String): AFDDataBase {
            return Room.databaseBuilder(
                context.applicationContext,
                AFDDataBase::class.java,
                "dravotec_$dbName.db"
            )
                .addMigrations(migration26To27, migration27To28)
                .fallbackToDestructiveMigrationFrom(25)
                .build()
        }

        /**
         * Resolved from the Kodein container on first use in getDatabase, so the container must be
         * set up before then; context below works the same way.
         */
        private val userInfoCache: UserInfoCache by lazy {
            kodein().direct.instance<UserInfoCache>()
        }

        private val context: Context by lazy {
            kodein().direct.instance<Context>()
        }

        /**
         * Columns must match what Room expects for LocalExerciseInfo, since Room checks the schema
         * after migrating and throws on a mismatch.
         */
        private val migration26To27 = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_exercise_info` (`questionId` TEXT NOT NULL," +
                            " `practiceId` TEXT NOT NULL, `index` INTEGER NOT NULL, `questionType` " +
                            "INTEGER NOT NULL, `questionSourceType` INTEGER NOT NULL, `modelType` " +
                            "TEXT NOT NULL, `studentAnswer` TEXT NOT NULL, `rightAnswer` TEXT NOT" +
                            " NULL, `duration` INTEGER NOT NULL, `commentResult` INTEGER NOT " +
                            "NULL, PRIMARY KEY(`questionId`))"
                )
            }
        }

        /**
         * The default of 0 fills existing rows, which SQLite requires when ALTER TABLE adds a NOT
         * NULL column.
         */
        private val migration27To28 = object : Migration(27, 28) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE `local_exercise_info` ADD COLUMN `score` INTEGER NOT NULL DEFAULT 0"
                )
            }
        }
    }
}
