/*
 * Keeps one Room database for the signed-in student, stored in a file whose name ends with that
 * student's id. Callers reach it only through getOrCreateDatabase, which runs init under the
 * companion's lock to close and replace the instance when the id changes or the instance is
 * closed. They then take the DAOs that Room generates for the abstract accessors.
 */
package com.allalix.hfs.room.student

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.github.salomonbrys.kodein.instance
import com.allalix.di.KodeinConfigKt.configurable
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.room.student.dao.DownloadFileDao
import com.allalix.hfs.room.student.dao.ErrorExerciseCountDao
import com.allalix.hfs.room.student.dao.ExerciseResultCountDao
import com.allalix.hfs.room.student.dao.IntelligentExerciseCountDao
import com.allalix.hfs.room.student.dao.IntelligentPracticeSubjectOverViewDao
import com.allalix.hfs.room.student.dao.LiveCoursesDao
import com.allalix.hfs.room.student.dao.PaperQuestionAnalysisDao
import com.allalix.hfs.room.student.dao.PaperQuestionDetailDao
import com.allalix.hfs.room.student.dao.PracticeAnswersDbDao
import com.allalix.hfs.room.student.dao.PracticeQuestionsDbDao
import com.allalix.hfs.room.student.dao.PracticeStatusDbDao
import com.allalix.hfs.room.student.dao.PractiseRecordDbDao
import com.allalix.hfs.room.student.dao.PsychologyTestDbDao
import com.allalix.hfs.room.student.dao.RedPacketDbDao
import com.allalix.hfs.room.student.dao.RedPacketGoodDbDao
import com.allalix.hfs.room.student.dao.WeakKnowledgePointDbDao
import com.allalix.hfs.room.student.dao.WrongDetailDbDao
import com.allalix.hfs.room.student.dao.WrongSemesterDbDao
import com.allalix.hfs.room.student.dao.WrongSubjectDbDao
import com.allalix.hfs.room.student.entities.DownloadFileDb
import com.allalix.hfs.room.student.entities.ErrorExerciseCountDb
import com.allalix.hfs.room.student.entities.ExerciseResultCountDb
import com.allalix.hfs.room.student.entities.IntelligentExerciseCountDb
import com.allalix.hfs.room.student.entities.IntelligentPracticeSubjectOverViewDb
import com.allalix.hfs.room.student.entities.LiveCoursesDb
import com.allalix.hfs.room.student.entities.PaperQuestionAnalysisDb
import com.allalix.hfs.room.student.entities.PaperQuestionDetailDb
import com.allalix.hfs.room.student.entities.PracticeAnswersDb
import com.allalix.hfs.room.student.entities.PracticeQuestionsDb
import com.allalix.hfs.room.student.entities.PracticeStatusDb
import com.allalix.hfs.room.student.entities.PractiseRecordDb
import com.allalix.hfs.room.student.entities.PsychologyTestDb
import com.allalix.hfs.room.student.entities.RedPacketDb
import com.allalix.hfs.room.student.entities.RedPacketGoodDb
import com.allalix.hfs.room.student.entities.WeakKnowledgePointDb
import com.allalix.hfs.room.student.entities.WrongDetailDb
import com.allalix.hfs.room.student.entities.WrongSemesterDb
import com.allalix.hfs.room.student.entities.WrongSubjectDb

/**
 * 增加表或者修改表的时候修改数据库版本号重写该单例，就会自动创建表。
 * 修改表删除表之类的操作需要考虑实现 migration 的问题。
 */
@Database(entities = [IntelligentPracticeSubjectOverViewDb::class,
    IntelligentExerciseCountDb::class,
    PaperQuestionDetailDb::class,
    PaperQuestionAnalysisDb::class,
    ExerciseResultCountDb::class,
    PracticeQuestionsDb::class,
    PractiseRecordDb::class,
    DownloadFileDb::class,
    ErrorExerciseCountDb::class,
    LiveCoursesDb::class,
    PracticeAnswersDb::class,
    PracticeStatusDb::class,
    WrongSubjectDb::class,
    WrongSemesterDb::class,
    WrongDetailDb::class,
    WeakKnowledgePointDb::class,
    PsychologyTestDb::class,
    RedPacketGoodDb::class,
    RedPacketDb::class,
    ],
        version = 1, exportSchema = false)
/**
 * Since the builder uses fallbackToDestructiveMigration, raising version without a matching
 * Migration makes Room drop and recreate the tables of the open student's file instead of failing,
 * so its rows are lost.
 */
abstract class StudentDataBase : RoomDatabase() {

    /**
     * Room implements each accessor, and a DAO stays tied to the instance it came from, so one
     * kept past a student change still points at the closed file.
     */
    abstract fun intelligentPracticeSubjectOverViewDao(): IntelligentPracticeSubjectOverViewDao

    abstract fun intelligentExerciseCountDao(): IntelligentExerciseCountDao

    abstract fun paperQuestionDetailDao(): PaperQuestionDetailDao

    abstract fun paperQuestionAnalysisDao(): PaperQuestionAnalysisDao

    abstract fun exerciseResultCountDao(): ExerciseResultCountDao

    abstract fun practiceQuestionsDbDao(): PracticeQuestionsDbDao

    abstract fun practiseRecordDbDao(): PractiseRecordDbDao

    abstract fun downloadFileDao(): DownloadFileDao

    abstract fun errorExerciseCountDao(): ErrorExerciseCountDao

    abstract fun liveCoursesDao(): LiveCoursesDao

    abstract fun practiceAnswersDbDao(): PracticeAnswersDbDao

    abstract fun practiceStatusDbDao(): PracticeStatusDbDao

    abstract fun wrongSubjectDbDao(): WrongSubjectDbDao

    abstract fun wrongSemesterDbDao(): WrongSemesterDbDao

    abstract fun wrongDetailDbDao(): WrongDetailDbDao

    abstract fun weakKnowledgePointDbDao(): WeakKnowledgePointDbDao

    abstract fun psychologyTestDbDao(): PsychologyTestDbDao

    abstract fun redPacketGoodDbDao(): RedPacketGoodDbDao

    abstract fun redPacketDbDao(): RedPacketDbDao

    companion object {

        /**
         * Resolved from the Kodein container on the first init call, so a Context binding must
         * exist before the database is first requested.
         */
        private val contextDelegate by lazy { configurable.instance<Context>() }

        /**
         * Volatile so that getOrCreateDatabase, which reads it outside the lock, sees the instance
         * init last assigned.
         */
        @Volatile
        private var instance: StudentDataBase? = null

        /**
         * File name of the open instance, read and written only inside the synchronized init.
         */
        private var currentDatabaseName = ""

        // Reopens the database when it is missing, closed, or belongs to another student. The
        // check and the rebuild run under one lock, so no thread closes an instance that another
        // thread is still building or opening.
        @Synchronized
        private fun init() {
            // Example: with student id 123 the file is hfs_student_db_v7123; once the cached id
            // turns to 456 the names differ, and a new instance on hfs_student_db_v7456 replaces
            // it while the old file stays on disk.
            if (instance == null || currentDatabaseName != "hfs_student_db_v7" + CommonSPCache.getStudentId() || !instance!!.isOpen) {
                // Closing first releases the previous student's connection; the safe call covers
                // the first run, when no instance exists yet.
                instance?.close()
                currentDatabaseName = "hfs_student_db_v7" + CommonSPCache.getStudentId()
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room's
                // main-thread check throwing.
                instance = Room.databaseBuilder(contextDelegate, StudentDataBase::class.java, currentDatabaseName)
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration().build()
                // Room reports a built instance as not open until its file is opened, so it is
                // opened here: the next call would otherwise take it for closed and rebuild it.
                instance!!.openHelper.writableDatabase
            }
        }

        /**
         * Every call rechecks the student id, so the result belongs to the student cached at call
         * time; if a caller closes it, the next call builds a fresh one.
         */
        fun getOrCreateDatabase(): StudentDataBase {
            init()
            return instance!!
        }
    }
}
