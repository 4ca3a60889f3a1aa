/*
 * Persists rows of wrong_subject_table through the RoomDatabase passed to the constructor. Each
 * row holds a subject, a noReview count, a rank string, a nullable isNewWrongRead flag, an
 * examList string and an id. Two adapters created in the constructor bind an entity's six fields
 * for insertAll and update, while the other methods prepare their own SQL. The flag is kept as an
 * integer: it is written as 1, 0 or NULL, and read back with any nonzero value meaning true. All
 * methods block until done; writes run in a read-write transaction, queries run on a read-only
 * connection without one, and each prepared statement is closed in a finally block.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.WrongSubjectDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WrongSubjectDbDao_Impl implements WrongSubjectDbDao {
  // Source of connections for every performBlocking call in this class.
  public final RoomDatabase __db;

  // Adapter for INSERT OR REPLACE: a row that clashes on a unique key such as id replaces the old
  // row instead of raising an error.
  public final EntityInsertAdapter<WrongSubjectDb> __insertAdapterOfWrongSubjectDb;

  // Update adapter that finds the row by id. OR ABORT makes a constraint violation stop the
  // statement and throw.
  public final EntityDeleteOrUpdateAdapter<WrongSubjectDb> __updateAdapterOfWrongSubjectDb;

  public WrongSubjectDbDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfWrongSubjectDb = new EntityInsertAdapter<WrongSubjectDb>() {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `wrong_subject_table` (`subject`,`noReview`,`rank`,`isNewWrongRead`,`examList`,`id`) VALUES (?,?,?,?,?,?)";
      }

      // Parameters follow the column list of createQuery: 1 subject, 2 noReview, 3 rank, 4
      // isNewWrongRead, 5 examList, 6 id. Nulls are bound as SQL NULL, so no boxed field is
      // unboxed while it is null.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WrongSubjectDb entity) {
        if (entity.getSubject() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSubject());
        }
        if (entity.getNoReview() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getNoReview().longValue());
        }
        if (entity.getRank() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getRank());
        }
        // The Boolean flag is turned into an Integer first so that null stays distinct from false:
        // true gives 1, false gives 0 and null gives NULL.
        final Integer _tmp;
        if (entity.isNewWrongRead() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isNewWrongRead() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getExamList() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getExamList());
        }
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }
    };
    this.__updateAdapterOfWrongSubjectDb = new EntityDeleteOrUpdateAdapter<WrongSubjectDb>() {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `wrong_subject_table` SET `subject` = ?,`noReview` = ?,`rank` = ?,`isNewWrongRead` = ?,`examList` = ?,`id` = ? WHERE `id` = ?";
      }

      // Parameters 1 to 6 are bound the same way as in the insert adapter, and the id is bound
      // again as parameter 7 for the WHERE clause.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WrongSubjectDb entity) {
        if (entity.getSubject() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSubject());
        }
        if (entity.getNoReview() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getNoReview().longValue());
        }
        if (entity.getRank() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getRank());
        }
        final Integer _tmp;
        if (entity.isNewWrongRead() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isNewWrongRead() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getExamList() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getExamList());
        }
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
        // Parameter 7 picks the row to change. A null id makes the condition id = NULL, which SQL
        // never treats as true, so the call changes nothing and does not throw.
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getId());
        }
      }
    };
  }

  // The list is empty because no TypeConverter is needed: every field maps directly to text or an
  // integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // The arguments false, true request a writable connection inside a transaction. One step
    // executes the DELETE, which yields no rows.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE  FROM wrong_subject_table");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insertAll(final List<WrongSubjectDb> subjectList) {
    // Inserts each element of subjectList on one connection in a single transaction. An exception
    // on any element rolls back the whole call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfWrongSubjectDb.insert(_connection, subjectList);
      return null;
    });
  }

  @Override
  public WrongSubjectDb findBySubject(final String subject) {
    // LIMIT 1 keeps at most one row. Without ORDER BY, SQLite decides which of several matching
    // rows is returned.
    final String _sql = "SELECT * FROM wrong_subject_table WHERE subject=? LIMIT 1 ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null subject binds NULL, and subject = NULL is never true, so the method then returns
        // null.
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        // Column positions are resolved by name from the result, so the table's column order does
        // not matter. A missing column throws.
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfNoReview = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noReview");
        final int _columnIndexOfRank = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rank");
        final int _columnIndexOfIsNewWrongRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isNewWrongRead");
        final int _columnIndexOfExamList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examList");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final WrongSubjectDb _result;
        if (_stmt.step()) {
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final Integer _tmpNoReview;
          if (_stmt.isNull(_columnIndexOfNoReview)) {
            _tmpNoReview = null;
          } else {
            // The value is stored as a 64-bit integer and narrowed to int, which keeps only the
            // low 32 bits.
            _tmpNoReview = (int) (_stmt.getLong(_columnIndexOfNoReview));
          }
          final String _tmpRank;
          if (_stmt.isNull(_columnIndexOfRank)) {
            _tmpRank = null;
          } else {
            _tmpRank = _stmt.getText(_columnIndexOfRank);
          }
          // The flag is read as an integer first so that NULL maps to a null Boolean. Any nonzero
          // value, for example 2, counts as true, and 0 counts as false.
          final Boolean _tmpIsNewWrongRead;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsNewWrongRead)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsNewWrongRead));
          }
          if (_tmp == null) {
            _tmpIsNewWrongRead = null;
          } else {
            _tmpIsNewWrongRead = _tmp != 0;
          }
          final String _tmpExamList;
          if (_stmt.isNull(_columnIndexOfExamList)) {
            _tmpExamList = null;
          } else {
            _tmpExamList = _stmt.getText(_columnIndexOfExamList);
          }
          // The id is not a constructor argument. It is set afterwards from the id column and
          // stays null when that column is NULL.
          _result = new WrongSubjectDb(_tmpSubject,_tmpNoReview,_tmpRank,_tmpIsNewWrongRead,_tmpExamList);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _result.setId(_tmpId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public WrongSubjectDb findBySubjectAndIsNewWrongRead(final String subject,
      final boolean isNewWrongRead) {
    // There is no LIMIT here, but only the first stepped row is read below.
    final String _sql = "SELECT * FROM wrong_subject_table WHERE subject=? AND isNewWrongRead=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        _argIndex = 2;
        // Because isNewWrongRead is a primitive, it is always bound as 1 or 0. Rows whose flag is
        // NULL never match, and a stored 2 matches neither true nor false, even though reading
        // turns 2 into true.
        final int _tmp = isNewWrongRead ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfNoReview = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noReview");
        final int _columnIndexOfRank = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rank");
        final int _columnIndexOfIsNewWrongRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isNewWrongRead");
        final int _columnIndexOfExamList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examList");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final WrongSubjectDb _result;
        if (_stmt.step()) {
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final Integer _tmpNoReview;
          if (_stmt.isNull(_columnIndexOfNoReview)) {
            _tmpNoReview = null;
          } else {
            _tmpNoReview = (int) (_stmt.getLong(_columnIndexOfNoReview));
          }
          final String _tmpRank;
          if (_stmt.isNull(_columnIndexOfRank)) {
            _tmpRank = null;
          } else {
            _tmpRank = _stmt.getText(_columnIndexOfRank);
          }
          final Boolean _tmpIsNewWrongRead;
          // Named _tmp_1 because _tmp already holds the bound flag in this scope. NULL becomes
          // null, and any nonzero value becomes true.
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsNewWrongRead)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsNewWrongRead));
          }
          if (_tmp_1 == null) {
            _tmpIsNewWrongRead = null;
          } else {
            _tmpIsNewWrongRead = _tmp_1 != 0;
          }
          final String _tmpExamList;
          if (_stmt.isNull(_columnIndexOfExamList)) {
            _tmpExamList = null;
          } else {
            _tmpExamList = _stmt.getText(_columnIndexOfExamList);
          }
          _result = new WrongSubjectDb(_tmpSubject,_tmpNoReview,_tmpRank,_tmpIsNewWrongRead,_tmpExamList);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _result.setId(_tmpId);
        } else {
          // If no row matches the subject and flag, the method returns null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void update(final WrongSubjectDb wrongSubjectDb) {
    // Runs as a writable transaction; handle executes the UPDATE once for this entity, matching on
    // its id.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfWrongSubjectDb.handle(_connection, wrongSubjectDb);
      return null;
    });
  }

  @Override
  public List<WrongSubjectDb> getAll() {
    final String _sql = "SELECT * FROM wrong_subject_table";
    // Runs read-only without a transaction, and reads every row of the table in SQLite's scan
    // order.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfNoReview = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noReview");
        final int _columnIndexOfRank = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rank");
        final int _columnIndexOfIsNewWrongRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isNewWrongRead");
        final int _columnIndexOfExamList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examList");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        // The list is created before stepping, so an empty table gives an empty list rather than
        // null.
        final List<WrongSubjectDb> _result = new ArrayList<WrongSubjectDb>();
        while (_stmt.step()) {
          final WrongSubjectDb _item;
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final Integer _tmpNoReview;
          if (_stmt.isNull(_columnIndexOfNoReview)) {
            _tmpNoReview = null;
          } else {
            _tmpNoReview = (int) (_stmt.getLong(_columnIndexOfNoReview));
          }
          final String _tmpRank;
          if (_stmt.isNull(_columnIndexOfRank)) {
            _tmpRank = null;
          } else {
            _tmpRank = _stmt.getText(_columnIndexOfRank);
          }
          final Boolean _tmpIsNewWrongRead;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsNewWrongRead)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsNewWrongRead));
          }
          if (_tmp == null) {
            _tmpIsNewWrongRead = null;
          } else {
            _tmpIsNewWrongRead = _tmp != 0;
          }
          final String _tmpExamList;
          if (_stmt.isNull(_columnIndexOfExamList)) {
            _tmpExamList = null;
          } else {
            _tmpExamList = _stmt.getText(_columnIndexOfExamList);
          }
          _item = new WrongSubjectDb(_tmpSubject,_tmpNoReview,_tmpRank,_tmpIsNewWrongRead,_tmpExamList);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          // Each item gets its id after construction, exactly as in the single-row lookups.
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}
