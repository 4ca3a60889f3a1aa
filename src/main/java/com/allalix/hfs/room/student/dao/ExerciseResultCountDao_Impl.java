/*
 * Implements ExerciseResultCountDao against exercise_result_count_table. An insert adapter binds
 * the nine nullable fields of each ExerciseResultCountDb, and insertAll writes the list through
 * it. queryByDateAndTarget rebuilds entities from the rows matching a dateType and targetType
 * pair, and deleteByDateAndTarget removes the same rows. Every call runs through
 * DBUtil.performBlocking on the shared database and blocks until it finishes. Besides Long,
 * Integer and String columns, this table stores canRaise as a floating-point value.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.ExerciseResultCountDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExerciseResultCountDao_Impl implements ExerciseResultCountDao {
  // Shared database handle used by every method; it is assigned once and never replaced.
  public final RoomDatabase __db;

  // Single adapter created in the constructor; insertAll reuses it for every call.
  public final EntityInsertAdapter<ExerciseResultCountDb> __insertAdapterOfExerciseResultCountDb;

  public ExerciseResultCountDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Placeholder indices 1 to 9 in createQuery must follow the same column order as the bind
    // calls below, or values land in the wrong columns.
    this.__insertAdapterOfExerciseResultCountDb = new EntityInsertAdapter<ExerciseResultCountDb>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ExerciseResultCountDb entity) {
        // A null wrapper field is written as SQL NULL instead of being unboxed, which would throw
        // NullPointerException.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getStartTime());
        }
        if (entity.getEndTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getEndTime());
        }
        if (entity.getPracticeKnowledgeCount() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getPracticeKnowledgeCount());
        }
        // canRaise is a Float bound through bindDouble, which widens it without loss, so a value
        // like 0.75 is stored exactly.
        if (entity.getCanRaise() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getCanRaise());
        }
        // knowledgeInfos is stored as plain text, and the query returns it unchanged.
        if (entity.getKnowledgeInfos() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getKnowledgeInfos());
        }
        if (entity.getTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getTime());
        }
        if (entity.getDateType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDateType());
        }
        if (entity.getTargetType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getTargetType());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, a clash on a unique or primary key removes the old row before the new
        // row is written.
        return "INSERT OR REPLACE INTO `exercise_result_count_table` (`id`,`startTime`,`endTime`,`practiceKnowledgeCount`,`canRaise`,`knowledgeInfos`,`time`,`dateType`,`targetType`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<ExerciseResultCountDb> mDbList) {
    // Writable and inside a transaction, so every row of the list is committed together.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns one row id per entity, in list order; an empty list returns an empty list.
      return __insertAdapterOfExerciseResultCountDb.insertAndReturnIdsList(_connection, mDbList);
    });
  }

  @Override
  public List<ExerciseResultCountDb> queryByDateAndTarget(final int dateType, final int targetType) {
    // Binds dateType to the first placeholder and targetType to the second. For example, 3 and 1
    // select only rows holding exactly those two values.
    final String _sql = "SELECT * FROM exercise_result_count_table WHERE dateType =? and targetType =?";
    // Read-only and outside a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, dateType);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, targetType);
        // Each column is resolved by name once per call. If the SELECT * lacks a name,
        // getColumnIndexOrThrow throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTime");
        final int _columnIndexOfPracticeKnowledgeCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceKnowledgeCount");
        final int _columnIndexOfCanRaise = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "canRaise");
        final int _columnIndexOfKnowledgeInfos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeInfos");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfDateType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateType");
        final int _columnIndexOfTargetType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetType");
        final List<ExerciseResultCountDb> _result = new ArrayList<ExerciseResultCountDb>();
        // Rows are read one step at a time. When nothing matches, the loop never runs and an empty
        // list is returned.
        while (_stmt.step()) {
          final ExerciseResultCountDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final Long _tmpStartTime;
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmpStartTime = null;
          } else {
            _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          }
          final Long _tmpEndTime;
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmpEndTime = null;
          } else {
            _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          }
          final Integer _tmpPracticeKnowledgeCount;
          if (_stmt.isNull(_columnIndexOfPracticeKnowledgeCount)) {
            _tmpPracticeKnowledgeCount = null;
          } else {
            // Integer columns are read as long and cast to int; NULL is kept as null rather than
            // 0.
            _tmpPracticeKnowledgeCount = (int) (_stmt.getLong(_columnIndexOfPracticeKnowledgeCount));
          }
          final Float _tmpCanRaise;
          if (_stmt.isNull(_columnIndexOfCanRaise)) {
            _tmpCanRaise = null;
          } else {
            // canRaise is read as a double and narrowed back to float. This undoes the widening
            // done at insert, so 0.75 comes back as 0.75f.
            _tmpCanRaise = (float) (_stmt.getDouble(_columnIndexOfCanRaise));
          }
          final String _tmpKnowledgeInfos;
          if (_stmt.isNull(_columnIndexOfKnowledgeInfos)) {
            _tmpKnowledgeInfos = null;
          } else {
            _tmpKnowledgeInfos = _stmt.getText(_columnIndexOfKnowledgeInfos);
          }
          final String _tmpTime;
          if (_stmt.isNull(_columnIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _stmt.getText(_columnIndexOfTime);
          }
          final Integer _tmpDateType;
          if (_stmt.isNull(_columnIndexOfDateType)) {
            _tmpDateType = null;
          } else {
            _tmpDateType = (int) (_stmt.getLong(_columnIndexOfDateType));
          }
          final Integer _tmpTargetType;
          if (_stmt.isNull(_columnIndexOfTargetType)) {
            _tmpTargetType = null;
          } else {
            _tmpTargetType = (int) (_stmt.getLong(_columnIndexOfTargetType));
          }
          // Arguments follow the nine-column order of the table's insert statement.
          _item = new ExerciseResultCountDb(_tmpId,_tmpStartTime,_tmpEndTime,_tmpPracticeKnowledgeCount,_tmpCanRaise,_tmpKnowledgeInfos,_tmpTime,_tmpDateType,_tmpTargetType);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed in finally, so it is released on both the normal and the
        // throwing paths.
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteByDateAndTarget(final int dateTypeParameter, final int targetTypeParameter) {
    final String _sql = "DELETE FROM exercise_result_count_table WHERE  dateType =? AND targetType =?";
    // Writable and wrapped in a transaction.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, dateTypeParameter);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, targetTypeParameter);
        // A single step carries out the DELETE, since it yields no rows.
        _stmt.step();
        // Returns the number of rows the delete changed on this connection, which is 0 when
        // nothing matched.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converters are required; every field maps directly to a SQLite type.
    return Collections.emptyList();
  }
}
