/*
 * Implements the WrongDetailDbDao interface on top of a Room database for the table
 * wrong_detail_table_v1, mapping each WrongDetailDb to a 34-column row and back. The constructor
 * builds three adapters once, holding the SQL and parameter binding for insert-or-replace, delete
 * by id and update-or-replace by id. The write methods hand single entities or lists to those
 * adapters inside a blocking write transaction. Each read method prepares its own SELECT, binds
 * its filter arguments in placeholder order and resolves every column index by name. It then steps
 * through the rows, rebuilds entities field by field and closes the statement in a finally block.
 * Each overridden DAO method blocks the calling thread through DBUtil.performBlocking and shares
 * the one RoomDatabase given to the constructor.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.WrongDetailDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Keeps no mutable state of its own: the four final fields are set once in the constructor, and
 * each query or write gets its connection per call through performBlocking. Reads and writes
 * differ only in the flags passed to performBlocking and in whether a prebuilt adapter or an
 * inline statement does the work.
 */
public final class WrongDetailDbDao_Impl implements WrongDetailDbDao {
  /**
   * Every method passes this database to DBUtil.performBlocking, which supplies the connection
   * each lambda receives. Nothing here opens or closes the database, so its lifetime belongs to
   * whoever constructed this object.
   */
  public final RoomDatabase database;

  /**
   * Builds and binds the insert-or-replace statement that insertAll hands whole lists to. Its
   * column list and its bind positions must stay in lockstep: a column added to one but not the
   * other shifts every later value into the wrong column.
   */
  public final EntityInsertAdapter<WrongDetailDb> insertAdapter;

  /**
   * Keyed only on id. Every other field of an entity handed to deleteList is ignored, and two
   * entities with the same id target the same row.
   */
  public final EntityDeleteOrUpdateAdapter<WrongDetailDb> deleteAdapter;

  /**
   * Shared by update and updateAll. It rewrites all 34 columns of the matched row, not just the
   * changed ones, so an entity with a field left null writes NULL over whatever that column held.
   */
  public final EntityDeleteOrUpdateAdapter<WrongDetailDb> updateAdapter;

  /**
   * Creates the three adapters eagerly as anonymous classes. They capture only SQL text and
   * binding logic, so constructing this object touches no table.
   */
  public WrongDetailDbDao_Impl(@NonNull final RoomDatabase db) {
    this.database = db;
    // For each insert call the adapter prepares one statement from createQuery and calls bind once
    // per entity, resetting in between. Resetting a statement does not clear earlier bindings,
    // which is why every branch below binds either a value or NULL at every position; otherwise
    // one entity's value could carry over to the next.
    this.insertAdapter = new EntityInsertAdapter<WrongDetailDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // With REPLACE conflict handling, a row that would collide with the incoming one on a
        // unique or primary key constraint is deleted first and the new row inserted, so the call
        // overwrites rather than fails. The 34 placeholders correspond one-to-one with the
        // backticked columns in the order listed.
        return "INSERT OR REPLACE INTO `wrong_detail_table_v1` (`id`,`subject`,`questionId`,`semesterName`,`examName`,`examTime`,`examId`,`examType`,`remark`,`remark2`,`name`,`shortName`,`score`,`realScore`,`type`,`myAnswer`,`answer`,`knowledge`,`knowledges`,`master`,`notePics`,`noteTxt`,`classNum`,`classScore`,`classManFen`,`gradeNum`,`gradeScore`,`gradeManFen`,`pictures`,`myAnswers`,`xbAnswers`,`notSelect`,`questionType`,`paperId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds positions 1 through 34 in exactly the column order of createQuery, counting from 1
      // as SQLite parameter numbering does. Each nullable getter is tested before binding because
      // the typed bind calls take primitives, and unboxing a null wrapper would throw a
      // NullPointerException.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WrongDetailDb entity) {
        // A null id reaches SQLite as NULL. The entity passed in keeps its null id, because
        // nothing here writes a value back into it.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // Text is bound exactly as given. An empty string is stored as an empty string, distinct
        // from NULL, and the later subject=? filters treat the two differently.
        if (entity.getSubject() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSubject());
        }
        // questionId is stored as text and later compared exactly by getByQuestionId and
        // getBySubjectAndQuestionId. Any difference in whitespace or case written here makes those
        // lookups miss.
        if (entity.getQuestionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getQuestionId());
        }
        if (entity.getSemesterName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSemesterName());
        }
        if (entity.getExamName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getExamName());
        }
        // examTime is a Long and goes through bindLong unchanged, so its full 64-bit range is
        // kept, unlike the Integer columns, which are read back through an int cast.
        if (entity.getExamTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getExamTime());
        }
        // examId is text, while examTime beside it is numeric. countByExamSubjectMaster and
        // getByExamSubjectMaster filter on this text value.
        if (entity.getExamId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getExamId());
        }
        // Integer getters such as examType are unboxed and widened to long for bindLong. The value
        // 3 is stored as the integer 3, and reading it back narrows it again with a cast to int.
        if (entity.getExamType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getExamType());
        }
        // Positions 9 through 12 are four consecutive text columns. Because all four getters
        // return String, a getter placed at the wrong position would still compile and would store
        // a value under the wrong column.
        if (entity.getRemark() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRemark());
        }
        if (entity.getRemark2() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getRemark2());
        }
        if (entity.getName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getName());
        }
        if (entity.getShortName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getShortName());
        }
        // score is a Float widened to double for bindDouble. 92.5f is stored as exactly 92.5,
        // while 0.1f is stored as 0.10000000149011612, because widening keeps the float's binary
        // value rather than its decimal text. Reading it back narrows to the same float, so the
        // round trip returns 0.1f.
        if (entity.getScore() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getScore());
        }
        if (entity.getRealScore() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getRealScore());
        }
        if (entity.getType() == null) {
          statement.bindNull(15);
        } else {
          // type is widened from an int, so a value written through this path always fits the int
          // cast applied when it is read back.
          statement.bindLong(15, entity.getType());
        }
        if (entity.getMyAnswer() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getMyAnswer());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getAnswer());
        }
        if (entity.getKnowledge() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getKnowledge());
        }
        if (entity.getKnowledges() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getKnowledges());
        }
        // master is stored as an integer. Several queries below filter on it with a primitive int
        // argument, so a row whose master is NULL is never returned by those filters.
        if (entity.getMaster() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getMaster());
        }
        if (entity.getNotePics() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getNotePics());
        }
        if (entity.getNoteTxt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getNoteTxt());
        }
        if (entity.getClassNum() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getClassNum());
        }
        // classScore takes the same Float-to-double path as score. Positions 23 to 28 alternate
        // between bindLong and bindDouble, so each position must keep a getter of the matching
        // numeric type.
        if (entity.getClassScore() == null) {
          statement.bindNull(24);
        } else {
          statement.bindDouble(24, entity.getClassScore());
        }
        if (entity.getClassManFen() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getClassManFen());
        }
        if (entity.getGradeNum() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getGradeNum());
        }
        if (entity.getGradeScore() == null) {
          statement.bindNull(27);
        } else {
          statement.bindDouble(27, entity.getGradeScore());
        }
        if (entity.getGradeManFen() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getGradeManFen());
        }
        // pictures, myAnswers and xbAnswers at positions 29 to 31 are stored as plain strings. No
        // structure inside them is checked or parsed before storage.
        if (entity.getPictures() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getPictures());
        }
        if (entity.getMyAnswers() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getMyAnswers());
        }
        if (entity.getXbAnswers() == null) {
          statement.bindNull(31);
        } else {
          statement.bindText(31, entity.getXbAnswers());
        }
        // A Boolean has no SQLite type of its own, so notSelect is stored as an integer: TRUE
        // becomes 1, FALSE becomes 0 and null stays NULL. The readers below reverse this three-way
        // mapping with a nonzero test.
        final Integer _tmp = entity.getNotSelect() == null ? null : (entity.getNotSelect() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, _tmp);
        }
        // questionType is bound as an integer at position 33, keeping the tail of the bindings in
        // the same order as the SQL column list.
        if (entity.getQuestionType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, entity.getQuestionType());
        }
        // paperId fills the last placeholder, 34, and getByPaperId filters on it. A new column has
        // to be appended both here and in createQuery.
        if (entity.getPaperId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getPaperId());
        }
      }
    };
    // Builds the delete-by-id statement used by deleteList. handleMultiple prepares it once, binds
    // and runs it for each entity, and returns the total number of rows affected.
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<WrongDetailDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on id alone, so a delete removes only rows carrying that id and leaves the rest
        // of the table untouched.
        return "DELETE FROM `wrong_detail_table_v1` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WrongDetailDb entity) {
        // With a null id the clause becomes id = NULL, which SQL never treats as true, so an
        // entity without an id deletes nothing and raises no error.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    // Builds the update statement shared by update and updateAll. handle and handleMultiple both
    // call bind with one entity at a time.
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<WrongDetailDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // SETs every column, id included, and selects the row by id. Because the id written and
        // the id matched come from the same getter, the key of the matched row does not change. OR
        // REPLACE applies when the new values collide with another row on a unique or primary key
        // constraint: that other row is deleted instead of the update failing.
        return "UPDATE OR REPLACE `wrong_detail_table_v1` SET `id` = ?,`subject` = ?,`questionId` = ?,`semesterName` = ?,`examName` = ?,`examTime` = ?,`examId` = ?,`examType` = ?,`remark` = ?,`remark2` = ?,`name` = ?,`shortName` = ?,`score` = ?,`realScore` = ?,`type` = ?,`myAnswer` = ?,`answer` = ?,`knowledge` = ?,`knowledges` = ?,`master` = ?,`notePics` = ?,`noteTxt` = ?,`classNum` = ?,`classScore` = ?,`classManFen` = ?,`gradeNum` = ?,`gradeScore` = ?,`gradeManFen` = ?,`pictures` = ?,`myAnswers` = ?,`xbAnswers` = ?,`notSelect` = ?,`questionType` = ?,`paperId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WrongDetailDb entity) {
        // Positions 1 to 34 repeat the insert adapter's bindings exactly, one per SET column. Only
        // position 35 is new.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // subject is rewritten along with everything else. Changing an entity's subject and then
        // updating it moves the row into a different subject's query results.
        if (entity.getSubject() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSubject());
        }
        if (entity.getQuestionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getQuestionId());
        }
        if (entity.getSemesterName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSemesterName());
        }
        if (entity.getExamName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getExamName());
        }
        // examTime is rewritten as a 64-bit integer. After the update, getByExamTime matches
        // against this exact value.
        if (entity.getExamTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getExamTime());
        }
        if (entity.getExamId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getExamId());
        }
        if (entity.getExamType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getExamType());
        }
        if (entity.getRemark() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRemark());
        }
        if (entity.getRemark2() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getRemark2());
        }
        if (entity.getName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getName());
        }
        if (entity.getShortName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getShortName());
        }
        // score is widened to double here as in the insert adapter, so an updated row and a
        // freshly inserted one store identical values for the same entity.
        if (entity.getScore() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getScore());
        }
        if (entity.getRealScore() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getRealScore());
        }
        if (entity.getType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getType());
        }
        if (entity.getMyAnswer() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getMyAnswer());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getAnswer());
        }
        if (entity.getKnowledge() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getKnowledge());
        }
        if (entity.getKnowledges() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getKnowledges());
        }
        // Writing a new master value moves the row between the result sets of the master-filtered
        // queries and changes the counts they report.
        if (entity.getMaster() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getMaster());
        }
        if (entity.getNotePics() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getNotePics());
        }
        if (entity.getNoteTxt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getNoteTxt());
        }
        if (entity.getClassNum() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getClassNum());
        }
        if (entity.getClassScore() == null) {
          statement.bindNull(24);
        } else {
          statement.bindDouble(24, entity.getClassScore());
        }
        if (entity.getClassManFen() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getClassManFen());
        }
        if (entity.getGradeNum() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getGradeNum());
        }
        if (entity.getGradeScore() == null) {
          statement.bindNull(27);
        } else {
          statement.bindDouble(27, entity.getGradeScore());
        }
        if (entity.getGradeManFen() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getGradeManFen());
        }
        if (entity.getPictures() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getPictures());
        }
        if (entity.getMyAnswers() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getMyAnswers());
        }
        if (entity.getXbAnswers() == null) {
          statement.bindNull(31);
        } else {
          statement.bindText(31, entity.getXbAnswers());
        }
        // notSelect again becomes 1, 0 or NULL, so an update writes the same encoding that insert
        // does and the readers decode both the same way.
        final Integer _tmp = entity.getNotSelect() == null ? null : (entity.getNotSelect() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, _tmp);
        }
        // questionType and paperId complete the SET list at positions 33 and 34. The WHERE
        // parameter follows as one extra position.
        if (entity.getQuestionType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, entity.getQuestionType());
        }
        if (entity.getPaperId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getPaperId());
        }
        // Position 35 feeds the WHERE clause with the same id already written at position 1. If id
        // is null nothing matches, so update and updateAll change zero rows for an entity without
        // an id.
        if (entity.getId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.getId());
        }
      }
    };
  }

  /**
   * Returns an empty list because every column maps to a String, a boxed number or a Boolean that
   * is handled inline. Room therefore has no custom type converters to supply to this DAO.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Clears every row of wrong_detail_table_v1 with a single statement inside a write transaction.
   * The table and its schema stay in place.
   */
  @Override
  public void deleteAll() {
    // The flags false and true ask performBlocking for a writable connection and a surrounding
    // transaction. The caller waits until the lambda returns.
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // There is no WHERE clause and no bound parameter, so the statement removes all rows,
      // including those with NULL columns. On an already empty table it succeeds with no effect.
      final String _sql = "DELETE FROM wrong_detail_table_v1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE yields no result rows, so a single step runs it to completion and its boolean
        // result is not needed.
        _stmt.step();
        // performBlocking expects a value from the lambda, so work with no result returns null.
        return null;
      } finally {
        // Closing in finally releases the prepared statement whether step succeeded or threw.
        _stmt.close();
      }
    });
  }

  /**
   * Writes a list of entities with insert-or-replace semantics, executing the statement once per
   * entity in list order.
   */
  @Override
  public void insertAll(final List<WrongDetailDb> dbs) {
    // A null list fails fast with a NullPointerException before any connection is taken. An empty
    // list passes this check and writes nothing.
    Objects.requireNonNull(dbs);
    // Running inside a transaction makes the list commit as a unit. If one entity fails to insert,
    // the exception propagates out of performBlocking and rows written earlier in the same call
    // are rolled back.
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // When two entities in the list collide on a unique key, the later one wins, because REPLACE
      // deletes the row written moments before it.
      insertAdapter.insert(_connection, dbs);
      return null;
    });
  }

  /**
   * Returns every row whose subject equals the argument exactly. Row order is whatever SQLite
   * produces, since the query has no ORDER BY.
   */
  @Override
  public List<WrongDetailDb> getBySubject(final String subject) {
    // The flags true and false request a read-only connection with no explicit transaction, so
    // this read opens no write transaction. The caller still waits for the result.
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // Under SQLite's default BINARY collation the comparison is case-sensitive, so the subjects
      // "Math" and "math" select different rows.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE subject=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Parameter indexes count from 1, while the column indexes read later count from 0.
        int _argIndex = 1;
        // A null subject is bound as NULL, and subject=NULL is never true in SQL. The method then
        // returns an empty list, not the rows whose subject is NULL.
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        // Column positions are looked up by name once, before stepping, so every row below is read
        // at fixed indexes. getColumnIndexOrThrow throws if a name is missing from the SELECT *
        // result, which exposes a mismatch between the table and these names before any row is
        // read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        // Starts empty and stays empty when nothing matches, so callers always receive a list,
        // never null.
        final List<WrongDetailDb> _result = new ArrayList<WrongDetailDb>();
        // Each step moves to the next matching row and returns false after the last one, which
        // ends the loop. A row's values can be read only until the following step.
        while (_stmt.step()) {
          final WrongDetailDb _item;
          // Every column is checked with isNull first. The numeric getters return 0 for NULL, so
          // without the check a missing value could not be told apart from a real zero once boxed.
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            // examTime is read into a Long with no narrowing, matching how it was written, so
            // values beyond the int range come back intact.
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            // Integer columns are read as long and cast to int. A value within the int range is
            // unchanged, but a stored 4294967299 would become 3, because the cast keeps only the
            // low 32 bits.
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            // REAL columns come back as double and are narrowed to float. A value stored from a
            // float returns exactly that float, while a double such as 0.1 written by other means
            // rounds to the nearest float, 0.1f.
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            // This query does not filter on master, so rows whose master column is NULL are
            // returned here and carry a null master field, unlike the rows from the
            // master-filtered queries.
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          // notSelect is decoded in two steps: the integer column first becomes a nullable
          // Integer, then a Boolean.
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          // Any nonzero value decodes to true, so a stored 1 or 2 both give true, 0 gives false
          // and NULL gives null. The writers in this class store only 1, 0 or NULL, so other
          // values come only from rows written elsewhere.
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          // The 34 values are passed by position, so their order must match WrongDetailDb's
          // constructor parameters. Many neighbours share a type: swapping two String arguments
          // such as name and shortName would compile and silently exchange the two fields.
          _item = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
          _result.add(_item);
        }
        // A new list is built on every call, so changing it has no effect on the database or on
        // lists returned by other calls.
        return _result;
      } finally {
        // The finally block closes the statement even when a column lookup or a getter throws, and
        // it runs before the lambda hands control back to performBlocking.
        _stmt.close();
      }
    });
  }

  /**
   * Deletes each listed entity by id inside one write transaction. Entities whose id is null or
   * matches no row are passed over without error.
   */
  @Override
  public void deleteList(final List<WrongDetailDb> detailDbs) {
    // A null list throws here before any database work. An empty list is allowed and deletes
    // nothing.
    Objects.requireNonNull(detailDbs);
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // handleMultiple binds and runs the delete once per entity in list order and returns the
      // number of rows removed, which this void method drops. If any deletion throws, the
      // transaction rolls back the earlier deletions as well.
      deleteAdapter.handleMultiple(_connection, detailDbs);
      return null;
    });
  }

  /**
   * Counts the rows that match an exam id, a subject and a master value together, and returns the
   * count as a boxed Long.
   */
  @Override
  public Long countByExamSubjectMaster(final String examId, final String subject, final int master) {
    // Uses a read-only connection without a transaction, like the other reads. The single-row
    // aggregate needs no column-name lookup.
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // COUNT(*) always yields exactly one row, which holds 0 when nothing matches. A filter with
      // no hits therefore returns 0 rather than null, and three matching rows return 3.
      final String _sql = "SELECT COUNT(*) FROM wrong_detail_table_v1 WHERE examId=? AND subject=? AND master=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // examId goes to the first placeholder and subject to the second. Either one becomes NULL
        // when null is passed, which makes the count 0 because equality with NULL is never true.
        int _argIndex = 1;
        if (examId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, examId);
        }
        _argIndex = 2;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        _argIndex = 3;
        // master is a primitive int bound with bindLong, so it is never NULL, and rows whose
        // master column is NULL are never counted.
        _stmt.bindLong(_argIndex, master);
        final Long _result;
        if (_stmt.step()) {
          final Long _tmp;
          // The unnamed aggregate is read directly at result column 0, with no name lookup.
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Looks up one entity by questionId and returns null when no row matches.
   */
  @Override
  public WrongDetailDb getByQuestionId(final String quesId) {
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // There is no LIMIT or ORDER BY. If several rows share the questionId, only the first one
      // SQLite returns is used and the rest are ignored, and this query does not fix which one
      // that is.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE questionId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null quesId binds NULL and matches no row, so the method returns null, the same result
        // as an unknown id.
        if (quesId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, quesId);
        }
        // Indexes are resolved before the single step, as in the list queries, so a missing column
        // throws even when the result would have been empty.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final WrongDetailDb _result;
        // The single step decides the outcome: true means a row is available and is mapped below,
        // false means no row matched.
        if (_stmt.step()) {
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            // type is an integer code narrowed like examType. This DAO does not interpret it; the
            // value is only copied into the entity.
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          // Only the first row is mapped. The statement is closed without stepping again, so any
          // later matching rows are never read.
          _result = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
        } else {
          // null means no match. Callers must check for it, because an absent row never causes an
          // exception on this path.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Lists the rows for one exam timestamp, subject and master value.
   */
  @Override
  public List<WrongDetailDb> getByExamTime(final long examTime, final String subject,
      final int master) {
    // Read-only and without a transaction, like the other queries. The two primitive parameters
    // cannot be null, so only subject needs a null check.
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // All three conditions must hold. examTime is compared as an integer and must equal the
      // stored value exactly: a stored 5000 is not matched by an argument of 5.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE examTime=? AND subject=? AND master=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // examTime is a primitive long bound with no narrowing, so this filter can never select
        // rows whose examTime is NULL.
        _stmt.bindLong(_argIndex, examTime);
        _argIndex = 2;
        // A null subject makes the filter false for every row, which gives an empty list whatever
        // examTime and master are.
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, master);
        // SELECT * returns every column, but each is still located by name, so the mapping stays
        // correct even if the table's column order differs from the entity's.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        // Results accumulate in an ArrayList. With no LIMIT, the whole result is held in memory
        // before it is returned.
        final List<WrongDetailDb> _result = new ArrayList<WrongDetailDb>();
        // Rows that satisfy all three filters are appended in the order SQLite returns them.
        // Nothing is deduplicated, so two rows with equal content both appear.
        while (_stmt.step()) {
          final WrongDetailDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            // score and realScore are separate columns, each decoded independently, so one can be
            // null while the other holds a value.
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          _item = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Finds one entity by subject and questionId together. When rows share a questionId, only those
   * with the given subject qualify.
   */
  @Override
  public WrongDetailDb getBySubjectAndQuestionId(final String subject, final String quesId) {
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // Both conditions must hold. With no ORDER BY, the first of several qualifying rows is
      // returned, and null comes back when none qualify.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE subject=? AND questionId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // If either argument is null it binds NULL, and the result is always null, because no row
        // satisfies an equality with NULL.
        int _argIndex = 1;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        _argIndex = 2;
        if (quesId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, quesId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final WrongDetailDb _result;
        // A row is mapped only when step finds one. Otherwise the column indexes resolved above go
        // unused and null is returned.
        if (_stmt.step()) {
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          // This lookup does not filter on master, so the returned row may have any master value,
          // including null.
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          _result = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing here covers both outcomes of the single step: the mapped row and the null
        // result.
        _stmt.close();
      }
    });
  }

  /**
   * Lists the rows for a subject and a master value within one semester name.
   */
  @Override
  public List<WrongDetailDb> getBySubjectMasterSemester(final String subject, final int master,
      final String semesterName) {
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // MASTER in upper case still names the master column, because SQLite matches identifiers
      // case-insensitively. The text values bound to the placeholders are still compared
      // case-sensitively under the default collation.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE subject=? AND MASTER=? AND semesterName=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        // Placeholders here go subject, master, semesterName, while countBySemesterSubjectMaster
        // uses semesterName, subject, master. Each method binds in the order of its own SQL, so
        // argument positions cannot be carried from one to the other.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, master);
        _argIndex = 3;
        // A null semesterName matches nothing, so rows stored with a NULL semesterName cannot be
        // fetched through this method.
        if (semesterName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, semesterName);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final List<WrongDetailDb> _result = new ArrayList<WrongDetailDb>();
        while (_stmt.step()) {
          final WrongDetailDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          // Every row here has master equal to the argument, because the filter excludes all other
          // values and NULL, so the decoded master is never null in this method.
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          _item = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Rewrites each listed entity's row by id in one write transaction. Unlike insertAll, an entity
   * with no matching row is not inserted.
   */
  @Override
  public void updateAll(final List<WrongDetailDb> dbs) {
    // A null list throws a NullPointerException. An empty list is accepted and updates nothing.
    Objects.requireNonNull(dbs);
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // Each entity is bound and executed in list order. If the same id appears twice, the later
      // entity's values are the ones left in the row, and an exception on any entity rolls back
      // the whole call.
      updateAdapter.handleMultiple(_connection, dbs);
      return null;
    });
  }

  /**
   * Lists the rows that countByExamSubjectMaster counts. Both use the same WHERE clause, so on
   * unchanged data the size of this list equals that count.
   */
  @Override
  public List<WrongDetailDb> getByExamSubjectMaster(final String examId, final String subject,
      final int master) {
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // examId, subject and master must all match. A null examId or subject yields an empty list.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE examId=? AND subject=? AND master=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (examId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, examId);
        }
        _argIndex = 2;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, master);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final List<WrongDetailDb> _result = new ArrayList<WrongDetailDb>();
        while (_stmt.step()) {
          final WrongDetailDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          _item = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Counts the rows for a semester name, subject and master value. The conditions are the same as
   * in getBySubjectMasterSemester, so on unchanged data the count equals the size of that method's
   * list, although its arguments come in a different order.
   */
  @Override
  public Long countBySemesterSubjectMaster(final String semesterName, final String subject,
      final int master) {
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // As with the other count, COUNT(*) produces exactly one row, so no matches give 0 and two
      // matching rows give 2.
      final String _sql = "SELECT COUNT(*) FROM wrong_detail_table_v1 WHERE semesterName=? AND subject=? AND master=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null semesterName or subject binds NULL and makes the count 0.
        if (semesterName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, semesterName);
        }
        _argIndex = 2;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, master);
        final Long _result;
        if (_stmt.step()) {
          final Long _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Lists every row whose paperId equals the argument, with no other filter.
   */
  @Override
  public List<WrongDetailDb> getByPaperId(final String paperId) {
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // master is not part of this filter, so rows with every master value come back together, and
      // a caller wanting one group must filter the list.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE paperId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null paperId returns an empty list, even when some rows have a NULL paperId.
        if (paperId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, paperId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        // Every matching row is loaded before the method returns, so a paperId shared by many rows
        // yields a correspondingly large list.
        final List<WrongDetailDb> _result = new ArrayList<WrongDetailDb>();
        while (_stmt.step()) {
          final WrongDetailDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            // Because master is not filtered, rows with a NULL master come back with a null master
            // field, so callers must handle that case before unboxing.
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          // notSelect keeps the same three-valued decoding as elsewhere, so a caller unboxing it
          // to a boolean must handle null first.
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          _item = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Updates a single entity's row by id in a write transaction. The number of changed rows is not
   * returned, so the caller cannot tell whether a row was found.
   */
  @Override
  public void update(final WrongDetailDb detailDb) {
    // A null entity throws here, before any connection is requested.
    Objects.requireNonNull(detailDb);
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // handle binds the entity once into the 35-parameter statement and executes it. With a null
      // id, or an id absent from the table, zero rows change and no exception is raised.
      updateAdapter.handle(_connection, detailDb);
      return null;
    });
  }

  /**
   * Lists the rows for a subject and a master value across all exams and semesters.
   */
  @Override
  public List<WrongDetailDb> getBySubjectAndMaster(final String subject, final int master) {
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      // Both conditions are required. For the same subject and master, the result includes every
      // row that getBySubjectMasterSemester or getByExamSubjectMaster would return, since those
      // add a third condition.
      final String _sql = "SELECT * FROM wrong_detail_table_v1 WHERE subject=? AND master=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        _argIndex = 2;
        // master is bound as a primitive at position 2, after subject. Any int is accepted and
        // simply finds no rows if no row stores that value.
        _stmt.bindLong(_argIndex, master);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfSemesterName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "semesterName");
        final int _columnIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examName");
        final int _columnIndexOfExamTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examTime");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfExamType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examType");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShortName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortName");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfRealScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "realScore");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfKnowledge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledge");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfMaster = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "master");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteTxt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteTxt");
        final int _columnIndexOfClassNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classNum");
        final int _columnIndexOfClassScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScore");
        final int _columnIndexOfClassManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classManFen");
        final int _columnIndexOfGradeNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeNum");
        final int _columnIndexOfGradeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScore");
        final int _columnIndexOfGradeManFen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeManFen");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswers");
        final int _columnIndexOfXbAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswers");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfQuestionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionType");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final List<WrongDetailDb> _result = new ArrayList<WrongDetailDb>();
        while (_stmt.step()) {
          final WrongDetailDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpSemesterName;
          if (_stmt.isNull(_columnIndexOfSemesterName)) {
            _tmpSemesterName = null;
          } else {
            _tmpSemesterName = _stmt.getText(_columnIndexOfSemesterName);
          }
          final String _tmpExamName;
          if (_stmt.isNull(_columnIndexOfExamName)) {
            _tmpExamName = null;
          } else {
            _tmpExamName = _stmt.getText(_columnIndexOfExamName);
          }
          final Long _tmpExamTime;
          if (_stmt.isNull(_columnIndexOfExamTime)) {
            _tmpExamTime = null;
          } else {
            _tmpExamTime = _stmt.getLong(_columnIndexOfExamTime);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpExamType;
          if (_stmt.isNull(_columnIndexOfExamType)) {
            _tmpExamType = null;
          } else {
            _tmpExamType = (int) (_stmt.getLong(_columnIndexOfExamType));
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpShortName;
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null;
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpRealScore;
          if (_stmt.isNull(_columnIndexOfRealScore)) {
            _tmpRealScore = null;
          } else {
            _tmpRealScore = (float) (_stmt.getDouble(_columnIndexOfRealScore));
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpKnowledge;
          if (_stmt.isNull(_columnIndexOfKnowledge)) {
            _tmpKnowledge = null;
          } else {
            _tmpKnowledge = _stmt.getText(_columnIndexOfKnowledge);
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final Integer _tmpMaster;
          if (_stmt.isNull(_columnIndexOfMaster)) {
            _tmpMaster = null;
          } else {
            _tmpMaster = (int) (_stmt.getLong(_columnIndexOfMaster));
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteTxt;
          if (_stmt.isNull(_columnIndexOfNoteTxt)) {
            _tmpNoteTxt = null;
          } else {
            _tmpNoteTxt = _stmt.getText(_columnIndexOfNoteTxt);
          }
          final Integer _tmpClassNum;
          if (_stmt.isNull(_columnIndexOfClassNum)) {
            _tmpClassNum = null;
          } else {
            _tmpClassNum = (int) (_stmt.getLong(_columnIndexOfClassNum));
          }
          final Float _tmpClassScore;
          if (_stmt.isNull(_columnIndexOfClassScore)) {
            _tmpClassScore = null;
          } else {
            _tmpClassScore = (float) (_stmt.getDouble(_columnIndexOfClassScore));
          }
          final Integer _tmpClassManFen;
          if (_stmt.isNull(_columnIndexOfClassManFen)) {
            _tmpClassManFen = null;
          } else {
            _tmpClassManFen = (int) (_stmt.getLong(_columnIndexOfClassManFen));
          }
          final Integer _tmpGradeNum;
          if (_stmt.isNull(_columnIndexOfGradeNum)) {
            _tmpGradeNum = null;
          } else {
            _tmpGradeNum = (int) (_stmt.getLong(_columnIndexOfGradeNum));
          }
          final Float _tmpGradeScore;
          if (_stmt.isNull(_columnIndexOfGradeScore)) {
            _tmpGradeScore = null;
          } else {
            _tmpGradeScore = (float) (_stmt.getDouble(_columnIndexOfGradeScore));
          }
          final Integer _tmpGradeManFen;
          if (_stmt.isNull(_columnIndexOfGradeManFen)) {
            _tmpGradeManFen = null;
          } else {
            _tmpGradeManFen = (int) (_stmt.getLong(_columnIndexOfGradeManFen));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswers;
          if (_stmt.isNull(_columnIndexOfMyAnswers)) {
            _tmpMyAnswers = null;
          } else {
            _tmpMyAnswers = _stmt.getText(_columnIndexOfMyAnswers);
          }
          final String _tmpXbAnswers;
          if (_stmt.isNull(_columnIndexOfXbAnswers)) {
            _tmpXbAnswers = null;
          } else {
            _tmpXbAnswers = _stmt.getText(_columnIndexOfXbAnswers);
          }
          final Boolean _tmpNotSelect;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          _tmpNotSelect = _tmp == null ? null : _tmp != 0;
          final Integer _tmpQuestionType;
          if (_stmt.isNull(_columnIndexOfQuestionType)) {
            _tmpQuestionType = null;
          } else {
            _tmpQuestionType = (int) (_stmt.getLong(_columnIndexOfQuestionType));
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          // The entity mirrors the row column for column. Apart from the Boolean decoding and the
          // numeric narrowing, no field is computed or defaulted, so a NULL column always becomes
          // a null field.
          _item = new WrongDetailDb(_tmpId,_tmpSubject,_tmpQuestionId,_tmpSemesterName,_tmpExamName,_tmpExamTime,_tmpExamId,_tmpExamType,_tmpRemark,_tmpRemark2,_tmpName,_tmpShortName,_tmpScore,_tmpRealScore,_tmpType,_tmpMyAnswer,_tmpAnswer,_tmpKnowledge,_tmpKnowledges,_tmpMaster,_tmpNotePics,_tmpNoteTxt,_tmpClassNum,_tmpClassScore,_tmpClassManFen,_tmpGradeNum,_tmpGradeScore,_tmpGradeManFen,_tmpPictures,_tmpMyAnswers,_tmpXbAnswers,_tmpNotSelect,_tmpQuestionType,_tmpPaperId);
          _result.add(_item);
        }
        // Returns a list of zero or more entities, which is always empty when subject is null.
        return _result;
      } finally {
        // The statement is closed on both the normal path and the exception path, matching every
        // other read method here.
        _stmt.close();
      }
    });
  }
}
