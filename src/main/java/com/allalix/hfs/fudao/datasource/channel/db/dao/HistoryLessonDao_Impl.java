/*
 * Stores HistoryLessonInfo rows through prepared statements. Full-row insert and update share one
 * binding routine that fills eleven parameters in the COLUMNS order, while status and progress
 * changes reuse two shared single-column statements through runUpdate. Every write runs in its own
 * transaction, begun before the statement and ended in a finally block, so an exception rolls it
 * back. Reads bind either an integer status or a lesson id, walk the cursor and rebuild each
 * entity by column name in readLesson. Deletion builds an IN list with one placeholder per id at
 * call time.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the historylessoninfo table (the columns of AFDDataBase_Impl's CREATE statement, in its
 * order). Rows are read back by column name.
 */
public class HistoryLessonDao_Impl extends HistoryLessonDao {
  /**
   * The order here must match the parameter positions 1 through 11 in bindLesson, since the insert
   * pairs them with eleven question marks by position.
   */
  private static final String COLUMNS = "`name`,`lessonType`,`subject`,`lessonId`,`startTime`,`teacherFamilyName`,`order`,`status`,`total`,`currentProgress`,`sessionIds`";

  private final RoomDatabase database;

  /**
   * Builds the INSERT OR REPLACE statement once; a row clashing with an existing unique key is
   * replaced rather than rejected.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Binds the eleven SET values, then the lesson id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared statements are compiled once and handed out per call by acquire, then given back by
   * release in runUpdate.
   */
  private final SharedSQLiteStatement updateStatusStatement;

  private final SharedSQLiteStatement updateProgressStatement;

  public HistoryLessonDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<HistoryLessonInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, HistoryLessonInfo value) {
        bindLesson(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `historylessoninfo`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<HistoryLessonInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, HistoryLessonInfo value) {
        bindLesson(statement, value);
        // Position 12 is the WHERE lessonId; it is the same value as position 4, so this update
        // rewrites a row in place and never changes its id.
        statement.bindString(12, value.getLessonId());
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash throw, which skips setTransactionSuccessful in update,
        // so the transaction rolls back.
        return "UPDATE OR ABORT `historylessoninfo` SET `name` = ?,`lessonType` = ?,`subject` = ?,`lessonId` = ?,`startTime` = ?,`teacherFamilyName` = ?,`order` = ?,`status` = ?,`total` = ?,`currentProgress` = ?,`sessionIds` = ? WHERE `lessonId` = ?";
      }
    };
    this.updateStatusStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE historylessoninfo SET status=? WHERE lessonId=?";
      }
    };
    this.updateProgressStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE historylessoninfo SET currentProgress=? WHERE lessonId=?";
      }
    };
  }

  /**
   * Positions 1 to 11 follow COLUMNS; the same routine serves both the insert and the first part
   * of the update.
   */
  private static void bindLesson(SupportSQLiteStatement statement, HistoryLessonInfo value) {
    statement.bindString(1, value.getName());
    statement.bindLong(2, value.getLessonType());
    statement.bindString(3, value.getSubject());
    statement.bindString(4, value.getLessonId());
    statement.bindLong(5, value.getStartTime());
    statement.bindString(6, value.getTeacherFamilyName());
    statement.bindLong(7, value.getOrder());
    statement.bindLong(8, value.getStatus());
    statement.bindLong(9, value.getTotal());
    statement.bindLong(10, value.getCurrentProgress());
    statement.bindString(11, value.getSessionIds());
  }

  @Override
  public void insert(final HistoryLessonInfo historyLessonInfo) {
    // The insert is marked successful only if it returns normally; endTransaction in finally then
    // commits, or rolls back after an exception.
    database.beginTransaction();
    try {
      insertionAdapter.insert(historyLessonInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final HistoryLessonInfo historyLessonInfo) {
    database.beginTransaction();
    try {
      // A lessonId that matches no row changes nothing and raises no error; the returned count is
      // ignored.
      updateAdapter.handle(historyLessonInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateStatus(final String lessonId, final int state) {
    // Both single-column updates share one helper; the int is widened to long for bindLong.
    runUpdate(updateStatusStatement, state, lessonId);
  }

  @Override
  public void updateProgress(final String lessonId, final int progress) {
    runUpdate(updateProgressStatement, progress, lessonId);
  }

  /**
   * The shared statement is acquired before the transaction and released only after it ends, so
   * the next caller can reuse the compiled statement. The value goes to position 1 and the lesson
   * id to position 2, matching both SET-then-WHERE queries.
   */
  private void runUpdate(SharedSQLiteStatement shared, long value, String lessonId) {
    final SupportSQLiteStatement _stmt = shared.acquire();
    database.beginTransaction();
    try {
      _stmt.bindLong(1, value);
      _stmt.bindString(2, lessonId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      shared.release(_stmt);
    }
  }

  @Override
  public void deleteByLessonIds(final List<String> lessonIds) {
    // Example: ids [a, b, c] give IN (?,?,?), with a bound at 1, b at 2 and c at 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM historylessoninfo WHERE lessonId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, lessonIds.size());
    _stringBuilder.append(")");
    // Compiled fresh on each call because the placeholder count varies with the size of the list.
    final SupportSQLiteStatement _stmt = database.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : lessonIds) {
      _stmt.bindString(_argIndex, _item);
      _argIndex ++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<HistoryLessonInfo> findByStatus(final int status) {
    return findAll("SELECT * FROM historylessoninfo WHERE status =?", status);
  }

  @Override
  public List<HistoryLessonInfo> findByStatusNot(final int status) {
    // A != comparison with a NULL status is not true in SQL, so such rows are left out as well.
    return findAll("SELECT * FROM historylessoninfo WHERE status !=?", status);
  }

  /**
   * The cursor is closed and the pooled query released in finally, even if reading throws. The
   * list is presized to the row count, and no match gives an empty list, not null.
   */
  private List<HistoryLessonInfo> findAll(String sql, int status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    _statement.bindLong(1, status);
    final Cursor _cursor = database.query(_statement);
    try {
      final List<HistoryLessonInfo> _result = new ArrayList<HistoryLessonInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readLesson(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HistoryLessonInfo findByLessonId(final String lessonId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM historylessoninfo WHERE lessonId =?", 1);
    _statement.bindString(1, lessonId);
    final Cursor _cursor = database.query(_statement);
    try {
      // Returns the first matching row, or null when no row has that id.
      return _cursor.moveToFirst() ? readLesson(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Each column is looked up by name, so the table's column order does not matter; a missing
   * column makes getColumnIndexOrThrow throw IllegalArgumentException. The argument order must
   * match HistoryLessonInfo's constructor.
   */
  private static HistoryLessonInfo readLesson(Cursor _cursor) {
    return new HistoryLessonInfo(
        _cursor.getString(_cursor.getColumnIndexOrThrow("name")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("lessonType")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("subject")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("lessonId")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("startTime")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("teacherFamilyName")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("order")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("status")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("total")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("currentProgress")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("sessionIds")));
  }
}
