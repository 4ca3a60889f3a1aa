/*
 * Stores and reads practise records in practise_record_table through Room's connection API,
 * implementing PractiseRecordDbDao. Writes go through the shared insertAdapter, which binds
 * sixteen entity fields by position into one INSERT OR REPLACE statement. Reads prepare a SELECT,
 * look up each column's index by name once, then step through the rows and rebuild entities,
 * setting id separately after construction. Every operation runs synchronously through
 * DBUtil.performBlocking on the given RoomDatabase, so callers block until the statement finishes.
 * Deletes and inserts ask for a writable connection inside a transaction, while the two queries
 * ask for a read-only one without a transaction.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.PractiseRecordDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each delete and query prepares its own statement and closes it in a finally block, so a failing
 * bind or step never leaves a statement open on the connection.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PractiseRecordDbDao_Impl implements PractiseRecordDbDao {
  // Every method borrows its connection through this database; it is assigned once in the
  // constructor and never replaced.
  public final RoomDatabase database;
  // Built once in the constructor and reused by every insert call; it holds both the SQL text and
  // the per-entity parameter binding.
  public final EntityInsertAdapter<PractiseRecordDb> insertAdapter;

  // Only stores the database and builds the adapter; no SQL runs here.
  public PractiseRecordDbDao_Impl(@NonNull final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertAdapter<PractiseRecordDb>() {
      // Binds parameters 1 to 16 in exactly the column order listed in createQuery, so reordering
      // either side would write values into the wrong columns. Each nullable field is bound as SQL
      // NULL when absent instead of being unboxed, because unboxing a null wrapper would throw.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PractiseRecordDb entity) {
        if (entity.getPractiseType() == null) {
          statement.bindNull(1);
        } else {
          // Integer and Long wrappers are widened to long for bindLong, while the text fields go
          // through bindText.
          statement.bindLong(1, entity.getPractiseType());
        }
        if (entity.getPracticeId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPracticeId());
        }
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getTime());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getSubject());
        }
        if (entity.getTeacherId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTeacherId());
        }
        if (entity.getTeacherName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getTeacherName());
        }
        if (entity.getTeacherAvatar() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getTeacherAvatar());
        }
        if (entity.getContent() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getContent());
        }
        if (entity.getDeadline() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getDeadline());
        }
        if (entity.getSubmitStatus() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getSubmitStatus());
        }
        if (entity.getCorrectStatus() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getCorrectStatus());
        }
        if (entity.getPayStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getPayStatus());
        }
        if (entity.getTotalCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getTotalCount());
        }
        if (entity.getRightCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getRightCount());
        }
        if (entity.getKnowledgeName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getKnowledgeName());
        }
        // id is bound last to match its place at the end of the column list, and it becomes NULL
        // when the entity carries none.
        if (entity.getId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getId());
        }
      }

      // INSERT OR REPLACE makes a row that collides with an existing one on a uniqueness
      // constraint replace that row rather than fail, so re-inserting a record with the same key
      // overwrites it.
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `practise_record_table` (`practiseType`,`practiceId`,`time`,`subject`,`teacherId`,`teacherName`,`teacherAvatar`,`content`,`deadline`,`submitStatus`,`correctStatus`,`payStatus`,`totalCount`,`rightCount`,`knowledgeName`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  // Removes every row unconditionally. The flags false and true ask performBlocking for a writable
  // connection wrapped in a transaction, and the lambda returns null only because it must produce
  // a value for this void method.
  @Override
  public void deleteAll() {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      final String _sql = "DELETE FROM practise_record_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE; there is no result row to read.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Deletes only rows whose subject matches and whose practiseType is the literal 1, so rows of
  // other types with the same subject remain. For example, subject 3 removes a row with
  // practiseType 1 and subject 3 but keeps one with practiseType 2 and subject 3. SQLite matches
  // column names without regard to case, so SUBJECT refers to the subject column.
  @Override
  public void deleteBySubject(final int subject) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      final String _sql = "DELETE FROM practise_record_table WHERE SUBJECT=? AND practiseType=1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, subject);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Removes all rows of one practiseType regardless of subject; a type with no rows deletes
  // nothing and raises no error.
  @Override
  public void deleteByType(final int type) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      final String _sql = "DELETE FROM practise_record_table WHERE practiseType=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Runs on a read-only connection without a transaction. It returns a new ArrayList that is empty
  // rather than null when nothing matches, with rows in whatever order SQLite yields them, since
  // the query has no ORDER BY.
  @Override
  public List<PractiseRecordDb> getByType(final int type) {
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM practise_record_table WHERE practiseType=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        // Column indexes are looked up by name once before the loop, so the column order of SELECT
        // * does not matter; a missing column throws here before any row is read.
        final int _columnIndexOfPractiseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiseType");
        final int _columnIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfTeacherId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherId");
        final int _columnIndexOfTeacherName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherName");
        final int _columnIndexOfTeacherAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherAvatar");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfDeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deadline");
        final int _columnIndexOfSubmitStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "submitStatus");
        final int _columnIndexOfCorrectStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "correctStatus");
        final int _columnIndexOfPayStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payStatus");
        final int _columnIndexOfTotalCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalCount");
        final int _columnIndexOfRightCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rightCount");
        final int _columnIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<PractiseRecordDb> _result = new ArrayList<PractiseRecordDb>();
        while (_stmt.step()) {
          final PractiseRecordDb _item;
          final Integer _tmpPractiseType;
          // Each column is checked with isNull first, so SQL NULL becomes a Java null rather than
          // 0 or an empty string.
          if (_stmt.isNull(_columnIndexOfPractiseType)) {
            _tmpPractiseType = null;
          } else {
            // Integer fields are read as long and narrowed with an int cast, which keeps only the
            // low 32 bits; a stored 4294967297 would come back as 1.
            _tmpPractiseType = (int) (_stmt.getLong(_columnIndexOfPractiseType));
          }
          final String _tmpPracticeId;
          if (_stmt.isNull(_columnIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_columnIndexOfPracticeId);
          }
          final Long _tmpTime;
          if (_stmt.isNull(_columnIndexOfTime)) {
            _tmpTime = null;
          } else {
            // time and deadline stay as Long, so these two fields are not narrowed.
            _tmpTime = _stmt.getLong(_columnIndexOfTime);
          }
          final Integer _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = (int) (_stmt.getLong(_columnIndexOfSubject));
          }
          final String _tmpTeacherId;
          if (_stmt.isNull(_columnIndexOfTeacherId)) {
            _tmpTeacherId = null;
          } else {
            _tmpTeacherId = _stmt.getText(_columnIndexOfTeacherId);
          }
          final String _tmpTeacherName;
          if (_stmt.isNull(_columnIndexOfTeacherName)) {
            _tmpTeacherName = null;
          } else {
            _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName);
          }
          final String _tmpTeacherAvatar;
          if (_stmt.isNull(_columnIndexOfTeacherAvatar)) {
            _tmpTeacherAvatar = null;
          } else {
            _tmpTeacherAvatar = _stmt.getText(_columnIndexOfTeacherAvatar);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final Long _tmpDeadline;
          if (_stmt.isNull(_columnIndexOfDeadline)) {
            _tmpDeadline = null;
          } else {
            _tmpDeadline = _stmt.getLong(_columnIndexOfDeadline);
          }
          final Integer _tmpSubmitStatus;
          if (_stmt.isNull(_columnIndexOfSubmitStatus)) {
            _tmpSubmitStatus = null;
          } else {
            _tmpSubmitStatus = (int) (_stmt.getLong(_columnIndexOfSubmitStatus));
          }
          final Integer _tmpCorrectStatus;
          if (_stmt.isNull(_columnIndexOfCorrectStatus)) {
            _tmpCorrectStatus = null;
          } else {
            _tmpCorrectStatus = (int) (_stmt.getLong(_columnIndexOfCorrectStatus));
          }
          final Integer _tmpPayStatus;
          if (_stmt.isNull(_columnIndexOfPayStatus)) {
            _tmpPayStatus = null;
          } else {
            _tmpPayStatus = (int) (_stmt.getLong(_columnIndexOfPayStatus));
          }
          final Integer _tmpTotalCount;
          if (_stmt.isNull(_columnIndexOfTotalCount)) {
            _tmpTotalCount = null;
          } else {
            _tmpTotalCount = (int) (_stmt.getLong(_columnIndexOfTotalCount));
          }
          final Integer _tmpRightCount;
          if (_stmt.isNull(_columnIndexOfRightCount)) {
            _tmpRightCount = null;
          } else {
            _tmpRightCount = (int) (_stmt.getLong(_columnIndexOfRightCount));
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_columnIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_columnIndexOfKnowledgeName);
          }
          // The constructor takes the fifteen non-id columns in this order; id is not a
          // constructor argument and is assigned afterwards.
          _item = new PractiseRecordDb(_tmpPractiseType,_tmpPracticeId,_tmpTime,_tmpSubject,_tmpTeacherId,_tmpTeacherName,_tmpTeacherAvatar,_tmpContent,_tmpDeadline,_tmpSubmitStatus,_tmpCorrectStatus,_tmpPayStatus,_tmpTotalCount,_tmpRightCount,_tmpKnowledgeName);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          // Restores the stored id, which the constructor call above does not receive.
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close();
      }
    });
  }

  // Hands the whole varargs array to the adapter on a writable connection inside one transaction,
  // so all rows from a single call are written together. An empty array inserts nothing.
  @Override
  public void insert(final PractiseRecordDb... subjectDb) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      insertAdapter.insert(_connection, subjectDb);
      return null;
    });
  }

  // Matches rows on the exact practiceId text and returns them as a new list in no specified
  // order, empty when nothing matches.
  @Override
  public List<PractiseRecordDb> getByPracticeId(final String practiseID) {
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM practise_record_table WHERE practiceId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null argument is bound as NULL, and practiceId=NULL is never true in SQL, so a null id
        // returns an empty list even when some rows store a NULL practiceId.
        if (practiseID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, practiseID);
        }
        // Row mapping from here on repeats getByType: names are resolved once, reads are checked
        // for NULL, integer fields are narrowed with an int cast, and id is set after
        // construction.
        final int _columnIndexOfPractiseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiseType");
        final int _columnIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfTeacherId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherId");
        final int _columnIndexOfTeacherName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherName");
        final int _columnIndexOfTeacherAvatar = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherAvatar");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfDeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deadline");
        final int _columnIndexOfSubmitStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "submitStatus");
        final int _columnIndexOfCorrectStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "correctStatus");
        final int _columnIndexOfPayStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payStatus");
        final int _columnIndexOfTotalCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalCount");
        final int _columnIndexOfRightCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rightCount");
        final int _columnIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<PractiseRecordDb> _result = new ArrayList<PractiseRecordDb>();
        while (_stmt.step()) {
          final PractiseRecordDb _item;
          final Integer _tmpPractiseType;
          if (_stmt.isNull(_columnIndexOfPractiseType)) {
            _tmpPractiseType = null;
          } else {
            _tmpPractiseType = (int) (_stmt.getLong(_columnIndexOfPractiseType));
          }
          final String _tmpPracticeId;
          if (_stmt.isNull(_columnIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_columnIndexOfPracticeId);
          }
          final Long _tmpTime;
          if (_stmt.isNull(_columnIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _stmt.getLong(_columnIndexOfTime);
          }
          final Integer _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = (int) (_stmt.getLong(_columnIndexOfSubject));
          }
          final String _tmpTeacherId;
          if (_stmt.isNull(_columnIndexOfTeacherId)) {
            _tmpTeacherId = null;
          } else {
            _tmpTeacherId = _stmt.getText(_columnIndexOfTeacherId);
          }
          final String _tmpTeacherName;
          if (_stmt.isNull(_columnIndexOfTeacherName)) {
            _tmpTeacherName = null;
          } else {
            _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName);
          }
          final String _tmpTeacherAvatar;
          if (_stmt.isNull(_columnIndexOfTeacherAvatar)) {
            _tmpTeacherAvatar = null;
          } else {
            _tmpTeacherAvatar = _stmt.getText(_columnIndexOfTeacherAvatar);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final Long _tmpDeadline;
          if (_stmt.isNull(_columnIndexOfDeadline)) {
            _tmpDeadline = null;
          } else {
            _tmpDeadline = _stmt.getLong(_columnIndexOfDeadline);
          }
          final Integer _tmpSubmitStatus;
          if (_stmt.isNull(_columnIndexOfSubmitStatus)) {
            _tmpSubmitStatus = null;
          } else {
            _tmpSubmitStatus = (int) (_stmt.getLong(_columnIndexOfSubmitStatus));
          }
          final Integer _tmpCorrectStatus;
          if (_stmt.isNull(_columnIndexOfCorrectStatus)) {
            _tmpCorrectStatus = null;
          } else {
            _tmpCorrectStatus = (int) (_stmt.getLong(_columnIndexOfCorrectStatus));
          }
          final Integer _tmpPayStatus;
          if (_stmt.isNull(_columnIndexOfPayStatus)) {
            _tmpPayStatus = null;
          } else {
            _tmpPayStatus = (int) (_stmt.getLong(_columnIndexOfPayStatus));
          }
          final Integer _tmpTotalCount;
          if (_stmt.isNull(_columnIndexOfTotalCount)) {
            _tmpTotalCount = null;
          } else {
            _tmpTotalCount = (int) (_stmt.getLong(_columnIndexOfTotalCount));
          }
          final Integer _tmpRightCount;
          if (_stmt.isNull(_columnIndexOfRightCount)) {
            _tmpRightCount = null;
          } else {
            _tmpRightCount = (int) (_stmt.getLong(_columnIndexOfRightCount));
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_columnIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_columnIndexOfKnowledgeName);
          }
          _item = new PractiseRecordDb(_tmpPractiseType,_tmpPracticeId,_tmpTime,_tmpSubject,_tmpTeacherId,_tmpTeacherName,_tmpTeacherAvatar,_tmpContent,_tmpDeadline,_tmpSubmitStatus,_tmpCorrectStatus,_tmpPayStatus,_tmpTotalCount,_tmpRightCount,_tmpKnowledgeName);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Every column is a number or text that SQLite stores directly, so no type converters are needed
  // and the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
