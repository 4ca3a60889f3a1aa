/*
 * Implements IntelligentExerciseCountDao for intelligent_exercise_count_table, which has ten
 * columns. An insert adapter binds the nullable fields of each IntelligentExerciseCountDb,
 * including three practice counts and a difficultyInfos text column. queryByDateAndTarget maps the
 * rows matching a dateType and targetType pair back into entities, and deleteByDateAndTarget
 * removes the rows for that pair. Each method runs its SQL through DBUtil.performBlocking on the
 * shared database, blocking the caller until it finishes. Reads run outside a transaction, while
 * inserts and deletes run inside one.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.IntelligentExerciseCountDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IntelligentExerciseCountDao_Impl implements IntelligentExerciseCountDao {
  // Database handle shared by all three methods and fixed at construction.
  public final RoomDatabase __db;

  // Adapter holding both the bind logic and the insert SQL; it is created once and used by
  // insertAll.
  public final EntityInsertAdapter<IntelligentExerciseCountDb> __insertAdapterOfIntelligentExerciseCountDb;

  public IntelligentExerciseCountDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // This table has ten placeholders. Bind indices 1 to 10 must match the column list in
    // createQuery position by position, so inserting a column in the middle shifts every later
    // index.
    this.__insertAdapterOfIntelligentExerciseCountDb = new EntityInsertAdapter<IntelligentExerciseCountDb>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final IntelligentExerciseCountDb entity) {
        // Every field is nullable. A missing value is bound as SQL NULL, because unboxing null
        // into bindLong would throw.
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
        if (entity.getPracticeQuestionCount() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getPracticeQuestionCount());
        }
        if (entity.getPracticeRightCount() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getPracticeRightCount());
        }
        if (entity.getPracticeWrongCount() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getPracticeWrongCount());
        }
        // difficultyInfos and time are the two text columns, bound at indices 7 and 8.
        if (entity.getDifficultyInfos() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDifficultyInfos());
        }
        if (entity.getTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getTime());
        }
        if (entity.getDateType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getDateType());
        }
        if (entity.getTargetType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getTargetType());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE deletes any existing row that conflicts on a unique or primary key before
        // writing the new row, so an insert of a clashing row does not fail.
        return "INSERT OR REPLACE INTO `intelligent_exercise_count_table` (`id`,`startTime`,`endTime`,`practiceQuestionCount`,`practiceRightCount`,`practiceWrongCount`,`difficultyInfos`,`time`,`dateType`,`targetType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<IntelligentExerciseCountDb> dataList) {
    // Writable and inside a transaction, so a batch is committed as one unit.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns one row id per entity in list order; an empty list yields an empty list.
      return __insertAdapterOfIntelligentExerciseCountDb.insertAndReturnIdsList(_connection, dataList);
    });
  }

  @Override
  public List<IntelligentExerciseCountDb> queryByDateAndTarget(final int dateTypeParameter,
      final int targetTypeParameter) {
    // Both conditions must hold. For dateType 2 and targetType 0, a row with dateType 2 and
    // targetType 1 is left out.
    final String _sql = "SELECT * FROM intelligent_exercise_count_table WHERE dateType = ? AND targetType = ?";
    // Read-only and outside a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, dateTypeParameter);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, targetTypeParameter);
        // All ten column positions are resolved before stepping. A name missing from the result
        // throws here, before any partial list is built.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTime");
        final int _columnIndexOfPracticeQuestionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceQuestionCount");
        final int _columnIndexOfPracticeRightCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceRightCount");
        final int _columnIndexOfPracticeWrongCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceWrongCount");
        final int _columnIndexOfDifficultyInfos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficultyInfos");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfDateType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateType");
        final int _columnIndexOfTargetType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetType");
        final List<IntelligentExerciseCountDb> _result = new ArrayList<IntelligentExerciseCountDb>();
        // Each step() loads the next row; after the last row it returns false. A pair with no rows
        // gives an empty list, not null.
        while (_stmt.step()) {
          final IntelligentExerciseCountDb _item;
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
          final Integer _tmpPracticeQuestionCount;
          if (_stmt.isNull(_columnIndexOfPracticeQuestionCount)) {
            _tmpPracticeQuestionCount = null;
          } else {
            // The count columns are read as long and cast to int. A NULL count stays null, so it
            // can be told apart from a stored 0.
            _tmpPracticeQuestionCount = (int) (_stmt.getLong(_columnIndexOfPracticeQuestionCount));
          }
          final Integer _tmpPracticeRightCount;
          if (_stmt.isNull(_columnIndexOfPracticeRightCount)) {
            _tmpPracticeRightCount = null;
          } else {
            _tmpPracticeRightCount = (int) (_stmt.getLong(_columnIndexOfPracticeRightCount));
          }
          final Integer _tmpPracticeWrongCount;
          if (_stmt.isNull(_columnIndexOfPracticeWrongCount)) {
            _tmpPracticeWrongCount = null;
          } else {
            _tmpPracticeWrongCount = (int) (_stmt.getLong(_columnIndexOfPracticeWrongCount));
          }
          final String _tmpDifficultyInfos;
          if (_stmt.isNull(_columnIndexOfDifficultyInfos)) {
            _tmpDifficultyInfos = null;
          } else {
            _tmpDifficultyInfos = _stmt.getText(_columnIndexOfDifficultyInfos);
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
          // The ten constructor arguments follow the same column order that bind uses.
          _item = new IntelligentExerciseCountDb(_tmpId,_tmpStartTime,_tmpEndTime,_tmpPracticeQuestionCount,_tmpPracticeRightCount,_tmpPracticeWrongCount,_tmpDifficultyInfos,_tmpTime,_tmpDateType,_tmpTargetType);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed in finally, so it is released whether the read succeeds or
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteByDateAndTarget(final int dateTypeParameter, final int targetTypeParameter) {
    final String _sql = "DELETE FROM intelligent_exercise_count_table WHERE dateType = ? AND targetType =?";
    // Writable and within a transaction, unlike the query.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, dateTypeParameter);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, targetTypeParameter);
        // The DELETE produces no rows, so one step executes it fully.
        _stmt.step();
        // Returns how many rows the delete changed on this connection.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, because no column needs a type converter.
    return Collections.emptyList();
  }
}
