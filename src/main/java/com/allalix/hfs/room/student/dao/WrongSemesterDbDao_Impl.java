/*
 * Stores and reads rows of wrong_semester_table, each holding a subject, a name, two counts and an
 * id, by running SQL through the RoomDatabase given to the constructor. The constructor builds two
 * adapters that bind an entity's five fields to statement parameters. insertAll and update hand
 * entities to those adapters, while deleteAll, getBySubject and getBySubjectAndName prepare their
 * own statements. Every method blocks the calling thread until its work finishes: writes run in a
 * read-write transaction, and queries run read-only without one. Each prepared statement is closed
 * in a finally block, so it is closed even when binding or stepping throws.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.WrongSemesterDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WrongSemesterDbDao_Impl implements WrongSemesterDbDao {
  // Database that every method passes to DBUtil.performBlocking, which supplies the connection
  // used to prepare statements.
  public final RoomDatabase __db;

  // Binds an entity into INSERT OR REPLACE. A row that clashes on a unique key, such as a repeated
  // id, replaces the old row instead of failing the insert.
  public final EntityInsertAdapter<WrongSemesterDb> __insertAdapterOfWrongSemesterDb;

  // Binds an entity into UPDATE OR ABORT, which finds the row by id. A constraint violation aborts
  // the statement and throws.
  public final EntityDeleteOrUpdateAdapter<WrongSemesterDb> __updateAdapterOfWrongSemesterDb;

  public WrongSemesterDbDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfWrongSemesterDb = new EntityInsertAdapter<WrongSemesterDb>() {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `wrong_semester_table` (`subject`,`name`,`wrongNum`,`reviewNum`,`id`) VALUES (?,?,?,?,?)";
      }

      // Parameter numbers follow the column list of createQuery: 1 subject, 2 name, 3 wrongNum, 4
      // reviewNum, 5 id. Each null field is bound as SQL NULL instead of being unboxed, so a null
      // Integer never throws here.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WrongSemesterDb entity) {
        if (entity.getSubject() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSubject());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getWrongNum() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getWrongNum().longValue());
        }
        if (entity.getReviewNum() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getReviewNum().longValue());
        }
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getId());
        }
      }
    };
    this.__updateAdapterOfWrongSemesterDb = new EntityDeleteOrUpdateAdapter<WrongSemesterDb>() {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `wrong_semester_table` SET `subject` = ?,`name` = ?,`wrongNum` = ?,`reviewNum` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WrongSemesterDb entity) {
        if (entity.getSubject() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSubject());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getWrongNum() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getWrongNum().longValue());
        }
        if (entity.getReviewNum() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getReviewNum().longValue());
        }
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getId());
        }
        // The id is bound twice: parameter 5 rewrites the id column to its current value, and
        // parameter 6 selects the row. With a null id the condition reads id = NULL, which is
        // never true in SQL, so no row changes.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }
    };
  }

  // The list is empty because no type converter is needed: every column maps directly to text or
  // an integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // The arguments false, true ask for a writable connection inside a transaction. The single
    // step runs the DELETE, which yields no rows.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM wrong_semester_table");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insertAll(final List<WrongSemesterDb> wrongSemesterList) {
    // The adapter inserts every list element on one connection inside one transaction. An
    // exception part-way through rolls back the rows already written in this call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfWrongSemesterDb.insert(_connection, wrongSemesterList);
      return null;
    });
  }

  @Override
  public List<WrongSemesterDb> getBySubject(final String subject) {
    // A null subject binds NULL, and subject = NULL matches nothing, so the result is then an
    // empty list, never null.
    final String _sql = "SELECT * FROM wrong_semester_table WHERE subject=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        // Columns are looked up by name in the result, so their order in the table does not
        // matter. A missing column throws.
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfWrongNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wrongNum");
        final int _columnIndexOfReviewNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reviewNum");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<WrongSemesterDb> _result = new ArrayList<WrongSemesterDb>();
        while (_stmt.step()) {
          final WrongSemesterDb _item;
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Integer _tmpWrongNum;
          if (_stmt.isNull(_columnIndexOfWrongNum)) {
            _tmpWrongNum = null;
          } else {
            // The integer column is read as a long and narrowed to int, which keeps only the low
            // 32 bits.
            _tmpWrongNum = (int) (_stmt.getLong(_columnIndexOfWrongNum));
          }
          final Integer _tmpReviewNum;
          if (_stmt.isNull(_columnIndexOfReviewNum)) {
            _tmpReviewNum = null;
          } else {
            _tmpReviewNum = (int) (_stmt.getLong(_columnIndexOfReviewNum));
          }
          // The constructor takes only the four data fields. The id is filled in afterwards
          // through setId and stays null when the column is NULL.
          _item = new WrongSemesterDb(_tmpSubject,_tmpName,_tmpWrongNum,_tmpReviewNum);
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

  @Override
  public void update(final WrongSemesterDb wrongSemesterDb) {
    // Runs as a write transaction, like deleteAll; handle executes the UPDATE once for this
    // entity.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfWrongSemesterDb.handle(_connection, wrongSemesterDb);
      return null;
    });
  }

  @Override
  public WrongSemesterDb getBySubjectAndName(final String subject, final String name) {
    // Both arguments must match. A null in either one binds NULL and yields no row.
    final String _sql = "SELECT * FROM wrong_semester_table WHERE subject=? AND name=?";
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
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfWrongNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wrongNum");
        final int _columnIndexOfReviewNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reviewNum");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final WrongSemesterDb _result;
        // Only the first row is read. When several rows share the subject and name, the query has
        // no ORDER BY, so which one comes back depends on SQLite's scan order. If no row matches,
        // the method returns null.
        if (_stmt.step()) {
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Integer _tmpWrongNum;
          if (_stmt.isNull(_columnIndexOfWrongNum)) {
            _tmpWrongNum = null;
          } else {
            _tmpWrongNum = (int) (_stmt.getLong(_columnIndexOfWrongNum));
          }
          final Integer _tmpReviewNum;
          if (_stmt.isNull(_columnIndexOfReviewNum)) {
            _tmpReviewNum = null;
          } else {
            _tmpReviewNum = (int) (_stmt.getLong(_columnIndexOfReviewNum));
          }
          _result = new WrongSemesterDb(_tmpSubject,_tmpName,_tmpWrongNum,_tmpReviewNum);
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
}
