/*
 * Saves and reads homework answers. Insert and update share bindAnswer for the six column values,
 * and the update binds the four identifying values again for its WHERE clause. Each write runs
 * inside its own transaction, which commits only when the adapter returns normally. Reads rebuild
 * entities by column name: either one exact row, or all rows of a homework in position order.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.allalix.hfs.fudao.datasource.channel.db.entities.HomeworkAnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the homeworkinfo table, keyed by homeworkId, position, homeworkQuestionId and
 * homeworkType.
 */
public class HomeworkAnswerDao_Impl extends HomeworkAnswerDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public HomeworkAnswerDao_Impl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE: saving an answer whose key already exists overwrites its detail and
    // temporary answer instead of failing.
    this.insertionAdapter = new EntityInsertionAdapter<HomeworkAnswerInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, HomeworkAnswerInfo value) {
        bindAnswer(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `homeworkinfo`(`homeworkId`,`homeworkType`,`position`,`homeworkQuestionId`,`homeworkDetail`,`tempAnswer`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<HomeworkAnswerInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, HomeworkAnswerInfo value) {
        bindAnswer(statement, value);
        // Positions 7 to 10 repeat the key for WHERE, taken from the same entity as the SET
        // values, so an update never moves a row to another key.
        statement.bindString(7, value.getHomeworkId());
        statement.bindLong(8, value.getPosition());
        statement.bindString(9, value.getHomeworkQuestionId());
        statement.bindLong(10, value.getHomeworkType());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `homeworkinfo` SET `homeworkId` = ?,`homeworkType` = ?,`position` = ?,`homeworkQuestionId` = ?,`homeworkDetail` = ?,`tempAnswer` = ? WHERE `homeworkId` = ? AND `position` = ? AND `homeworkQuestionId` = ? AND `homeworkType` = ?";
      }
    };
  }

  /**
   * Positions 1 to 6 follow the INSERT's column list and are shared by both statements.
   */
  private static void bindAnswer(SupportSQLiteStatement statement, HomeworkAnswerInfo value) {
    statement.bindString(1, value.getHomeworkId());
    statement.bindLong(2, value.getHomeworkType());
    statement.bindLong(3, value.getPosition());
    statement.bindString(4, value.getHomeworkQuestionId());
    statement.bindString(5, value.getHomeworkDetail());
    statement.bindString(6, value.getTempAnswer());
  }

  @Override
  public void insert(final HomeworkAnswerInfo homeworkAnswerInfo) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(homeworkAnswerInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final HomeworkAnswerInfo homeworkAnswerInfo) {
    database.beginTransaction();
    try {
      // A key matching no row updates nothing and raises no error.
      updateAdapter.handle(homeworkAnswerInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public HomeworkAnswerInfo findByHomeworkQuestion(final String homeworkId, final int homeworkType, final int position, final String homeworkQuestionId) {
    // All four values must match. Example: homework hw1, type 0, position 2, question q9 finds
    // only the row saved with exactly those values; otherwise it returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM homeworkinfo WHERE homeworkId=? and homeworkType=? and position=? and homeworkQuestionId=?", 4);
    _statement.bindString(1, homeworkId);
    _statement.bindLong(2, homeworkType);
    _statement.bindLong(3, position);
    _statement.bindString(4, homeworkQuestionId);
    final Cursor _cursor = database.query(_statement);
    try {
      return _cursor.moveToFirst() ? readAnswer(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HomeworkAnswerInfo> findByHomeworkId(final String homeworkId) {
    // Rows of every homeworkType come back together, ordered by position; an unknown id yields an
    // empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM homeworkinfo WHERE homeworkId=? ORDER BY position ASC", 1);
    _statement.bindString(1, homeworkId);
    final Cursor _cursor = database.query(_statement);
    try {
      final List<HomeworkAnswerInfo> _result = new ArrayList<HomeworkAnswerInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readAnswer(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads by column name, so the column order is free, but the argument order must follow
   * HomeworkAnswerInfo's constructor.
   */
  private static HomeworkAnswerInfo readAnswer(Cursor _cursor) {
    return new HomeworkAnswerInfo(
        _cursor.getString(_cursor.getColumnIndexOrThrow("homeworkId")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("homeworkType")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("position")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("homeworkQuestionId")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("homeworkDetail")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("tempAnswer")));
  }
}
