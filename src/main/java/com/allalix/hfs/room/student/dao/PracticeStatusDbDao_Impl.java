/*
 * Implements PracticeStatusDbDao by binding PracticeStatusDb fields to SQL and reading rows back
 * into new objects. The constructor prepares one replacing insert adapter, which insert reuses.
 * The two readers each prepare their own SELECT, resolve column positions once and convert every
 * row field by field. Each call blocks its caller through DBUtil.performBlocking; writes run
 * inside a read-write transaction and reads run on a read-only connection.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.PracticeStatusDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PracticeStatusDbDao_Impl implements PracticeStatusDbDao {
  // Database that is handed to every performBlocking call.
  public final RoomDatabase __db;

  // Built once in the constructor and shared by all insert calls.
  public final EntityInsertAdapter<PracticeStatusDb> __insertAdapterOfPracticeStatusDb;

  public PracticeStatusDbDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPracticeStatusDb = new EntityInsertAdapter<PracticeStatusDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // A conflict on a unique key, such as a repeated id, replaces the old row, so insert
        // doubles as an update when the entity carries an existing id.
        return "INSERT OR REPLACE INTO `practice_status_table` (`practiceId`,`questionId`,`answers`,`startTime`,`duration`,`score`,`id`) VALUES (?,?,?,?,?,?,?)";
      }

      // Placeholders follow the column list: 1 practiceId, 2 questionId, 3 answers, 4 startTime, 5
      // duration, 6 score, 7 id. A null getter becomes SQL NULL.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PracticeStatusDb entity) {
        if (entity.getPracticeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPracticeId());
        }
        if (entity.getQuestionId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getQuestionId());
        }
        if (entity.getAnswers() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAnswers());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStartTime());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getDuration());
        }
        if (entity.getScore() == null) {
          statement.bindNull(6);
        } else {
          // The float score is widened to double for binding. Reading it back narrows it again,
          // which returns exactly the float that was stored.
          statement.bindDouble(6, entity.getScore());
        }
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getId());
        }
      }
    };
  }

  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // There is no WHERE clause, so the status rows of every practice are deleted.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM practice_status_table");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insert(final PracticeStatusDb param) {
    // Throws NullPointerException on a null param before a connection is opened.
    param.getClass();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Writes a single row inside the transaction that performBlocking opens.
      __insertAdapterOfPracticeStatusDb.insert(_connection, param);
      return null;
    });
  }

  @Override
  public PracticeStatusDb getByPracticeAndQuestion(final String practiceId, final long questionId) {
    // LIMIT 1 has no ORDER BY, so if several rows share a practiceId and questionId, SQLite
    // decides which one comes back.
    final String _sql = "SELECT * FROM practice_status_table WHERE practiceId=? AND questionId=? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null practiceId gives practiceId = NULL, which matches nothing, so the method then
        // returns null.
        if (practiceId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, practiceId);
        }
        _stmt.bindLong(2, questionId);
        // getColumnIndexOrThrow fails at once if a column is missing from the result.
        final int _columnIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answers");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final PracticeStatusDb _result;
        // Only one step is taken. True means there is a row to map; false means no match and a
        // null result.
        if (_stmt.step()) {
          final String _tmpPracticeId;
          if (_stmt.isNull(_columnIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_columnIndexOfPracticeId);
          }
          final Long _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId);
          }
          final String _tmpAnswers;
          if (_stmt.isNull(_columnIndexOfAnswers)) {
            _tmpAnswers = null;
          } else {
            _tmpAnswers = _stmt.getText(_columnIndexOfAnswers);
          }
          final Long _tmpStartTime;
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmpStartTime = null;
          } else {
            _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          }
          final Long _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            // The stored REAL is read as a double and narrowed to float, matching the Float field
            // of the entity.
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          // id is not a constructor argument, so it is read below and applied through setId.
          _result = new PracticeStatusDb(_tmpPracticeId,_tmpQuestionId,_tmpAnswers,_tmpStartTime,_tmpDuration,_tmpScore);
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
  public List<PracticeStatusDb> getByPracticeId(final String pracId) {
    final String _sql = "SELECT * FROM practice_status_table WHERE practiceId=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null pracId matches no row and yields an empty list, not null.
        if (pracId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, pracId);
        }
        final int _columnIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answers");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        // Holds one entity per row in the order SQLite returns them, and stays empty when nothing
        // matches.
        final List<PracticeStatusDb> _result = new ArrayList<PracticeStatusDb>();
        while (_stmt.step()) {
          final String _tmpPracticeId;
          if (_stmt.isNull(_columnIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_columnIndexOfPracticeId);
          }
          final Long _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId);
          }
          final String _tmpAnswers;
          if (_stmt.isNull(_columnIndexOfAnswers)) {
            _tmpAnswers = null;
          } else {
            _tmpAnswers = _stmt.getText(_columnIndexOfAnswers);
          }
          final Long _tmpStartTime;
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmpStartTime = null;
          } else {
            _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          }
          final Long _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final PracticeStatusDb _item = new PracticeStatusDb(_tmpPracticeId,_tmpQuestionId,_tmpAnswers,_tmpStartTime,_tmpDuration,_tmpScore);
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
