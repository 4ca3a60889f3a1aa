/*
 * Builds and runs the student database on SQLite: it creates, drops, checks and empties nineteen
 * tables, and hands out one DAO object for each table kind, built on first use. When a connection
 * opens, the delegate returned by createOpenDelegate creates any missing tables and checks each
 * table's live shape against an expected column map, stopping at the first table that differs.
 * Every open also starts change tracking on the connection. The same nineteen table names appear
 * in table creation, dropping, schema checking, clearing and change tracking, so adding or
 * renaming a table means editing all of those lists together, along with a DAO field, its accessor
 * and its converter entry. All DAO accessors lock on the same database instance.
 */
package com.allalix.hfs.room.student;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.allalix.hfs.room.student.dao.DownloadFileDao;
import com.allalix.hfs.room.student.dao.DownloadFileDao_Impl;
import com.allalix.hfs.room.student.dao.ErrorExerciseCountDao;
import com.allalix.hfs.room.student.dao.ErrorExerciseCountDao_Impl;
import com.allalix.hfs.room.student.dao.ExerciseResultCountDao;
import com.allalix.hfs.room.student.dao.ExerciseResultCountDao_Impl;
import com.allalix.hfs.room.student.dao.IntelligentExerciseCountDao;
import com.allalix.hfs.room.student.dao.IntelligentExerciseCountDao_Impl;
import com.allalix.hfs.room.student.dao.IntelligentPracticeSubjectOverViewDao;
import com.allalix.hfs.room.student.dao.IntelligentPracticeSubjectOverViewDao_Impl;
import com.allalix.hfs.room.student.dao.LiveCoursesDao;
import com.allalix.hfs.room.student.dao.LiveCoursesDao_Impl;
import com.allalix.hfs.room.student.dao.PaperQuestionAnalysisDao;
import com.allalix.hfs.room.student.dao.PaperQuestionAnalysisDao_Impl;
import com.allalix.hfs.room.student.dao.PaperQuestionDetailDao;
import com.allalix.hfs.room.student.dao.PaperQuestionDetailDao_Impl;
import com.allalix.hfs.room.student.dao.PracticeAnswersDbDao;
import com.allalix.hfs.room.student.dao.PracticeAnswersDbDao_Impl;
import com.allalix.hfs.room.student.dao.PracticeQuestionsDbDao;
import com.allalix.hfs.room.student.dao.PracticeQuestionsDbDao_Impl;
import com.allalix.hfs.room.student.dao.PracticeStatusDbDao;
import com.allalix.hfs.room.student.dao.PracticeStatusDbDao_Impl;
import com.allalix.hfs.room.student.dao.PractiseRecordDbDao;
import com.allalix.hfs.room.student.dao.PractiseRecordDbDao_Impl;
import com.allalix.hfs.room.student.dao.PsychologyTestDbDao;
import com.allalix.hfs.room.student.dao.PsychologyTestDbDao_Impl;
import com.allalix.hfs.room.student.dao.RedPacketDbDao;
import com.allalix.hfs.room.student.dao.RedPacketDbDao_Impl;
import com.allalix.hfs.room.student.dao.RedPacketGoodDbDao;
import com.allalix.hfs.room.student.dao.RedPacketGoodDbDao_Impl;
import com.allalix.hfs.room.student.dao.WeakKnowledgePointDbDao;
import com.allalix.hfs.room.student.dao.WeakKnowledgePointDbDao_Impl;
import com.allalix.hfs.room.student.dao.WrongDetailDbDao;
import com.allalix.hfs.room.student.dao.WrongDetailDbDao_Impl;
import com.allalix.hfs.room.student.dao.WrongSemesterDbDao;
import com.allalix.hfs.room.student.dao.WrongSemesterDbDao_Impl;
import com.allalix.hfs.room.student.dao.WrongSubjectDbDao;
import com.allalix.hfs.room.student.dao.WrongSubjectDbDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclass of StudentDataBase that fills in its abstract DAO accessors and schema hooks; being
 * final, no subclass can override a list of tables or a DAO accessor and let it drift out of step
 * with the others.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StudentDataBase_Impl extends StudentDataBase {
  // Holds the DownloadFileDao built by downloadFileDao(); null until that method first runs, and
  // volatile so the unlocked read there sees a fully built object.
  public volatile DownloadFileDao _downloadFileDao;

  // Cache for errorExerciseCountDao(); starts null and is assigned once, under the instance lock.
  public volatile ErrorExerciseCountDao _errorExerciseCountDao;

  // Cache for exerciseResultCountDao(); stays null until the first call and never changes after
  // it.
  public volatile ExerciseResultCountDao _exerciseResultCountDao;

  // Cache for intelligentExerciseCountDao(); it is written under the shared lock and read without
  // it, which is why it is volatile.
  public volatile IntelligentExerciseCountDao _intelligentExerciseCountDao;

  // Cache for intelligentPracticeSubjectOverViewDao(); null means the DAO has not been built yet.
  public volatile IntelligentPracticeSubjectOverViewDao _intelligentPracticeSubjectOverViewDao;

  // Cache for paperQuestionAnalysisDao(); it is assigned once per database instance.
  public volatile PaperQuestionAnalysisDao _paperQuestionAnalysisDao;

  // Cache for paperQuestionDetailDao(); it is assigned once per database instance.
  public volatile PaperQuestionDetailDao _paperQuestionDetailDao;

  // Cache for liveCoursesDao(); it is null until that accessor first runs.
  public volatile LiveCoursesDao _liveCoursesDao;

  // Cache for practiseRecordDbDao(); it is null until that accessor first runs.
  public volatile PractiseRecordDbDao _practiseRecordDbDao;

  // Cache for practiceQuestionsDbDao(); volatile so that a reader on another thread never sees a
  // half-built object.
  public volatile PracticeQuestionsDbDao _practiceQuestionsDbDao;

  // Cache for practiceAnswersDbDao(); volatile so that a reader on another thread never sees a
  // half-built object.
  public volatile PracticeAnswersDbDao _practiceAnswersDbDao;

  // Cache for practiceStatusDbDao(); it is assigned once, inside the synchronized block of its
  // accessor.
  public volatile PracticeStatusDbDao _practiceStatusDbDao;

  // Cache for wrongSubjectDbDao(); it is assigned once, inside the synchronized block of its
  // accessor.
  public volatile WrongSubjectDbDao _wrongSubjectDbDao;

  // Cache for wrongSemesterDbDao(); it stays null until the first call.
  public volatile WrongSemesterDbDao _wrongSemesterDbDao;

  // Cache for wrongDetailDbDao(); it stays null until the first call.
  public volatile WrongDetailDbDao _wrongDetailDbDao;

  // Cache for weakKnowledgePointDbDao(); it is set under the instance lock and read without it.
  public volatile WeakKnowledgePointDbDao _weakKnowledgePointDbDao;

  // Cache for psychologyTestDbDao(); it is set under the instance lock and read without it.
  public volatile PsychologyTestDbDao _psychologyTestDbDao;

  // Cache for redPacketGoodDbDao(); it is built once per database instance.
  public volatile RedPacketGoodDbDao _redPacketGoodDbDao;

  // Cache for redPacketDbDao(); it is built once per database instance.
  public volatile RedPacketDbDao _redPacketDbDao;

  // Supplies the delegate that Room drives while opening the database: creating tables, starting
  // tracking on each open, preparing for migrations and checking the schema.
  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // Schema version 1 is the first argument. The second argument must stay equal to the identity
    // string that createAllTables writes into room_master_table, because the stored value is what
    // later opens compare against.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "277dc7d39d1160aa2523b7f7681f4a59", "53289a38178e67f19063955847328333") {
      // Runs for a database with no tables yet. Each statement uses IF NOT EXISTS, so running it
      // against a file that already has one of these tables leaves that table's rows and shape as
      // they are.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Nine columns. The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a null id
        // makes SQLite assign the next row id, and an id already used is not handed out again,
        // even after its row is deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `intelligent_practice_subject_over_view_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `subject` INTEGER, `tryLeft` INTEGER, `planMemberNum` INTEGER, `isJoined` INTEGER, `latestUnfinishedPracticeId` TEXT, `latestFinishedPracticeId` TEXT, `weakKnowledgeSize` INTEGER, `weakKnowledgePointScore` REAL)");
        // Ten columns with an auto-assigned id. The start and end times are stored as INTEGER, and
        // difficultyInfos and time as TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `intelligent_exercise_count_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `startTime` INTEGER, `endTime` INTEGER, `practiceQuestionCount` INTEGER, `practiceRightCount` INTEGER, `practiceWrongCount` INTEGER, `difficultyInfos` TEXT, `time` TEXT, `dateType` INTEGER, `targetType` INTEGER)");
        // The key here is a TEXT column, questionId, declared NOT NULL. SQLite lets a non-integer
        // primary key hold NULL unless it is told otherwise, so without NOT NULL several rows
        // could share a null key. The scores manfen, classScoreRate, gradeScoreRate and score are
        // REAL, while scoreS is TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `paper_question_detail_table_v1` (`questionId` TEXT NOT NULL, `examId` TEXT, `paperId` TEXT, `name` TEXT, `scoreS` TEXT, `manfen` REAL, `notSelect` INTEGER, `type` INTEGER, `additionalType` INTEGER, `pictures` TEXT, `myAnswer` TEXT, `answer` TEXT, `myAnswerPics` TEXT, `xbAnswerPics` TEXT, `notePics` TEXT, `noteText` TEXT, `remark` TEXT, `remark2` TEXT, `classScoreRate` REAL, `gradeScoreRate` REAL, `classAnswerDetails` TEXT, `difficulty` INTEGER, `isWrong` INTEGER, `knowledges` TEXT, `questionStatistics` TEXT, `score` REAL, PRIMARY KEY(`questionId`))");
        // Four columns keyed by a NOT NULL TEXT paperId. An insert that reuses a paperId clashes
        // with the existing row instead of adding a second one.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `paper_question_analysis_table_v2` (`paperId` TEXT NOT NULL, `examId` TEXT, `questionStatUnlocked` INTEGER, `show` INTEGER, PRIMARY KEY(`paperId`))");
        // Nine columns with an auto-assigned id. canRaise is REAL and knowledgeInfos is TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `exercise_result_count_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `startTime` INTEGER, `endTime` INTEGER, `practiceKnowledgeCount` INTEGER, `canRaise` REAL, `knowledgeInfos` TEXT, `time` TEXT, `dateType` INTEGER, `targetType` INTEGER)");
        // The id column comes last in the column list, but SQLite still treats it as the
        // auto-assigned row key. questionId is a plain INTEGER here, not a key, so the same
        // question may appear in many rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `practice_questions_table` (`questionId` INTEGER, `practiceId` TEXT, `knowledgeId` INTEGER, `knowledgeName` TEXT, `type` TEXT, `levelBefore` INTEGER, `levelAfter` INTEGER, `difficulty` INTEGER, `questionObj` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Sixteen columns with id last as the auto-assigned key. practiceId is TEXT and is not
        // unique, so several records may share it.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `practise_record_table` (`practiseType` INTEGER, `practiceId` TEXT, `time` INTEGER, `subject` INTEGER, `teacherId` TEXT, `teacherName` TEXT, `teacherAvatar` TEXT, `content` TEXT, `deadline` INTEGER, `submitStatus` INTEGER, `correctStatus` INTEGER, `payStatus` INTEGER, `totalCount` INTEGER, `rightCount` INTEGER, `knowledgeName` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Keyed by a NOT NULL TEXT id rather than a number. The three sizes, size, currentSize and
        // totalSize, are INTEGER, which in SQLite holds up to 64-bit values.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `download_file_table` (`id` TEXT NOT NULL, `name` TEXT, `size` INTEGER, `attribute` INTEGER, `url` TEXT, `status` INTEGER, `currentSize` INTEGER, `totalSize` INTEGER, `localPath` TEXT, `lastModifyTime` INTEGER, PRIMARY KEY(`id`))");
        // Nine columns with an auto-assigned id. The three count columns are plain nullable
        // INTEGERs.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `error_exercise_count_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `startTime` INTEGER, `endTime` INTEGER, `cuotiUsageCount` INTEGER, `masterCuotiCount` INTEGER, `addNoteCount` INTEGER, `time` TEXT, `dateType` INTEGER, `targetType` INTEGER)");
        // Twenty-two columns. courseId is TEXT but not a key; the row key is the trailing
        // auto-assigned id, so the same courseId can be stored more than once. The price and
        // discount columns are REAL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `live_courses_table` (`courseId` TEXT, `name` TEXT, `startTime` INTEGER, `endTime` INTEGER, `lastModifyTime` INTEGER, `offShelfCountDown` INTEGER, `sessionCount` INTEGER, `grade` TEXT, `subject` TEXT, `teacherInfo` TEXT, `teacherInfos` TEXT, `price` REAL, `promotionPrice` REAL, `liveCourseMemberPrice` REAL, `memberDiscount` REAL, `studentNumber` INTEGER, `studentNumberLimit` INTEGER, `isSignedUp` INTEGER, `type` INTEGER, `tabCode` INTEGER, `commonDiscount` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Thirteen columns with id last as the auto-assigned key. score is REAL, isCorrect is
        // INTEGER, and answers and questionAnswerObj are TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `practice_answers_table` (`practiceId` TEXT, `questionId` INTEGER, `knowledgeId` INTEGER, `knowledgeName` TEXT, `type` TEXT, `levelBefore` INTEGER, `levelAfter` INTEGER, `difficulty` INTEGER, `answers` TEXT, `score` REAL, `isCorrect` INTEGER, `questionAnswerObj` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Seven columns: practiceId, questionId, answers, startTime, duration and score, plus the
        // trailing auto-assigned id. None of them is unique apart from id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `practice_status_table` (`practiceId` TEXT, `questionId` INTEGER, `answers` TEXT, `startTime` INTEGER, `duration` INTEGER, `score` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Six columns. subject is a nullable TEXT column with no uniqueness rule, so several rows
        // may name the same subject.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `wrong_subject_table` (`subject` TEXT, `noReview` INTEGER, `rank` TEXT, `isNewWrongRead` INTEGER, `examList` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Five columns: subject, name, two INTEGER counts and the auto-assigned id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `wrong_semester_table` (`subject` TEXT, `name` TEXT, `wrongNum` INTEGER, `reviewNum` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The widest table here, with thirty-four columns. It leads with the auto-assigned id;
        // questionId and paperId are plain TEXT, not keys.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `wrong_detail_table_v1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `subject` TEXT, `questionId` TEXT, `semesterName` TEXT, `examName` TEXT, `examTime` INTEGER, `examId` TEXT, `examType` INTEGER, `remark` TEXT, `remark2` TEXT, `name` TEXT, `shortName` TEXT, `score` REAL, `realScore` REAL, `type` INTEGER, `myAnswer` TEXT, `answer` TEXT, `knowledge` TEXT, `knowledges` TEXT, `master` INTEGER, `notePics` TEXT, `noteTxt` TEXT, `classNum` INTEGER, `classScore` REAL, `classManFen` INTEGER, `gradeNum` INTEGER, `gradeScore` REAL, `gradeManFen` INTEGER, `pictures` TEXT, `myAnswers` TEXT, `xbAnswers` TEXT, `notSelect` INTEGER, `questionType` INTEGER, `paperId` TEXT)");
        // Seven columns. knowledgeId is an INTEGER with no unique constraint, and score and chance
        // are REAL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `weak_knowledge_point_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `knowledgeId` INTEGER, `subject` TEXT, `name` TEXT, `score` REAL, `chance` REAL, `level` INTEGER)");
        // Six columns: the auto-assigned id, then no, title, progress, genTime and a TEXT data
        // column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `psychology_test_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `no` TEXT, `title` TEXT, `progress` INTEGER, `genTime` INTEGER, `data` TEXT)");
        // Six columns. couponId is nullable TEXT and is not tied to red_packet_table by any
        // foreign key, so rows here can name coupons that have no matching row there.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `red_packet_good_table` (`couponId` TEXT, `limitation` INTEGER, `goodType` INTEGER, `goodNo` TEXT, `goodName` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Eighteen columns keyed by a NOT NULL TEXT couponId, so each coupon id fits at most one
        // row in this table.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `red_packet_table` (`couponId` TEXT NOT NULL, `type` INTEGER, `goodType` INTEGER, `goodNo` TEXT, `goodName` TEXT, `discountType` INTEGER, `discountValue` REAL, `expireTill` INTEGER, `receiveTime` INTEGER, `roleType` INTEGER, `useStatus` INTEGER, `till` INTEGER, `duration` TEXT, `subject` INTEGER, `goods` TEXT, `restrictType` INTEGER, `restrictValue` REAL, `availableStartTime` INTEGER, PRIMARY KEY(`couponId`))");
        // Creates the bookkeeping table that holds the schema identity string. It is not among the
        // nineteen entity tables, and dropAllTables leaves it in place.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one row, overwriting any earlier
        // identity. The string must match the second argument given to RoomOpenDelegate above.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '277dc7d39d1160aa2523b7f7681f4a59')");
      }

      // Drops the nineteen entity tables one by one. IF EXISTS lets a partly built database be
      // cleared without an error. room_master_table is not dropped here.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // The drop order matches the creation order. With no foreign keys between these tables,
        // the order has no effect on the result.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `intelligent_practice_subject_over_view_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `intelligent_exercise_count_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `paper_question_detail_table_v1`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `paper_question_analysis_table_v2`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `exercise_result_count_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `practice_questions_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `practise_record_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `download_file_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `error_exercise_count_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `live_courses_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `practice_answers_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `practice_status_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `wrong_subject_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `wrong_semester_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `wrong_detail_table_v1`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `weak_knowledge_point_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `psychology_test_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `red_packet_good_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `red_packet_table`");
      }

      // Left empty: nothing extra runs after the tables are first created.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs each time a connection is opened, after creation or migration has finished.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts change tracking on this connection for the tables given to
        // createInvalidationTracker; without it, observers of these tables would not be told about
        // writes.
        StudentDataBase_Impl.this.internalInitInvalidationTracker(connection);
      }

      // Runs before any migration steps. The library call removes the triggers that keep full-text
      // search tables in sync, so migration statements run without them.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Left empty: nothing extra runs after migrations finish.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Checks the live schema against what the entities expect, one table at a time in a fixed
      // order. It returns at the first table that differs, so the message names only that table
      // and the tables after it are not checked. For each table it builds the expected column map,
      // empty foreign-key and index sets and a TableInfo, reads the real shape from the
      // connection, and compares the two with equals. Success comes only after all nineteen match.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each TableInfo.Column gives the column name, SQL type, not-null flag, position in the
        // primary key (0 if not part of it), default value (null here), and where the expectation
        // came from. The map is keyed by name, so column order does not affect the check. A size
        // of 9 is only a sizing hint: HashMap rounds it up to 16 buckets, which hold 12 entries
        // before growing, so the nine puts here do not cause a resize.
        final Map<String, TableInfo.Column> _columnsIntelligentPracticeSubjectOverViewTable = new HashMap<String, TableInfo.Column>(9);
        // Key position 1 marks id as the first and only column of the primary key. The not-null
        // flag is false, matching the CREATE statement, which gives this column no NOT NULL.
        _columnsIntelligentPracticeSubjectOverViewTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("subject", new TableInfo.Column("subject", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("tryLeft", new TableInfo.Column("tryLeft", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("planMemberNum", new TableInfo.Column("planMemberNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("isJoined", new TableInfo.Column("isJoined", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("latestUnfinishedPracticeId", new TableInfo.Column("latestUnfinishedPracticeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("latestFinishedPracticeId", new TableInfo.Column("latestFinishedPracticeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("weakKnowledgeSize", new TableInfo.Column("weakKnowledgeSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentPracticeSubjectOverViewTable.put("weakKnowledgePointScore", new TableInfo.Column("weakKnowledgePointScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets state that this table has no foreign keys or indices; these sets are part of
        // what is compared.
        final Set<TableInfo.ForeignKey> _foreignKeysIntelligentPracticeSubjectOverViewTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesIntelligentPracticeSubjectOverViewTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIntelligentPracticeSubjectOverViewTable = new TableInfo("intelligent_practice_subject_over_view_table", _columnsIntelligentPracticeSubjectOverViewTable, _foreignKeysIntelligentPracticeSubjectOverViewTable, _indicesIntelligentPracticeSubjectOverViewTable);
        // Reads the table's real columns, keys and indices from the open connection, so a table
        // that was changed outside these statements shows up here.
        final TableInfo _existingIntelligentPracticeSubjectOverViewTable = TableInfo.read(connection, "intelligent_practice_subject_over_view_table");
        // Any difference in column name, type, nullability or key position makes equals false.
        if (!_infoIntelligentPracticeSubjectOverViewTable.equals(_existingIntelligentPracticeSubjectOverViewTable)) {
          // The failure message gives the table name, the entity class in parentheses, and then
          // the expected and found descriptions, so the columns that differ can be read off
          // directly.
          return new RoomOpenDelegate.ValidationResult(false, "intelligent_practice_subject_over_view_table(com.allalix.hfs.room.student.entities.IntelligentPracticeSubjectOverViewDb).\n"
                  + " Expected:\n" + _infoIntelligentPracticeSubjectOverViewTable + "\n"
                  + " Found:\n" + _existingIntelligentPracticeSubjectOverViewTable);
        }
        // Ten expected columns; id is the only key column, at position 1.
        final Map<String, TableInfo.Column> _columnsIntelligentExerciseCountTable = new HashMap<String, TableInfo.Column>(10);
        _columnsIntelligentExerciseCountTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("practiceQuestionCount", new TableInfo.Column("practiceQuestionCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("practiceRightCount", new TableInfo.Column("practiceRightCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("practiceWrongCount", new TableInfo.Column("practiceWrongCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("difficultyInfos", new TableInfo.Column("difficultyInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("dateType", new TableInfo.Column("dateType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntelligentExerciseCountTable.put("targetType", new TableInfo.Column("targetType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysIntelligentExerciseCountTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesIntelligentExerciseCountTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIntelligentExerciseCountTable = new TableInfo("intelligent_exercise_count_table", _columnsIntelligentExerciseCountTable, _foreignKeysIntelligentExerciseCountTable, _indicesIntelligentExerciseCountTable);
        final TableInfo _existingIntelligentExerciseCountTable = TableInfo.read(connection, "intelligent_exercise_count_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoIntelligentExerciseCountTable.equals(_existingIntelligentExerciseCountTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "intelligent_exercise_count_table(com.allalix.hfs.room.student.entities.IntelligentExerciseCountDb).\n"
                  + " Expected:\n" + _infoIntelligentExerciseCountTable + "\n"
                  + " Found:\n" + _existingIntelligentExerciseCountTable);
        }
        // Twenty-six expected columns. A size of 26 rounds up to 64 buckets with room for 48
        // entries, so the map does not grow while being filled.
        final Map<String, TableInfo.Column> _columnsPaperQuestionDetailTableV1 = new HashMap<String, TableInfo.Column>(26);
        // questionId is both not-null and key position 1, matching TEXT NOT NULL PRIMARY KEY in
        // the CREATE statement; if the stored table lacked NOT NULL, this check would fail.
        _columnsPaperQuestionDetailTableV1.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("examId", new TableInfo.Column("examId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("paperId", new TableInfo.Column("paperId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("scoreS", new TableInfo.Column("scoreS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("manfen", new TableInfo.Column("manfen", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("notSelect", new TableInfo.Column("notSelect", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("additionalType", new TableInfo.Column("additionalType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("pictures", new TableInfo.Column("pictures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("myAnswer", new TableInfo.Column("myAnswer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("myAnswerPics", new TableInfo.Column("myAnswerPics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("xbAnswerPics", new TableInfo.Column("xbAnswerPics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("notePics", new TableInfo.Column("notePics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("noteText", new TableInfo.Column("noteText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("remark2", new TableInfo.Column("remark2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("classScoreRate", new TableInfo.Column("classScoreRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("gradeScoreRate", new TableInfo.Column("gradeScoreRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("classAnswerDetails", new TableInfo.Column("classAnswerDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("isWrong", new TableInfo.Column("isWrong", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("knowledges", new TableInfo.Column("knowledges", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("questionStatistics", new TableInfo.Column("questionStatistics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionDetailTableV1.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPaperQuestionDetailTableV1 = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPaperQuestionDetailTableV1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaperQuestionDetailTableV1 = new TableInfo("paper_question_detail_table_v1", _columnsPaperQuestionDetailTableV1, _foreignKeysPaperQuestionDetailTableV1, _indicesPaperQuestionDetailTableV1);
        final TableInfo _existingPaperQuestionDetailTableV1 = TableInfo.read(connection, "paper_question_detail_table_v1");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoPaperQuestionDetailTableV1.equals(_existingPaperQuestionDetailTableV1)) {
          return new RoomOpenDelegate.ValidationResult(false, "paper_question_detail_table_v1(com.allalix.hfs.room.student.entities.PaperQuestionDetailDb).\n"
                  + " Expected:\n" + _infoPaperQuestionDetailTableV1 + "\n"
                  + " Found:\n" + _existingPaperQuestionDetailTableV1);
        }
        // Four expected columns; paperId is the NOT NULL key at position 1.
        final Map<String, TableInfo.Column> _columnsPaperQuestionAnalysisTableV2 = new HashMap<String, TableInfo.Column>(4);
        _columnsPaperQuestionAnalysisTableV2.put("paperId", new TableInfo.Column("paperId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionAnalysisTableV2.put("examId", new TableInfo.Column("examId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionAnalysisTableV2.put("questionStatUnlocked", new TableInfo.Column("questionStatUnlocked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperQuestionAnalysisTableV2.put("show", new TableInfo.Column("show", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPaperQuestionAnalysisTableV2 = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPaperQuestionAnalysisTableV2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaperQuestionAnalysisTableV2 = new TableInfo("paper_question_analysis_table_v2", _columnsPaperQuestionAnalysisTableV2, _foreignKeysPaperQuestionAnalysisTableV2, _indicesPaperQuestionAnalysisTableV2);
        final TableInfo _existingPaperQuestionAnalysisTableV2 = TableInfo.read(connection, "paper_question_analysis_table_v2");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoPaperQuestionAnalysisTableV2.equals(_existingPaperQuestionAnalysisTableV2)) {
          return new RoomOpenDelegate.ValidationResult(false, "paper_question_analysis_table_v2(com.allalix.hfs.room.student.entities.PaperQuestionAnalysisDb).\n"
                  + " Expected:\n" + _infoPaperQuestionAnalysisTableV2 + "\n"
                  + " Found:\n" + _existingPaperQuestionAnalysisTableV2);
        }
        // Nine expected columns, following the same pattern as the other count tables: an
        // auto-assigned id key plus nullable fields.
        final Map<String, TableInfo.Column> _columnsExerciseResultCountTable = new HashMap<String, TableInfo.Column>(9);
        _columnsExerciseResultCountTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("practiceKnowledgeCount", new TableInfo.Column("practiceKnowledgeCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("canRaise", new TableInfo.Column("canRaise", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("knowledgeInfos", new TableInfo.Column("knowledgeInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("dateType", new TableInfo.Column("dateType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExerciseResultCountTable.put("targetType", new TableInfo.Column("targetType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysExerciseResultCountTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesExerciseResultCountTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExerciseResultCountTable = new TableInfo("exercise_result_count_table", _columnsExerciseResultCountTable, _foreignKeysExerciseResultCountTable, _indicesExerciseResultCountTable);
        final TableInfo _existingExerciseResultCountTable = TableInfo.read(connection, "exercise_result_count_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoExerciseResultCountTable.equals(_existingExerciseResultCountTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "exercise_result_count_table(com.allalix.hfs.room.student.entities.ExerciseResultCountDb).\n"
                  + " Expected:\n" + _infoExerciseResultCountTable + "\n"
                  + " Found:\n" + _existingExerciseResultCountTable);
        }
        // id is put last to follow the CREATE statement, but since the map is keyed by name its
        // place has no effect; only its key position of 1 matters.
        final Map<String, TableInfo.Column> _columnsPracticeQuestionsTable = new HashMap<String, TableInfo.Column>(10);
        _columnsPracticeQuestionsTable.put("questionId", new TableInfo.Column("questionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("practiceId", new TableInfo.Column("practiceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("knowledgeId", new TableInfo.Column("knowledgeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("knowledgeName", new TableInfo.Column("knowledgeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("levelBefore", new TableInfo.Column("levelBefore", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("levelAfter", new TableInfo.Column("levelAfter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("questionObj", new TableInfo.Column("questionObj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeQuestionsTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPracticeQuestionsTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPracticeQuestionsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPracticeQuestionsTable = new TableInfo("practice_questions_table", _columnsPracticeQuestionsTable, _foreignKeysPracticeQuestionsTable, _indicesPracticeQuestionsTable);
        final TableInfo _existingPracticeQuestionsTable = TableInfo.read(connection, "practice_questions_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoPracticeQuestionsTable.equals(_existingPracticeQuestionsTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "practice_questions_table(com.allalix.hfs.room.student.entities.PracticeQuestionsDb).\n"
                  + " Expected:\n" + _infoPracticeQuestionsTable + "\n"
                  + " Found:\n" + _existingPracticeQuestionsTable);
        }
        // Sixteen expected columns. A size of 16 rounds up to 16 buckets, whose threshold is 12,
        // so this map resizes once while being filled; that changes nothing about the comparison.
        final Map<String, TableInfo.Column> _columnsPractiseRecordTable = new HashMap<String, TableInfo.Column>(16);
        _columnsPractiseRecordTable.put("practiseType", new TableInfo.Column("practiseType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("practiceId", new TableInfo.Column("practiceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("subject", new TableInfo.Column("subject", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("teacherId", new TableInfo.Column("teacherId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("teacherName", new TableInfo.Column("teacherName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("teacherAvatar", new TableInfo.Column("teacherAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("deadline", new TableInfo.Column("deadline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("submitStatus", new TableInfo.Column("submitStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("correctStatus", new TableInfo.Column("correctStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("payStatus", new TableInfo.Column("payStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("rightCount", new TableInfo.Column("rightCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("knowledgeName", new TableInfo.Column("knowledgeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPractiseRecordTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPractiseRecordTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPractiseRecordTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPractiseRecordTable = new TableInfo("practise_record_table", _columnsPractiseRecordTable, _foreignKeysPractiseRecordTable, _indicesPractiseRecordTable);
        final TableInfo _existingPractiseRecordTable = TableInfo.read(connection, "practise_record_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoPractiseRecordTable.equals(_existingPractiseRecordTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "practise_record_table(com.allalix.hfs.room.student.entities.PractiseRecordDb).\n"
                  + " Expected:\n" + _infoPractiseRecordTable + "\n"
                  + " Found:\n" + _existingPractiseRecordTable);
        }
        // Ten expected columns, with a TEXT id that is not-null and at key position 1.
        final Map<String, TableInfo.Column> _columnsDownloadFileTable = new HashMap<String, TableInfo.Column>(10);
        _columnsDownloadFileTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("attribute", new TableInfo.Column("attribute", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("currentSize", new TableInfo.Column("currentSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadFileTable.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDownloadFileTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDownloadFileTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadFileTable = new TableInfo("download_file_table", _columnsDownloadFileTable, _foreignKeysDownloadFileTable, _indicesDownloadFileTable);
        final TableInfo _existingDownloadFileTable = TableInfo.read(connection, "download_file_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoDownloadFileTable.equals(_existingDownloadFileTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "download_file_table(com.allalix.hfs.room.student.entities.DownloadFileDb).\n"
                  + " Expected:\n" + _infoDownloadFileTable + "\n"
                  + " Found:\n" + _existingDownloadFileTable);
        }
        // Nine expected columns with an auto-assigned id key.
        final Map<String, TableInfo.Column> _columnsErrorExerciseCountTable = new HashMap<String, TableInfo.Column>(9);
        _columnsErrorExerciseCountTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("cuotiUsageCount", new TableInfo.Column("cuotiUsageCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("masterCuotiCount", new TableInfo.Column("masterCuotiCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("addNoteCount", new TableInfo.Column("addNoteCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("dateType", new TableInfo.Column("dateType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorExerciseCountTable.put("targetType", new TableInfo.Column("targetType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysErrorExerciseCountTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesErrorExerciseCountTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoErrorExerciseCountTable = new TableInfo("error_exercise_count_table", _columnsErrorExerciseCountTable, _foreignKeysErrorExerciseCountTable, _indicesErrorExerciseCountTable);
        final TableInfo _existingErrorExerciseCountTable = TableInfo.read(connection, "error_exercise_count_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoErrorExerciseCountTable.equals(_existingErrorExerciseCountTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "error_exercise_count_table(com.allalix.hfs.room.student.entities.ErrorExerciseCountDb).\n"
                  + " Expected:\n" + _infoErrorExerciseCountTable + "\n"
                  + " Found:\n" + _existingErrorExerciseCountTable);
        }
        // Twenty-two expected columns. courseId has key position 0, so it is not part of the key;
        // only the trailing id is.
        final Map<String, TableInfo.Column> _columnsLiveCoursesTable = new HashMap<String, TableInfo.Column>(22);
        _columnsLiveCoursesTable.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("offShelfCountDown", new TableInfo.Column("offShelfCountDown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("sessionCount", new TableInfo.Column("sessionCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("grade", new TableInfo.Column("grade", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("teacherInfo", new TableInfo.Column("teacherInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("teacherInfos", new TableInfo.Column("teacherInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("promotionPrice", new TableInfo.Column("promotionPrice", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("liveCourseMemberPrice", new TableInfo.Column("liveCourseMemberPrice", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("memberDiscount", new TableInfo.Column("memberDiscount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("studentNumber", new TableInfo.Column("studentNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("studentNumberLimit", new TableInfo.Column("studentNumberLimit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("isSignedUp", new TableInfo.Column("isSignedUp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("tabCode", new TableInfo.Column("tabCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("commonDiscount", new TableInfo.Column("commonDiscount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveCoursesTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysLiveCoursesTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesLiveCoursesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLiveCoursesTable = new TableInfo("live_courses_table", _columnsLiveCoursesTable, _foreignKeysLiveCoursesTable, _indicesLiveCoursesTable);
        final TableInfo _existingLiveCoursesTable = TableInfo.read(connection, "live_courses_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoLiveCoursesTable.equals(_existingLiveCoursesTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "live_courses_table(com.allalix.hfs.room.student.entities.LiveCoursesDb).\n"
                  + " Expected:\n" + _infoLiveCoursesTable + "\n"
                  + " Found:\n" + _existingLiveCoursesTable);
        }
        // Thirteen expected columns; id is the single key column, and the rest are nullable.
        final Map<String, TableInfo.Column> _columnsPracticeAnswersTable = new HashMap<String, TableInfo.Column>(13);
        _columnsPracticeAnswersTable.put("practiceId", new TableInfo.Column("practiceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("questionId", new TableInfo.Column("questionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("knowledgeId", new TableInfo.Column("knowledgeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("knowledgeName", new TableInfo.Column("knowledgeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("levelBefore", new TableInfo.Column("levelBefore", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("levelAfter", new TableInfo.Column("levelAfter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("answers", new TableInfo.Column("answers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("isCorrect", new TableInfo.Column("isCorrect", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("questionAnswerObj", new TableInfo.Column("questionAnswerObj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeAnswersTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPracticeAnswersTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPracticeAnswersTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPracticeAnswersTable = new TableInfo("practice_answers_table", _columnsPracticeAnswersTable, _foreignKeysPracticeAnswersTable, _indicesPracticeAnswersTable);
        final TableInfo _existingPracticeAnswersTable = TableInfo.read(connection, "practice_answers_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoPracticeAnswersTable.equals(_existingPracticeAnswersTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "practice_answers_table(com.allalix.hfs.room.student.entities.PracticeAnswersDb).\n"
                  + " Expected:\n" + _infoPracticeAnswersTable + "\n"
                  + " Found:\n" + _existingPracticeAnswersTable);
        }
        // Seven expected columns, with the key on id.
        final Map<String, TableInfo.Column> _columnsPracticeStatusTable = new HashMap<String, TableInfo.Column>(7);
        _columnsPracticeStatusTable.put("practiceId", new TableInfo.Column("practiceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStatusTable.put("questionId", new TableInfo.Column("questionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStatusTable.put("answers", new TableInfo.Column("answers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStatusTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStatusTable.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStatusTable.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStatusTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPracticeStatusTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPracticeStatusTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPracticeStatusTable = new TableInfo("practice_status_table", _columnsPracticeStatusTable, _foreignKeysPracticeStatusTable, _indicesPracticeStatusTable);
        final TableInfo _existingPracticeStatusTable = TableInfo.read(connection, "practice_status_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoPracticeStatusTable.equals(_existingPracticeStatusTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "practice_status_table(com.allalix.hfs.room.student.entities.PracticeStatusDb).\n"
                  + " Expected:\n" + _infoPracticeStatusTable + "\n"
                  + " Found:\n" + _existingPracticeStatusTable);
        }
        // Six expected columns; subject is not a key.
        final Map<String, TableInfo.Column> _columnsWrongSubjectTable = new HashMap<String, TableInfo.Column>(6);
        _columnsWrongSubjectTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSubjectTable.put("noReview", new TableInfo.Column("noReview", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSubjectTable.put("rank", new TableInfo.Column("rank", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSubjectTable.put("isNewWrongRead", new TableInfo.Column("isNewWrongRead", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSubjectTable.put("examList", new TableInfo.Column("examList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSubjectTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWrongSubjectTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWrongSubjectTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWrongSubjectTable = new TableInfo("wrong_subject_table", _columnsWrongSubjectTable, _foreignKeysWrongSubjectTable, _indicesWrongSubjectTable);
        final TableInfo _existingWrongSubjectTable = TableInfo.read(connection, "wrong_subject_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoWrongSubjectTable.equals(_existingWrongSubjectTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "wrong_subject_table(com.allalix.hfs.room.student.entities.WrongSubjectDb).\n"
                  + " Expected:\n" + _infoWrongSubjectTable + "\n"
                  + " Found:\n" + _existingWrongSubjectTable);
        }
        // Five expected columns; id is the only key.
        final Map<String, TableInfo.Column> _columnsWrongSemesterTable = new HashMap<String, TableInfo.Column>(5);
        _columnsWrongSemesterTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSemesterTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSemesterTable.put("wrongNum", new TableInfo.Column("wrongNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSemesterTable.put("reviewNum", new TableInfo.Column("reviewNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongSemesterTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWrongSemesterTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWrongSemesterTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWrongSemesterTable = new TableInfo("wrong_semester_table", _columnsWrongSemesterTable, _foreignKeysWrongSemesterTable, _indicesWrongSemesterTable);
        final TableInfo _existingWrongSemesterTable = TableInfo.read(connection, "wrong_semester_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoWrongSemesterTable.equals(_existingWrongSemesterTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "wrong_semester_table(com.allalix.hfs.room.student.entities.WrongSemesterDb).\n"
                  + " Expected:\n" + _infoWrongSemesterTable + "\n"
                  + " Found:\n" + _existingWrongSemesterTable);
        }
        // Thirty-four expected columns, one for each column of the CREATE statement. A size of 34
        // rounds up to 64 buckets, so filling the map does not resize it.
        final Map<String, TableInfo.Column> _columnsWrongDetailTableV1 = new HashMap<String, TableInfo.Column>(34);
        _columnsWrongDetailTableV1.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("questionId", new TableInfo.Column("questionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("semesterName", new TableInfo.Column("semesterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("examName", new TableInfo.Column("examName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("examTime", new TableInfo.Column("examTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("examId", new TableInfo.Column("examId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("examType", new TableInfo.Column("examType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("remark2", new TableInfo.Column("remark2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("realScore", new TableInfo.Column("realScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("myAnswer", new TableInfo.Column("myAnswer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("knowledge", new TableInfo.Column("knowledge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("knowledges", new TableInfo.Column("knowledges", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("master", new TableInfo.Column("master", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("notePics", new TableInfo.Column("notePics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("noteTxt", new TableInfo.Column("noteTxt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("classNum", new TableInfo.Column("classNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("classScore", new TableInfo.Column("classScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("classManFen", new TableInfo.Column("classManFen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("gradeNum", new TableInfo.Column("gradeNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("gradeScore", new TableInfo.Column("gradeScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("gradeManFen", new TableInfo.Column("gradeManFen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("pictures", new TableInfo.Column("pictures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("myAnswers", new TableInfo.Column("myAnswers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("xbAnswers", new TableInfo.Column("xbAnswers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("notSelect", new TableInfo.Column("notSelect", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("questionType", new TableInfo.Column("questionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrongDetailTableV1.put("paperId", new TableInfo.Column("paperId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWrongDetailTableV1 = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWrongDetailTableV1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWrongDetailTableV1 = new TableInfo("wrong_detail_table_v1", _columnsWrongDetailTableV1, _foreignKeysWrongDetailTableV1, _indicesWrongDetailTableV1);
        final TableInfo _existingWrongDetailTableV1 = TableInfo.read(connection, "wrong_detail_table_v1");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoWrongDetailTableV1.equals(_existingWrongDetailTableV1)) {
          return new RoomOpenDelegate.ValidationResult(false, "wrong_detail_table_v1(com.allalix.hfs.room.student.entities.WrongDetailDb).\n"
                  + " Expected:\n" + _infoWrongDetailTableV1 + "\n"
                  + " Found:\n" + _existingWrongDetailTableV1);
        }
        // Seven expected columns; knowledgeId is not part of the key.
        final Map<String, TableInfo.Column> _columnsWeakKnowledgePointTable = new HashMap<String, TableInfo.Column>(7);
        _columnsWeakKnowledgePointTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeakKnowledgePointTable.put("knowledgeId", new TableInfo.Column("knowledgeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeakKnowledgePointTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeakKnowledgePointTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeakKnowledgePointTable.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeakKnowledgePointTable.put("chance", new TableInfo.Column("chance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeakKnowledgePointTable.put("level", new TableInfo.Column("level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWeakKnowledgePointTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWeakKnowledgePointTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeakKnowledgePointTable = new TableInfo("weak_knowledge_point_table", _columnsWeakKnowledgePointTable, _foreignKeysWeakKnowledgePointTable, _indicesWeakKnowledgePointTable);
        final TableInfo _existingWeakKnowledgePointTable = TableInfo.read(connection, "weak_knowledge_point_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoWeakKnowledgePointTable.equals(_existingWeakKnowledgePointTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "weak_knowledge_point_table(com.allalix.hfs.room.student.entities.WeakKnowledgePointDb).\n"
                  + " Expected:\n" + _infoWeakKnowledgePointTable + "\n"
                  + " Found:\n" + _existingWeakKnowledgePointTable);
        }
        // Six expected columns, with the key on id.
        final Map<String, TableInfo.Column> _columnsPsychologyTestTable = new HashMap<String, TableInfo.Column>(6);
        _columnsPsychologyTestTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPsychologyTestTable.put("no", new TableInfo.Column("no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPsychologyTestTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPsychologyTestTable.put("progress", new TableInfo.Column("progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPsychologyTestTable.put("genTime", new TableInfo.Column("genTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPsychologyTestTable.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPsychologyTestTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPsychologyTestTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPsychologyTestTable = new TableInfo("psychology_test_table", _columnsPsychologyTestTable, _foreignKeysPsychologyTestTable, _indicesPsychologyTestTable);
        final TableInfo _existingPsychologyTestTable = TableInfo.read(connection, "psychology_test_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoPsychologyTestTable.equals(_existingPsychologyTestTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "psychology_test_table(com.allalix.hfs.room.student.entities.PsychologyTestDb).\n"
                  + " Expected:\n" + _infoPsychologyTestTable + "\n"
                  + " Found:\n" + _existingPsychologyTestTable);
        }
        // Six expected columns; couponId has key position 0 here, and the empty foreign-key set
        // below confirms it has no link to red_packet_table.
        final Map<String, TableInfo.Column> _columnsRedPacketGoodTable = new HashMap<String, TableInfo.Column>(6);
        _columnsRedPacketGoodTable.put("couponId", new TableInfo.Column("couponId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketGoodTable.put("limitation", new TableInfo.Column("limitation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketGoodTable.put("goodType", new TableInfo.Column("goodType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketGoodTable.put("goodNo", new TableInfo.Column("goodNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketGoodTable.put("goodName", new TableInfo.Column("goodName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketGoodTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRedPacketGoodTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRedPacketGoodTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRedPacketGoodTable = new TableInfo("red_packet_good_table", _columnsRedPacketGoodTable, _foreignKeysRedPacketGoodTable, _indicesRedPacketGoodTable);
        final TableInfo _existingRedPacketGoodTable = TableInfo.read(connection, "red_packet_good_table");
        // If this table does not match, the check stops here and the tables after it are not
        // examined.
        if (!_infoRedPacketGoodTable.equals(_existingRedPacketGoodTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "red_packet_good_table(com.allalix.hfs.room.student.entities.RedPacketGoodDb).\n"
                  + " Expected:\n" + _infoRedPacketGoodTable + "\n"
                  + " Found:\n" + _existingRedPacketGoodTable);
        }
        // Eighteen expected columns; couponId is not-null and at key position 1.
        final Map<String, TableInfo.Column> _columnsRedPacketTable = new HashMap<String, TableInfo.Column>(18);
        _columnsRedPacketTable.put("couponId", new TableInfo.Column("couponId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("goodType", new TableInfo.Column("goodType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("goodNo", new TableInfo.Column("goodNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("goodName", new TableInfo.Column("goodName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("discountType", new TableInfo.Column("discountType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("discountValue", new TableInfo.Column("discountValue", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("expireTill", new TableInfo.Column("expireTill", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("receiveTime", new TableInfo.Column("receiveTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("roleType", new TableInfo.Column("roleType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("useStatus", new TableInfo.Column("useStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("till", new TableInfo.Column("till", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("subject", new TableInfo.Column("subject", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("goods", new TableInfo.Column("goods", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("restrictType", new TableInfo.Column("restrictType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("restrictValue", new TableInfo.Column("restrictValue", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRedPacketTable.put("availableStartTime", new TableInfo.Column("availableStartTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRedPacketTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRedPacketTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRedPacketTable = new TableInfo("red_packet_table", _columnsRedPacketTable, _foreignKeysRedPacketTable, _indicesRedPacketTable);
        final TableInfo _existingRedPacketTable = TableInfo.read(connection, "red_packet_table");
        // This is the last table checked; its mismatch is reported only if all eighteen tables
        // before it matched.
        if (!_infoRedPacketTable.equals(_existingRedPacketTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "red_packet_table(com.allalix.hfs.room.student.entities.RedPacketDb).\n"
                  + " Expected:\n" + _infoRedPacketTable + "\n"
                  + " Found:\n" + _existingRedPacketTable);
        }
        // Reached only when all nineteen tables match, so the result carries no message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // A new delegate is built on each call; it holds no state of its own and reaches this database
    // through StudentDataBase_Impl.this.
    return _openDelegate;
  }

  // Deletes every row from the nineteen tables but keeps the tables themselves.
  @Override
  public void clearAllTables() {
    // The false argument says the schema has no foreign keys, so no foreign-key handling is needed
    // while deleting. room_master_table is not in the list, so the schema identity survives a
    // clear.
    super.performClear(false, "intelligent_practice_subject_over_view_table", "intelligent_exercise_count_table", "paper_question_detail_table_v1", "paper_question_analysis_table_v2", "exercise_result_count_table", "practice_questions_table", "practise_record_table", "download_file_table", "error_exercise_count_table", "live_courses_table", "practice_answers_table", "practice_status_table", "wrong_subject_table", "wrong_semester_table", "wrong_detail_table_v1", "weak_knowledge_point_table", "psychology_test_table", "red_packet_good_table", "red_packet_table");
  }

  // Builds the tracker that records which of these tables change, so that queries watching them
  // can be run again.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // An empty map, because no table here has a full-text search shadow table to map back to its
    // content table.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // An empty map, because the schema defines no views whose underlying tables would need
    // tracking.
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names must match the created tables exactly; a name left out here would never
    // report changes, even though its table can still be written.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "intelligent_practice_subject_over_view_table", "intelligent_exercise_count_table", "paper_question_detail_table_v1", "paper_question_analysis_table_v2", "exercise_result_count_table", "practice_questions_table", "practise_record_table", "download_file_table", "error_exercise_count_table", "live_courses_table", "practice_answers_table", "practice_status_table", "wrong_subject_table", "wrong_semester_table", "wrong_detail_table_v1", "weak_knowledge_point_table", "psychology_test_table", "red_packet_good_table", "red_packet_table");
  }

  // Returns an empty list, so no automatic migrations run between schema versions.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The specs passed in are not read, since there are no migrations to give them to.
    return new ArrayList<Migration>();
  }

  // Returns an empty set, so callers never need to register any AutoMigrationSpec.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // Maps each DAO interface to the converter classes that its implementation reports it needs.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry is added per DAO, nineteen in all; a DAO left out of this map has no required
    // converters recorded for it.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value comes straight from the implementation's static getRequiredConverters, with no
    // DAO instance needed.
    _typeConvertersMap.put(DownloadFileDao.class, DownloadFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ErrorExerciseCountDao.class, ErrorExerciseCountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExerciseResultCountDao.class, ExerciseResultCountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IntelligentExerciseCountDao.class, IntelligentExerciseCountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IntelligentPracticeSubjectOverViewDao.class, IntelligentPracticeSubjectOverViewDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PaperQuestionAnalysisDao.class, PaperQuestionAnalysisDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PaperQuestionDetailDao.class, PaperQuestionDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LiveCoursesDao.class, LiveCoursesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PractiseRecordDbDao.class, PractiseRecordDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PracticeQuestionsDbDao.class, PracticeQuestionsDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PracticeAnswersDbDao.class, PracticeAnswersDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PracticeStatusDbDao.class, PracticeStatusDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WrongSubjectDbDao.class, WrongSubjectDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WrongSemesterDbDao.class, WrongSemesterDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WrongDetailDbDao.class, WrongDetailDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeakKnowledgePointDbDao.class, WeakKnowledgePointDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PsychologyTestDbDao.class, PsychologyTestDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RedPacketGoodDbDao.class, RedPacketGoodDbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RedPacketDbDao.class, RedPacketDbDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation: the unlocked volatile read handles the common case once the DAO
  // exists, and the recheck inside the lock stops two threads that both saw null from building two
  // objects.
  @Override
  public DownloadFileDao downloadFileDao() {
    if (_downloadFileDao != null) {
      return _downloadFileDao;
    } else {
      // All nineteen accessors lock on this database object, so the first creation of one DAO
      // briefly blocks the first creation of any other, but never a later call.
      synchronized(this) {
        // The null check is repeated because another thread may have built the DAO between the
        // first check and taking the lock.
        if(_downloadFileDao == null) {
          _downloadFileDao = new DownloadFileDao_Impl(this);
        }
        return _downloadFileDao;
      }
    }
  }

  // Returns the one ErrorExerciseCountDao for this instance, built on the first call using the
  // same double-checked pattern.
  @Override
  public ErrorExerciseCountDao errorExerciseCountDao() {
    if (_errorExerciseCountDao != null) {
      return _errorExerciseCountDao;
    } else {
      synchronized(this) {
        if(_errorExerciseCountDao == null) {
          _errorExerciseCountDao = new ErrorExerciseCountDao_Impl(this);
        }
        return _errorExerciseCountDao;
      }
    }
  }

  // Returns the one ExerciseResultCountDao for this instance, built on the first call with a
  // check, then a lock, then a second check.
  @Override
  public ExerciseResultCountDao exerciseResultCountDao() {
    if (_exerciseResultCountDao != null) {
      return _exerciseResultCountDao;
    } else {
      synchronized(this) {
        if(_exerciseResultCountDao == null) {
          _exerciseResultCountDao = new ExerciseResultCountDao_Impl(this);
        }
        return _exerciseResultCountDao;
      }
    }
  }

  // Returns the one IntelligentExerciseCountDao, built on the first call and then reused on every
  // call after it.
  @Override
  public IntelligentExerciseCountDao intelligentExerciseCountDao() {
    if (_intelligentExerciseCountDao != null) {
      return _intelligentExerciseCountDao;
    } else {
      synchronized(this) {
        if(_intelligentExerciseCountDao == null) {
          _intelligentExerciseCountDao = new IntelligentExerciseCountDao_Impl(this);
        }
        return _intelligentExerciseCountDao;
      }
    }
  }

  // Returns the one IntelligentPracticeSubjectOverViewDao; concurrent first calls all receive the
  // same object.
  @Override
  public IntelligentPracticeSubjectOverViewDao intelligentPracticeSubjectOverViewDao() {
    if (_intelligentPracticeSubjectOverViewDao != null) {
      return _intelligentPracticeSubjectOverViewDao;
    } else {
      synchronized(this) {
        if(_intelligentPracticeSubjectOverViewDao == null) {
          _intelligentPracticeSubjectOverViewDao = new IntelligentPracticeSubjectOverViewDao_Impl(this);
        }
        return _intelligentPracticeSubjectOverViewDao;
      }
    }
  }

  // Returns the one LiveCoursesDao for this instance, built lazily behind the shared lock.
  @Override
  public LiveCoursesDao liveCoursesDao() {
    if (_liveCoursesDao != null) {
      return _liveCoursesDao;
    } else {
      synchronized(this) {
        if(_liveCoursesDao == null) {
          _liveCoursesDao = new LiveCoursesDao_Impl(this);
        }
        return _liveCoursesDao;
      }
    }
  }

  // Returns the one PaperQuestionAnalysisDao, built lazily; after that only the volatile read
  // runs.
  @Override
  public PaperQuestionAnalysisDao paperQuestionAnalysisDao() {
    if (_paperQuestionAnalysisDao != null) {
      return _paperQuestionAnalysisDao;
    } else {
      synchronized(this) {
        if(_paperQuestionAnalysisDao == null) {
          _paperQuestionAnalysisDao = new PaperQuestionAnalysisDao_Impl(this);
        }
        return _paperQuestionAnalysisDao;
      }
    }
  }

  // Returns the one PaperQuestionDetailDao, built lazily; after that only the volatile read runs.
  @Override
  public PaperQuestionDetailDao paperQuestionDetailDao() {
    if (_paperQuestionDetailDao != null) {
      return _paperQuestionDetailDao;
    } else {
      synchronized(this) {
        if(_paperQuestionDetailDao == null) {
          _paperQuestionDetailDao = new PaperQuestionDetailDao_Impl(this);
        }
        return _paperQuestionDetailDao;
      }
    }
  }

  // Returns the one PracticeAnswersDbDao; the implementation is handed this database when it is
  // built.
  @Override
  public PracticeAnswersDbDao practiceAnswersDbDao() {
    if (_practiceAnswersDbDao != null) {
      return _practiceAnswersDbDao;
    } else {
      synchronized(this) {
        if(_practiceAnswersDbDao == null) {
          _practiceAnswersDbDao = new PracticeAnswersDbDao_Impl(this);
        }
        return _practiceAnswersDbDao;
      }
    }
  }

  // Returns the one PracticeQuestionsDbDao; the implementation is handed this database when it is
  // built.
  @Override
  public PracticeQuestionsDbDao practiceQuestionsDbDao() {
    if (_practiceQuestionsDbDao != null) {
      return _practiceQuestionsDbDao;
    } else {
      synchronized(this) {
        if(_practiceQuestionsDbDao == null) {
          _practiceQuestionsDbDao = new PracticeQuestionsDbDao_Impl(this);
        }
        return _practiceQuestionsDbDao;
      }
    }
  }

  // Returns the one PracticeStatusDbDao, created once under the instance lock.
  @Override
  public PracticeStatusDbDao practiceStatusDbDao() {
    if (_practiceStatusDbDao != null) {
      return _practiceStatusDbDao;
    } else {
      synchronized(this) {
        if(_practiceStatusDbDao == null) {
          _practiceStatusDbDao = new PracticeStatusDbDao_Impl(this);
        }
        return _practiceStatusDbDao;
      }
    }
  }

  // Returns the one PractiseRecordDbDao, created once under the instance lock.
  @Override
  public PractiseRecordDbDao practiseRecordDbDao() {
    if (_practiseRecordDbDao != null) {
      return _practiseRecordDbDao;
    } else {
      synchronized(this) {
        if(_practiseRecordDbDao == null) {
          _practiseRecordDbDao = new PractiseRecordDbDao_Impl(this);
        }
        return _practiseRecordDbDao;
      }
    }
  }

  // Returns the one PsychologyTestDbDao; the second null check inside the lock stops a duplicate
  // from being built.
  @Override
  public PsychologyTestDbDao psychologyTestDbDao() {
    if (_psychologyTestDbDao != null) {
      return _psychologyTestDbDao;
    } else {
      synchronized(this) {
        if(_psychologyTestDbDao == null) {
          _psychologyTestDbDao = new PsychologyTestDbDao_Impl(this);
        }
        return _psychologyTestDbDao;
      }
    }
  }

  // Returns the one RedPacketDbDao; the second null check inside the lock stops a duplicate from
  // being built.
  @Override
  public RedPacketDbDao redPacketDbDao() {
    if (_redPacketDbDao != null) {
      return _redPacketDbDao;
    } else {
      synchronized(this) {
        if(_redPacketDbDao == null) {
          _redPacketDbDao = new RedPacketDbDao_Impl(this);
        }
        return _redPacketDbDao;
      }
    }
  }

  // Returns the one RedPacketGoodDbDao, which is separate from RedPacketDbDao although both relate
  // to coupons.
  @Override
  public RedPacketGoodDbDao redPacketGoodDbDao() {
    if (_redPacketGoodDbDao != null) {
      return _redPacketGoodDbDao;
    } else {
      synchronized(this) {
        if(_redPacketGoodDbDao == null) {
          _redPacketGoodDbDao = new RedPacketGoodDbDao_Impl(this);
        }
        return _redPacketGoodDbDao;
      }
    }
  }

  // Returns the one WeakKnowledgePointDbDao, built on first use and cached in its volatile field.
  @Override
  public WeakKnowledgePointDbDao weakKnowledgePointDbDao() {
    if (_weakKnowledgePointDbDao != null) {
      return _weakKnowledgePointDbDao;
    } else {
      synchronized(this) {
        if(_weakKnowledgePointDbDao == null) {
          _weakKnowledgePointDbDao = new WeakKnowledgePointDbDao_Impl(this);
        }
        return _weakKnowledgePointDbDao;
      }
    }
  }

  // Returns the one WrongDetailDbDao, built on first use and cached in its volatile field.
  @Override
  public WrongDetailDbDao wrongDetailDbDao() {
    if (_wrongDetailDbDao != null) {
      return _wrongDetailDbDao;
    } else {
      synchronized(this) {
        if(_wrongDetailDbDao == null) {
          _wrongDetailDbDao = new WrongDetailDbDao_Impl(this);
        }
        return _wrongDetailDbDao;
      }
    }
  }

  // Returns the one WrongSemesterDbDao; the lock is taken only while the field is still null.
  @Override
  public WrongSemesterDbDao wrongSemesterDbDao() {
    if (_wrongSemesterDbDao != null) {
      return _wrongSemesterDbDao;
    } else {
      synchronized(this) {
        if(_wrongSemesterDbDao == null) {
          _wrongSemesterDbDao = new WrongSemesterDbDao_Impl(this);
        }
        return _wrongSemesterDbDao;
      }
    }
  }

  // Returns the one WrongSubjectDbDao; the lock is taken only while the field is still null.
  @Override
  public WrongSubjectDbDao wrongSubjectDbDao() {
    if (_wrongSubjectDbDao != null) {
      return _wrongSubjectDbDao;
    } else {
      synchronized(this) {
        if(_wrongSubjectDbDao == null) {
          _wrongSubjectDbDao = new WrongSubjectDbDao_Impl(this);
        }
        return _wrongSubjectDbDao;
      }
    }
  }
}
