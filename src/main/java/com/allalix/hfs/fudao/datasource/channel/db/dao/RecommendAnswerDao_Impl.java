/*
 * Persists recommended-answer records keyed by practiseId in the `recommendanswerinfo` table. Each
 * record's answer list is stored in one string column: a shared AnswerInfoConverters instance
 * turns it into text on write and parses it back on read, so the two directions must use the same
 * format. Writes go through two entity adapters (a replace-on-conflict insert and an update
 * matched by practiseId) and two shared single-statement commands, one to delete a row and one to
 * change only its duration. Each write runs in its own transaction. findByPractiseId maps at most
 * one row and returns null when none matches.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.allalix.hfs.fudao.datasource.channel.db.entities.AnswerInfoConverters;
import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo;

public class RecommendAnswerDao_Impl extends RecommendAnswerDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared statement for deleteByPractiseId. Its one placeholder is the practiseId.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Shared statement for updateDuration. It changes only the duration column, so answerInfo and
   * commitToCommented keep their stored values.
   */
  private final SharedSQLiteStatement updateDurationStatement;

  /**
   * One converter instance serves both adapters' bind methods and findByPractiseId, so the
   * serialising and parsing sides share the same converter.
   */
  private final AnswerInfoConverters answerInfoConverter = new AnswerInfoConverters();

  public RecommendAnswerDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RecommendAnswerInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, RecommendAnswerInfo value) {
        if (value.getPractiseId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPractiseId());
        }
        statement.bindLong(2, value.getDuration());
        final String _tmp;
        // The answer list is serialised to a single string. If the converter returns null, column
        // 3 is stored as NULL.
        _tmp = answerInfoConverter.answerListToString(value.getAnswerInfo());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, value.getCommitToCommented() ? 1 : 0);
      }

      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row that clashes on a unique or primary key and inserts
        // this one, so inserting an existing practiseId overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `recommendanswerinfo`(`practiseId`,`duration`,`answerInfo`,`commitToCommented`) VALUES (?,?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecommendAnswerInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, RecommendAnswerInfo value) {
        if (value.getPractiseId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPractiseId());
        }
        statement.bindLong(2, value.getDuration());
        final String _tmp;
        _tmp = answerInfoConverter.answerListToString(value.getAnswerInfo());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, value.getCommitToCommented() ? 1 : 0);
        // Placeholder 5 repeats the practiseId for the WHERE clause. The SET clause writes
        // practiseId back to the same value, so the key itself does not move.
        if (value.getPractiseId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPractiseId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `recommendanswerinfo` SET `practiseId` = ?,`duration` = ?,`answerInfo` = ?,`commitToCommented` = ? WHERE `practiseId` = ?";
      }
    };
    // Each shared statement is taken with acquire() before beginTransaction() and handed back
    // with release() in finally, after endTransaction(). This happens even when binding or execution throws.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM recommendanswerinfo where practiseId=?";
        return _query;
      }
    };
    this.updateDurationStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is duration and placeholder 2 is practiseId. updateDuration binds them in
        // exactly that order.
        final String _query = "UPDATE recommendanswerinfo SET duration=? WHERE practiseId=?";
        return _query;
      }
    };
  }

  @Override
  public void update(final RecommendAnswerInfo answerInfo) {
    database.beginTransaction();
    try {
      // The changed-row count from handle() is dropped, so an entity with no matching practiseId
      // passes silently.
      updateAdapter.handle(answerInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(final RecommendAnswerInfo answerInfo) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(answerInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public RecommendAnswerInfo findByPractiseId(String practiseId) {
    // Reads with `SELECT *`, so the four column lookups below must match the table's column names.
    final String _sql = "SELECT * FROM recommendanswerinfo WHERE practiseId=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (practiseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, practiseId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfPractiseId = _cursor.getColumnIndexOrThrow("practiseId");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfAnswerInfo = _cursor.getColumnIndexOrThrow("answerInfo");
      final int _cursorIndexOfCommitToCommented = _cursor.getColumnIndexOrThrow("commitToCommented");
      final RecommendAnswerInfo _result;
      // Only the first cursor row is mapped: if several rows matched, the rest are ignored. An
      // empty cursor gives null, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new RecommendAnswerInfo();
        final String _tmpPractiseId;
        _tmpPractiseId = _cursor.getString(_cursorIndexOfPractiseId);
        _result.setPractiseId(_tmpPractiseId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _result.setDuration(_tmpDuration);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAnswerInfo);
        // The stored string, including a NULL column read as null, is passed straight to the
        // converter to rebuild the answer list.
        _result.setAnswerInfo(answerInfoConverter.stringToObject(_tmp));
        final boolean _tmpCommitToCommented;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCommitToCommented);
        _tmpCommitToCommented = _tmp_1 != 0;
        _result.setCommitToCommented(_tmpCommitToCommented);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByPractiseId(String practiseId) {
    // The statement is taken from the shared holder before the transaction opens. The finally
    // block hands it back with release(_stmt) only after endTransaction().
    final  SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null practiseId is bound as NULL. `practiseId=NULL` matches no row, so nothing is
      // deleted and 0 is returned.
      if (practiseId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, practiseId);
      }
      // The int from executeUpdateDelete() is returned only after setTransactionSuccessful() has
      // run. If executeUpdateDelete() throws, nothing is returned and setTransactionSuccessful()
      // is skipped.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      // The count is the number of deleted rows: for example, 1 when one row had this practiseId,
      // and 0 when none did.
      return _result;
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public void updateDuration(String practiseId, long duration) {
    final  SupportSQLiteStatement _stmt = updateDurationStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // The binding order must follow the SQL: duration goes to index 1 and practiseId to index 2.
      // Swapping them would put a number in the WHERE clause.
      _stmt.bindLong(_argIndex, duration);
      _argIndex = 2;
      if (practiseId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, practiseId);
      }
      // An UPDATE that matches no row is not an error in SQL, and the value from executeUpdateDelete() is dropped.
      // So nothing here reports a practiseId that has no row.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is released after endTransaction() so the next caller can reuse it. This
      // runs even if binding or execution threw.
      updateDurationStatement.release(_stmt);
    }
  }
}
