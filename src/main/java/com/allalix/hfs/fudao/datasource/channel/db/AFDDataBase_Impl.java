/*
 * Implements the Room database behind AFDDataBase: it hands out six DAO objects, each built once
 * against this instance, and supplies the open helper that creates, drops, checks and opens nine
 * entity tables. createOpenHelper() wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper
 * made by the configuration's factory, and the delegate's onOpen() stores the database in
 * mDatabase and starts invalidation tracking before any user callback runs. The nine table names
 * are repeated in createAllTables(), dropAllTables(), clearAllTables(),
 * createInvalidationTracker() and validateMigration(), so a table added or renamed must change in
 * all five. clearAllTables() must be called off the main thread and empties the tables in one
 * transaction.
 */
package com.allalix.hfs.fudao.datasource.channel.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.allalix.hfs.fudao.datasource.channel.db.dao.ExerciseDao;
import com.allalix.hfs.fudao.datasource.channel.db.dao.ExerciseDao_Impl;
import com.allalix.hfs.fudao.datasource.channel.db.dao.FudaoDao;
import com.allalix.hfs.fudao.datasource.channel.db.dao.FudaoDao_Impl;
import com.allalix.hfs.fudao.datasource.channel.db.dao.HistoryLessonDao;
import com.allalix.hfs.fudao.datasource.channel.db.dao.HistoryLessonDao_Impl;
import com.allalix.hfs.fudao.datasource.channel.db.dao.HomeworkAnswerDao;
import com.allalix.hfs.fudao.datasource.channel.db.dao.HomeworkAnswerDao_Impl;
import com.allalix.hfs.fudao.datasource.channel.db.dao.PlaybackDownloadDao;
import com.allalix.hfs.fudao.datasource.channel.db.dao.PlaybackDownloadDao_Impl;
import com.allalix.hfs.fudao.datasource.channel.db.dao.RecommendAnswerDao;
import com.allalix.hfs.fudao.datasource.channel.db.dao.RecommendAnswerDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database for the nine tables listed in createInvalidationTracker(). Each DAO is created on first request and then
 * reused for the life of this instance.
 */
public class AFDDataBase_Impl extends AFDDataBase {
  /**
   * Null until the first getFudaoDao() call, then holds the one instance for this database. It is
   * volatile so that the unlocked read at the top of a getter sees an object fully built by the
   * thread that assigned it under the lock.
   */
  private volatile FudaoDao _fudaoDao;

  /**
   * Cache for getHomeworkAnswerDao(), filled under the same lock-and-recheck rule as _fudaoDao.
   */
  private volatile HomeworkAnswerDao _homeworkAnswerDao;

  /**
   * Cache for getRecommendAnswerDao(); stays null until that getter is first called.
   */
  private volatile RecommendAnswerDao _recommendAnswerDao;

  /**
   * Cache for getHistoryLessonDao(); stays null until that getter is first called.
   */
  private volatile HistoryLessonDao _historyLessonDao;

  /**
   * Cache for getPlaybackDownloadDao(); stays null until that getter is first called.
   */
  private volatile PlaybackDownloadDao _playbackDownloadDao;

  /**
   * Cache for getExerciseDao(); stays null until that getter is first called.
   */
  private volatile ExerciseDao _exerciseDao;

  /**
   * Returns the cached ExerciseDao, creating it on first use. The common path is one volatile read
   * with no lock; only a null field leads into synchronized(this). The lock is this database
   * object, shared by all six getters, so two threads creating different DAOs for the first time
   * wait on each other briefly.
   */
  @Override
  public ExerciseDao getExerciseDao() {
    if (_exerciseDao != null) {
      return _exerciseDao;
    } else {
      synchronized(this) {
        // Second null check inside the lock: two threads can both see null above, and without this
        // check the second one to get the lock would build another ExerciseDao_Impl and overwrite
        // the first.
        if(_exerciseDao == null) {
          _exerciseDao = new ExerciseDao_Impl(this);
        }
        // Returned while still holding the lock, so the caller gets the instance that this or an
        // earlier thread stored.
        return _exerciseDao;
      }
    }
  }

  /**
   * Same check, lock and recheck as getExerciseDao(); FudaoDao_Impl is handed this database and is
   * built at most once.
   */
  @Override
  public FudaoDao getFudaoDao() {
    if (_fudaoDao != null) {
      return _fudaoDao;
    } else {
      synchronized(this) {
        if(_fudaoDao == null) {
          _fudaoDao = new FudaoDao_Impl(this);
        }
        return _fudaoDao;
      }
    }
  }

  /**
   * Same check, lock and recheck as getExerciseDao(), applied to the HistoryLessonDao field.
   */
  @Override
  public HistoryLessonDao getHistoryLessonDao() {
    if (_historyLessonDao != null) {
      return _historyLessonDao;
    } else {
      synchronized(this) {
        if(_historyLessonDao == null) {
          _historyLessonDao = new HistoryLessonDao_Impl(this);
        }
        return _historyLessonDao;
      }
    }
  }

  /**
   * Same check, lock and recheck as getExerciseDao(), applied to the HomeworkAnswerDao field.
   */
  @Override
  public HomeworkAnswerDao getHomeworkAnswerDao() {
    if (_homeworkAnswerDao != null) {
      return _homeworkAnswerDao;
    } else {
      synchronized(this) {
        if(_homeworkAnswerDao == null) {
          _homeworkAnswerDao = new HomeworkAnswerDao_Impl(this);
        }
        return _homeworkAnswerDao;
      }
    }
  }

  /**
   * Same check, lock and recheck as getExerciseDao(), applied to the PlaybackDownloadDao field.
   */
  @Override
  public PlaybackDownloadDao getPlaybackDownloadDao() {
    if (_playbackDownloadDao != null) {
      return _playbackDownloadDao;
    } else {
      synchronized(this) {
        if(_playbackDownloadDao == null) {
          _playbackDownloadDao = new PlaybackDownloadDao_Impl(this);
        }
        return _playbackDownloadDao;
      }
    }
  }

  /**
   * Same check, lock and recheck as getExerciseDao(), applied to the RecommendAnswerDao field.
   */
  @Override
  public RecommendAnswerDao getRecommendAnswerDao() {
    if (_recommendAnswerDao != null) {
      return _recommendAnswerDao;
    } else {
      synchronized(this) {
        if(_recommendAnswerDao == null) {
          _recommendAnswerDao = new RecommendAnswerDao_Impl(this);
        }
        return _recommendAnswerDao;
      }
    }
  }

  /**
   * Empties every table but keeps the schema. The DELETE statements run between beginTransaction() and
   * setTransactionSuccessful(). endTransaction() sits in finally, so it runs even when a DELETE throws.
   */
  @Override
  public void clearAllTables() {
    // Stops a main-thread call before any statement runs, since nine deletes plus a checkpoint and
    // VACUUM can block for a long time.
    super.assertNotMainThread();
    // Obtained before the try block, so if opening the database fails, the finally block is never
    // entered and endTransaction() is not called without a matching beginTransaction().
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE below throws, setTransactionSuccessful() is skipped and endTransaction()
      // rolls the transaction back, so either all nine tables are emptied or none are.
      super.beginTransaction();
      // The order of the deletes does not matter: validateMigration() expects every table to have
      // an empty set of foreign keys, so no delete can be blocked by rows in another table.
      _db.execSQL("DELETE FROM `course`");
      _db.execSQL("DELETE FROM `rateinfo`");
      _db.execSQL("DELETE FROM `questionelement`");
      _db.execSQL("DELETE FROM `judgeelement`");
      _db.execSQL("DELETE FROM `homeworkinfo`");
      _db.execSQL("DELETE FROM `historylessoninfo`");
      _db.execSQL("DELETE FROM `sessionplaybackinfo`");
      _db.execSQL("DELETE FROM `recommendanswerinfo`");
      _db.execSQL("DELETE FROM `local_exercise_info`");
      // Reached only after all nine deletes have succeeded; this is what makes endTransaction()
      // commit instead of roll back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction() so the deletes are committed first. A full checkpoint copies
      // the write-ahead log back into the main file, and the returned cursor is closed right away
      // because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when _db.inTransaction() returns false. When it returns true, the rows are still gone
      // but the file is not compacted.
      if (!_db.inTransaction()) {
        // SQLite rejects VACUUM inside an open transaction. If the caller was already inside a
        // transaction, endTransaction() above only closed the inner level, and this step is
        // skipped.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Names the tables whose changes the InvalidationTracker watches; onOpen() later passes it the
   * open database through internalInitInvalidationTracker().
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // This list must name the same tables as the CREATE statements in createAllTables(). A table left out here
    // would not be tracked.
    return new InvalidationTracker(this, "course","rateinfo","questionelement","judgeelement","homeworkinfo","historylessoninfo","sessionplaybackinfo","recommendanswerinfo","local_exercise_info");
  }

  /**
   * Builds the open helper in three steps: a RoomOpenHelper callback that holds the schema logic,
   * a configuration that carries the context, file name and that callback, and a helper made by
   * the configuration's factory.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the identity hash and legacy hash that RoomOpenHelper
    // compares with the value stored in room_master_table. The identity hash must stay equal to
    // the string written in createAllTables().
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(28) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS turns each CREATE into a no-op when the table already exists. Because id
        // is AUTOINCREMENT, clearAllTables() does not restart numbering: if the largest id ever
        // used was 10, the next row inserted after clearing gets 11.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseType` INTEGER NOT NULL, `rotateAngle` REAL NOT NULL, `currentIndex` INTEGER NOT NULL, `title` TEXT NOT NULL, `originId` TEXT NOT NULL, `courseJsonStr` TEXT NOT NULL)");
        // rateinfo is keyed on pageIndex alone, so the table holds at most one row per page index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rateinfo` (`pageIndex` INTEGER NOT NULL, `picId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, PRIMARY KEY(`pageIndex`))");
        // left, top, right and bottom are quoted with backticks because LEFT and RIGHT are SQL
        // keywords; the same quoting is needed in any query that names them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questionelement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `left` INTEGER NOT NULL, `top` INTEGER NOT NULL, `right` INTEGER NOT NULL, `bottom` INTEGER NOT NULL, `courseDetailJson` TEXT NOT NULL)");
        // Same four box columns and AUTOINCREMENT key as questionelement; only the last column
        // differs, an INTEGER imageNumber in place of a TEXT column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `judgeelement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `left` INTEGER NOT NULL, `top` INTEGER NOT NULL, `right` INTEGER NOT NULL, `bottom` INTEGER NOT NULL, `imageNumber` INTEGER NOT NULL)");
        // The key is composite, and the order written in PRIMARY KEY(...) is the order
        // validateMigration() checks through the position numbers it gives these four columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `homeworkinfo` (`homeworkId` TEXT NOT NULL, `homeworkType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `homeworkQuestionId` TEXT NOT NULL, `homeworkDetail` TEXT NOT NULL, `tempAnswer` TEXT NOT NULL, PRIMARY KEY(`homeworkId`, `position`, `homeworkQuestionId`, `homeworkType`))");
        // `order` is a keyword and needs backticks; lessonId alone is the key, so a lesson is
        // stored at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `historylessoninfo` (`name` TEXT NOT NULL, `lessonType` INTEGER NOT NULL, `subject` TEXT NOT NULL, `lessonId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `teacherFamilyName` TEXT NOT NULL, `order` INTEGER NOT NULL, `status` INTEGER NOT NULL, `total` INTEGER NOT NULL, `currentProgress` INTEGER NOT NULL, `sessionIds` TEXT NOT NULL, PRIMARY KEY(`lessonId`))");
        // Only sessionId is the key, so lessonId does not set a row apart: two rows with the same
        // sessionId under different lessons collide.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sessionplaybackinfo` (`lessonId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `videoSize` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`sessionId`))");
        // One row per practiseId; the other three columns are all NOT NULL, so every insert must
        // supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recommendanswerinfo` (`practiseId` TEXT NOT NULL, `duration` INTEGER NOT NULL, `answerInfo` TEXT NOT NULL, `commitToCommented` INTEGER NOT NULL, PRIMARY KEY(`practiseId`))");
        // `index` is a keyword and needs backticks; each questionId appears at most once across
        // all practiceId values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_exercise_info` (`questionId` TEXT NOT NULL, `practiceId` TEXT NOT NULL, `index` INTEGER NOT NULL, `questionType` INTEGER NOT NULL, `questionSourceType` INTEGER NOT NULL, `modelType` TEXT NOT NULL, `studentAnswer` TEXT NOT NULL, `rightAnswer` TEXT NOT NULL, `duration` INTEGER NOT NULL, `commentResult` INTEGER NOT NULL, `score` INTEGER NOT NULL, PRIMARY KEY(`questionId`))");
        // Room's bookkeeping table, kept apart from the nine entity tables. dropAllTables() leaves
        // it in place and clearAllTables() does not touch it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row: running createAllTables() again
        // replaces the stored hash rather than adding a second row. The value must match the
        // identity hash passed to RoomOpenHelper, or later opens of the file fail the integrity
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2fa038cd058eafc30c832dbae569d3af\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity tables. room_master_table is left in place and is rewritten by the
        // INSERT OR REPLACE in createAllTables().
        _db.execSQL("DROP TABLE IF EXISTS `course`");
        // IF EXISTS lets the drop go ahead when a table is missing from an older file. A table
        // left out of this list would keep its old layout after a drop-and-create, because the
        // CREATE statements skip tables that already exist.
        _db.execSQL("DROP TABLE IF EXISTS `rateinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `questionelement`");
        _db.execSQL("DROP TABLE IF EXISTS `judgeelement`");
        _db.execSQL("DROP TABLE IF EXISTS `homeworkinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `historylessoninfo`");
        _db.execSQL("DROP TABLE IF EXISTS `sessionplaybackinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `recommendanswerinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `local_exercise_info`");
      }

      // Runs only when the database file is new, after the tables exist, and passes the fresh
      // database to each registered callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The callback list mCallbacks may be null, and then no callback runs. The size is read once before
        // the loop, so callbacks added during the loop are not called.
        if (AFDDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AFDDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AFDDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, not only the first.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The field is assigned before internalInitInvalidationTracker(_db) and before the callbacks run. Keep that order
        // when editing.
        AFDDataBase_Impl.this.mDatabase = _db;
        // Sets up tracking before the callbacks below run, so the tracker is ready before any
        // callback touches the tables.
        AFDDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (AFDDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AFDDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AFDDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks each table in turn, starting with course: it builds the expected TableInfo from a
      // column map, empty foreign key and index sets and the table name, reads the live table with
      // TableInfo.read(), and compares the two. The first mismatch throws IllegalStateException
      // naming the table and its entity class, with both descriptions. If all nine match, the
      // method returns normally.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity equals the column count. With the default load factor of 0.75, 7
        // rounds up to 8 buckets with a threshold of 6, so the seventh put resizes the map once;
        // this affects only speed.
        final HashMap<String, TableInfo.Column> _columnsCourse = new HashMap<String, TableInfo.Column>(7);
        // The last argument is the column's place in the primary key: 0 means not in the key, 1
        // means the first or only key column.
        _columnsCourse.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCourse.put("courseType", new TableInfo.Column("courseType", "INTEGER", true, 0));
        _columnsCourse.put("rotateAngle", new TableInfo.Column("rotateAngle", "REAL", true, 0));
        _columnsCourse.put("currentIndex", new TableInfo.Column("currentIndex", "INTEGER", true, 0));
        _columnsCourse.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsCourse.put("originId", new TableInfo.Column("originId", "TEXT", true, 0));
        _columnsCourse.put("courseJsonStr", new TableInfo.Column("courseJsonStr", "TEXT", true, 0));
        // Empty sets mean the live table is expected to have no foreign keys and no indices; an
        // index added to the CREATE statements alone would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCourse = new TableInfo("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
        // Reads the columns, keys and indices that the opened file really has, rather than what
        // createAllTables() says.
        final TableInfo _existingCourse = TableInfo.read(_db, "course");
        // Fails when, for example, a column's type string here ("INTEGER", "REAL", "TEXT") differs
        // from the type in the CREATE statement, or a NOT NULL flag differs.
        if (! _infoCourse.equals(_existingCourse)) {
          throw new IllegalStateException("Migration didn't properly handle course(com.allalix.hfs.fudao.datasource.channel.db.entities.CourseWare).\n"
                  + " Expected:\n" + _infoCourse + "\n"
                  + " Found:\n" + _existingCourse);
        }
        // Only pageIndex carries key position 1, matching PRIMARY KEY(`pageIndex`).
        final HashMap<String, TableInfo.Column> _columnsRateinfo = new HashMap<String, TableInfo.Column>(4);
        _columnsRateinfo.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 1));
        _columnsRateinfo.put("picId", new TableInfo.Column("picId", "TEXT", true, 0));
        _columnsRateinfo.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsRateinfo.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRateinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRateinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRateinfo = new TableInfo("rateinfo", _columnsRateinfo, _foreignKeysRateinfo, _indicesRateinfo);
        final TableInfo _existingRateinfo = TableInfo.read(_db, "rateinfo");
        if (! _infoRateinfo.equals(_existingRateinfo)) {
          throw new IllegalStateException("Migration didn't properly handle rateinfo(com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo).\n"
                  + " Expected:\n" + _infoRateinfo + "\n"
                  + " Found:\n" + _existingRateinfo);
        }
        // The map keys are raw column names without backticks, so "left" and "right" are written
        // as plain strings here.
        final HashMap<String, TableInfo.Column> _columnsQuestionelement = new HashMap<String, TableInfo.Column>(6);
        _columnsQuestionelement.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuestionelement.put("left", new TableInfo.Column("left", "INTEGER", true, 0));
        _columnsQuestionelement.put("top", new TableInfo.Column("top", "INTEGER", true, 0));
        _columnsQuestionelement.put("right", new TableInfo.Column("right", "INTEGER", true, 0));
        _columnsQuestionelement.put("bottom", new TableInfo.Column("bottom", "INTEGER", true, 0));
        _columnsQuestionelement.put("courseDetailJson", new TableInfo.Column("courseDetailJson", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionelement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionelement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionelement = new TableInfo("questionelement", _columnsQuestionelement, _foreignKeysQuestionelement, _indicesQuestionelement);
        final TableInfo _existingQuestionelement = TableInfo.read(_db, "questionelement");
        if (! _infoQuestionelement.equals(_existingQuestionelement)) {
          throw new IllegalStateException("Migration didn't properly handle questionelement(com.allalix.hfs.fudao.datasource.channel.db.entities.QuestionElement).\n"
                  + " Expected:\n" + _infoQuestionelement + "\n"
                  + " Found:\n" + _existingQuestionelement);
        }
        // Same layout as questionelement except that imageNumber replaces courseDetailJson.
        final HashMap<String, TableInfo.Column> _columnsJudgeelement = new HashMap<String, TableInfo.Column>(6);
        _columnsJudgeelement.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJudgeelement.put("left", new TableInfo.Column("left", "INTEGER", true, 0));
        _columnsJudgeelement.put("top", new TableInfo.Column("top", "INTEGER", true, 0));
        _columnsJudgeelement.put("right", new TableInfo.Column("right", "INTEGER", true, 0));
        _columnsJudgeelement.put("bottom", new TableInfo.Column("bottom", "INTEGER", true, 0));
        _columnsJudgeelement.put("imageNumber", new TableInfo.Column("imageNumber", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJudgeelement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJudgeelement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJudgeelement = new TableInfo("judgeelement", _columnsJudgeelement, _foreignKeysJudgeelement, _indicesJudgeelement);
        final TableInfo _existingJudgeelement = TableInfo.read(_db, "judgeelement");
        if (! _infoJudgeelement.equals(_existingJudgeelement)) {
          throw new IllegalStateException("Migration didn't properly handle judgeelement(com.allalix.hfs.fudao.datasource.channel.db.entities.JudgeElement).\n"
                  + " Expected:\n" + _infoJudgeelement + "\n"
                  + " Found:\n" + _existingJudgeelement);
        }
        // The four key columns carry positions from the PRIMARY KEY clause: homeworkId 1, position
        // 2, homeworkQuestionId 3, homeworkType 4. The map's insertion order does not matter; only
        // these numbers do.
        final HashMap<String, TableInfo.Column> _columnsHomeworkinfo = new HashMap<String, TableInfo.Column>(6);
        _columnsHomeworkinfo.put("homeworkId", new TableInfo.Column("homeworkId", "TEXT", true, 1));
        // homeworkType is declared second in the table but is fourth in the key, hence position 4
        // and not 2.
        _columnsHomeworkinfo.put("homeworkType", new TableInfo.Column("homeworkType", "INTEGER", true, 4));
        _columnsHomeworkinfo.put("position", new TableInfo.Column("position", "INTEGER", true, 2));
        _columnsHomeworkinfo.put("homeworkQuestionId", new TableInfo.Column("homeworkQuestionId", "TEXT", true, 3));
        _columnsHomeworkinfo.put("homeworkDetail", new TableInfo.Column("homeworkDetail", "TEXT", true, 0));
        _columnsHomeworkinfo.put("tempAnswer", new TableInfo.Column("tempAnswer", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeworkinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeworkinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeworkinfo = new TableInfo("homeworkinfo", _columnsHomeworkinfo, _foreignKeysHomeworkinfo, _indicesHomeworkinfo);
        final TableInfo _existingHomeworkinfo = TableInfo.read(_db, "homeworkinfo");
        if (! _infoHomeworkinfo.equals(_existingHomeworkinfo)) {
          throw new IllegalStateException("Migration didn't properly handle homeworkinfo(com.allalix.hfs.fudao.datasource.channel.db.entities.HomeworkAnswerInfo).\n"
                  + " Expected:\n" + _infoHomeworkinfo + "\n"
                  + " Found:\n" + _existingHomeworkinfo);
        }
        // Capacity 11 rounds up to 16 buckets with a threshold of 12, so all eleven columns fit
        // without a resize.
        final HashMap<String, TableInfo.Column> _columnsHistorylessoninfo = new HashMap<String, TableInfo.Column>(11);
        _columnsHistorylessoninfo.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsHistorylessoninfo.put("lessonType", new TableInfo.Column("lessonType", "INTEGER", true, 0));
        _columnsHistorylessoninfo.put("subject", new TableInfo.Column("subject", "TEXT", true, 0));
        _columnsHistorylessoninfo.put("lessonId", new TableInfo.Column("lessonId", "TEXT", true, 1));
        _columnsHistorylessoninfo.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsHistorylessoninfo.put("teacherFamilyName", new TableInfo.Column("teacherFamilyName", "TEXT", true, 0));
        // The keyword column is matched by its bare name "order"; the backticks appear only in
        // SQL.
        _columnsHistorylessoninfo.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsHistorylessoninfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsHistorylessoninfo.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsHistorylessoninfo.put("currentProgress", new TableInfo.Column("currentProgress", "INTEGER", true, 0));
        _columnsHistorylessoninfo.put("sessionIds", new TableInfo.Column("sessionIds", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistorylessoninfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistorylessoninfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistorylessoninfo = new TableInfo("historylessoninfo", _columnsHistorylessoninfo, _foreignKeysHistorylessoninfo, _indicesHistorylessoninfo);
        final TableInfo _existingHistorylessoninfo = TableInfo.read(_db, "historylessoninfo");
        if (! _infoHistorylessoninfo.equals(_existingHistorylessoninfo)) {
          throw new IllegalStateException("Migration didn't properly handle historylessoninfo(com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo).\n"
                  + " Expected:\n" + _infoHistorylessoninfo + "\n"
                  + " Found:\n" + _existingHistorylessoninfo);
        }
        // lessonId has position 0 and sessionId position 1, matching the single-column key in the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSessionplaybackinfo = new HashMap<String, TableInfo.Column>(6);
        _columnsSessionplaybackinfo.put("lessonId", new TableInfo.Column("lessonId", "TEXT", true, 0));
        _columnsSessionplaybackinfo.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 1));
        _columnsSessionplaybackinfo.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", true, 0));
        _columnsSessionplaybackinfo.put("videoSize", new TableInfo.Column("videoSize", "INTEGER", true, 0));
        _columnsSessionplaybackinfo.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsSessionplaybackinfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionplaybackinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionplaybackinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionplaybackinfo = new TableInfo("sessionplaybackinfo", _columnsSessionplaybackinfo, _foreignKeysSessionplaybackinfo, _indicesSessionplaybackinfo);
        final TableInfo _existingSessionplaybackinfo = TableInfo.read(_db, "sessionplaybackinfo");
        if (! _infoSessionplaybackinfo.equals(_existingSessionplaybackinfo)) {
          throw new IllegalStateException("Migration didn't properly handle sessionplaybackinfo(com.allalix.hfs.fudao.datasource.channel.db.entities.SessionPlaybackInfo).\n"
                  + " Expected:\n" + _infoSessionplaybackinfo + "\n"
                  + " Found:\n" + _existingSessionplaybackinfo);
        }
        // This table spells the column practiseId while local_exercise_info uses practiceId; each
        // map must use the same spelling as its own CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRecommendanswerinfo = new HashMap<String, TableInfo.Column>(4);
        _columnsRecommendanswerinfo.put("practiseId", new TableInfo.Column("practiseId", "TEXT", true, 1));
        _columnsRecommendanswerinfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsRecommendanswerinfo.put("answerInfo", new TableInfo.Column("answerInfo", "TEXT", true, 0));
        _columnsRecommendanswerinfo.put("commitToCommented", new TableInfo.Column("commitToCommented", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendanswerinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendanswerinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendanswerinfo = new TableInfo("recommendanswerinfo", _columnsRecommendanswerinfo, _foreignKeysRecommendanswerinfo, _indicesRecommendanswerinfo);
        final TableInfo _existingRecommendanswerinfo = TableInfo.read(_db, "recommendanswerinfo");
        if (! _infoRecommendanswerinfo.equals(_existingRecommendanswerinfo)) {
          throw new IllegalStateException("Migration didn't properly handle recommendanswerinfo(com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo).\n"
                  + " Expected:\n" + _infoRecommendanswerinfo + "\n"
                  + " Found:\n" + _existingRecommendanswerinfo);
        }
        // Last table checked; "index" and "questionId" follow the same raw-name and key-position
        // rules as the tables above.
        final HashMap<String, TableInfo.Column> _columnsLocalExerciseInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsLocalExerciseInfo.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 1));
        _columnsLocalExerciseInfo.put("practiceId", new TableInfo.Column("practiceId", "TEXT", true, 0));
        _columnsLocalExerciseInfo.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsLocalExerciseInfo.put("questionType", new TableInfo.Column("questionType", "INTEGER", true, 0));
        _columnsLocalExerciseInfo.put("questionSourceType", new TableInfo.Column("questionSourceType", "INTEGER", true, 0));
        _columnsLocalExerciseInfo.put("modelType", new TableInfo.Column("modelType", "TEXT", true, 0));
        _columnsLocalExerciseInfo.put("studentAnswer", new TableInfo.Column("studentAnswer", "TEXT", true, 0));
        _columnsLocalExerciseInfo.put("rightAnswer", new TableInfo.Column("rightAnswer", "TEXT", true, 0));
        _columnsLocalExerciseInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsLocalExerciseInfo.put("commentResult", new TableInfo.Column("commentResult", "INTEGER", true, 0));
        _columnsLocalExerciseInfo.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalExerciseInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalExerciseInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalExerciseInfo = new TableInfo("local_exercise_info", _columnsLocalExerciseInfo, _foreignKeysLocalExerciseInfo, _indicesLocalExerciseInfo);
        final TableInfo _existingLocalExerciseInfo = TableInfo.read(_db, "local_exercise_info");
        // When this last comparison passes, every one of the nine tables matched and the method
        // returns without throwing.
        if (! _infoLocalExerciseInfo.equals(_existingLocalExerciseInfo)) {
          throw new IllegalStateException("Migration didn't properly handle local_exercise_info(com.allalix.hfs.fudao.datasource.channel.db.entities.LocalExerciseInfo).\n"
                  + " Expected:\n" + _infoLocalExerciseInfo + "\n"
                  + " Found:\n" + _existingLocalExerciseInfo);
        }
      }
    }, "2fa038cd058eafc30c832dbae569d3af", "25f00b241e3364bdf1532aa25c280145");
    // The callback set here is the RoomOpenHelper above, so the helper's create, upgrade and open
    // events are routed to the delegate methods.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration chooses the concrete SQLite helper. The helper is
    // returned unopened, so the delegate runs only when a database is first requested from it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
