/*
 * Stores ErrorExerciseCountDb objects in error_exercise_count_table and reads them back. An insert
 * adapter binds each entity's nine nullable fields to an INSERT OR REPLACE statement. A query
 * rebuilds entities from the rows that match a dateType and targetType pair, and a delete removes
 * the rows for the same pair. Every method passes its work to DBUtil.performBlocking on the shared
 * RoomDatabase, so each call blocks its caller until SQLite has finished. Beyond __db and the
 * adapter the methods share no state, so they can be called in any order.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.ErrorExerciseCountDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ErrorExerciseCountDao_Impl implements ErrorExerciseCountDao {
  // Database whose connections every method borrows through DBUtil.performBlocking; it is set once
  // in the constructor.
  public final RoomDatabase __db;

  // Built once in the constructor and reused by insertErrorExerciseCounts for every batch.
  public final EntityInsertAdapter<ErrorExerciseCountDb> __insertAdapterOfErrorExerciseCountDb;

  public ErrorExerciseCountDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // bind and createQuery must agree: placeholder N in the query receives the value bound at
    // index N. Adding or reordering a column therefore means changing both methods in step.
    this.__insertAdapterOfErrorExerciseCountDb = new EntityInsertAdapter<ErrorExerciseCountDb>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ErrorExerciseCountDb entity) {
        // Each field is a nullable wrapper. An absent value is bound as SQL NULL rather than
        // unboxed, because unboxing null would throw NullPointerException. A present id such as 42
        // binds 42 at index 1.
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
        if (entity.getCuotiUsageCount() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCuotiUsageCount());
        }
        if (entity.getMasterCuotiCount() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getMasterCuotiCount());
        }
        if (entity.getAddNoteCount() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getAddNoteCount());
        }
        // time is the only text column in this table; every other column is bound as an integer.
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
        // OR REPLACE means a row that clashes with an existing row on a unique or primary key
        // constraint is deleted and the new row is written, so the insert does not fail.
        return "INSERT OR REPLACE INTO `error_exercise_count_table` (`id`,`startTime`,`endTime`,`cuotiUsageCount`,`masterCuotiCount`,`addNoteCount`,`time`,`dateType`,`targetType`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public List<ErrorExerciseCountDb> getErrorExerciseCounts(final int dateType, final int targetType) {
    // Both filters must match. For dateType 1 and targetType 2, only rows holding exactly 1 and 2
    // are returned.
    final String _sql = "SELECT * FROM error_exercise_count_table WHERE dateType =? and targetType =?";
    // Flags are read-only true and transaction false, so this runs as a plain read outside any
    // transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, dateType);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, targetType);
        // Column positions are looked up by name once, before the loop. A missing column throws
        // here instead of causing data to be misread later.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTime");
        final int _columnIndexOfCuotiUsageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cuotiUsageCount");
        final int _columnIndexOfMasterCuotiCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "masterCuotiCount");
        final int _columnIndexOfAddNoteCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addNoteCount");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfDateType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateType");
        final int _columnIndexOfTargetType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetType");
        final List<ErrorExerciseCountDb> _result = new ArrayList<ErrorExerciseCountDb>();
        // step() moves to the next row and returns false after the last one. A pair with no
        // matching rows therefore yields an empty list, never null.
        while (_stmt.step()) {
          final ErrorExerciseCountDb _item;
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
          final Integer _tmpCuotiUsageCount;
          if (_stmt.isNull(_columnIndexOfCuotiUsageCount)) {
            _tmpCuotiUsageCount = null;
          } else {
            // INTEGER columns are read as long and cast to int for the entity's Integer fields. A
            // NULL column stays null instead of becoming 0.
            _tmpCuotiUsageCount = (int) (_stmt.getLong(_columnIndexOfCuotiUsageCount));
          }
          final Integer _tmpMasterCuotiCount;
          if (_stmt.isNull(_columnIndexOfMasterCuotiCount)) {
            _tmpMasterCuotiCount = null;
          } else {
            _tmpMasterCuotiCount = (int) (_stmt.getLong(_columnIndexOfMasterCuotiCount));
          }
          final Integer _tmpAddNoteCount;
          if (_stmt.isNull(_columnIndexOfAddNoteCount)) {
            _tmpAddNoteCount = null;
          } else {
            _tmpAddNoteCount = (int) (_stmt.getLong(_columnIndexOfAddNoteCount));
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
          // Constructor arguments follow the same nine-column order that the insert statement
          // uses.
          _item = new ErrorExerciseCountDb(_tmpId,_tmpStartTime,_tmpEndTime,_tmpCuotiUsageCount,_tmpMasterCuotiCount,_tmpAddNoteCount,_tmpTime,_tmpDateType,_tmpTargetType);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteErrorExerciseCounts(final int dateType, final int targetType) {
    final String _sql = "DELETE FROM error_exercise_count_table WHERE  dateType =? AND targetType =?";
    // Unlike the query, this runs writable and inside a transaction.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, dateType);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, targetType);
        // A DELETE returns no rows, so a single step runs it to completion.
        _stmt.step();
        // Reads the number of rows that statement changed on this connection, which is 0 when no
        // row matched the pair.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<Long> insertErrorExerciseCounts(final List<ErrorExerciseCountDb> mDbList) {
    // Runs writable inside a transaction, so the batch is committed as a whole.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns one row id per entity, in list order. An empty list inserts nothing and returns an
      // empty list.
      return __insertAdapterOfErrorExerciseCountDb.insertAndReturnIdsList(_connection, mDbList);
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps directly to a Long, Integer or
    // String.
    return Collections.emptyList();
  }
}
