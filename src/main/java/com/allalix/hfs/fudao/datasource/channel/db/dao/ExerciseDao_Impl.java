/*
 * Stores and reads exercise answer rows in the SQLite table local_exercise_info through Room's
 * runtime helpers. Writes use either an insertion adapter or one of five reusable update/delete
 * statements, and each write runs inside its own transaction that commits only if no step threw.
 * Reads compile a one-parameter RoomSQLiteQuery, walk the returned Cursor, and copy each column by
 * name into a LocalExerciseInfo through its setters. Every query filters on a single column,
 * either questionId or practiceId, and a null key is bound as SQL NULL, which the "=" comparison
 * never matches.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.allalix.hfs.fudao.datasource.channel.db.entities.LocalExerciseInfo;

import java.util.ArrayList;
import java.util.List;

public class ExerciseDao_Impl extends ExerciseDao {
  /**
   * The database that every statement, query and transaction in this class runs against.
   */
  private final RoomDatabase __db;
  /**
   * Turns a LocalExerciseInfo into the eleven-column INSERT OR REPLACE row used by insert and
   * insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocalExerciseInfo;
  /**
   * Each of these shared statements is acquired and released by exactly one method below, so the
   * SQL they hold must stay in step with the binding order used there.
   */
  private final SharedSQLiteStatement __updateStudentAnswerStatement;
  private final SharedSQLiteStatement __updateDurationStatement;
  private final SharedSQLiteStatement __updateCommentResultStatement;
  private final SharedSQLiteStatement __deleteByPracticeIdStatement;
  private final SharedSQLiteStatement __deleteByQuestionIdStatement;
  /**
   * Only wires up the statement holders; no SQL runs until one of the DAO methods is called.
   */
  public ExerciseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalExerciseInfo = new EntityInsertionAdapter<LocalExerciseInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that breaks a uniqueness constraint on the table deletes the
        // old conflicting row rather than failing, so saving the same exercise again overwrites
        // it. The column list order fixes the placeholder numbers used in bind.
        return "INSERT OR REPLACE INTO `local_exercise_info`(`questionId`,`practiceId`,`index`,`questionType`,`questionSourceType`,`modelType`,`studentAnswer`,`rightAnswer`,`duration`,`commentResult`,`score`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalExerciseInfo value) {
        // String fields are checked for null because bindString does not accept null; a null
        // getter value is stored as SQL NULL instead.
        if (value.getQuestionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuestionId());
        }
        if (value.getPracticeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPracticeId());
        }
        // Numeric fields are bound with bindLong and never as NULL, so the getters' values are
        // written as they are.
        stmt.bindLong(3, value.getIndex());
        stmt.bindLong(4, value.getQuestionType());
        stmt.bindLong(5, value.getQuestionSourceType());
        if (value.getModelType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModelType());
        }
        if (value.getStudentAnswer() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStudentAnswer());
        }
        if (value.getRightAnswer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRightAnswer());
        }
        // Duration is the one numeric field read back as a long in the query methods; the int
        // fields are read back with getInt.
        stmt.bindLong(9, value.getDuration());
        stmt.bindLong(10, value.getCommentResult());
        stmt.bindLong(11, value.getScore());
      }
    };
    this.__updateStudentAnswerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new value and placeholder 2 the key, the reverse of the
        // updateStudentAnswer parameter order.
        final String _query = "UPDATE local_exercise_info SET studentAnswer=? WHERE questionId=?";
        return _query;
      }
    };
    this.__updateDurationStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE local_exercise_info SET duration=? WHERE questionId=?";
        return _query;
      }
    };
    this.__updateCommentResultStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE local_exercise_info SET commentResult=? WHERE questionId=?";
        return _query;
      }
    };
    this.__deleteByPracticeIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one practice in a single statement; the double space in the SQL has
        // no effect.
        final String _query = "DELETE  FROM local_exercise_info where practiceId=?";
        return _query;
      }
    };
    this.__deleteByQuestionIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM local_exercise_info where questionId=?";
        return _query;
      }
    };
  }

  /**
   * The adapter call and setTransactionSuccessful() sit in the try block. setTransactionSuccessful()
   * is reached only when the insert did not throw. endTransaction() runs on every path.
   */
  @Override
  public void insert(LocalExerciseInfo info) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfLocalExerciseInfo.insert(info);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public int deleteByPracticeId(String practiceId) {
    // The statement is acquired before the transaction starts and handed back in finally, so the
    // shared statement is released even when binding or execution throws.
    final SupportSQLiteStatement _stmt = this.__deleteByPracticeIdStatement.acquire();
    this.__db.beginTransaction();
    try {
      int _argIndex = 1;
      if (practiceId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, practiceId);
      }
      // executeUpdateDelete returns how many rows were removed; 0 means the practice had no rows
      // or the id was null.
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
      this.__deleteByPracticeIdStatement.release(_stmt);
    }
  }

  @Override
  public List<LocalExerciseInfo> findByPracticeId(String practiceId) {
    final String _sql = "SELECT * FROM local_exercise_info WHERE practiceId=?";
    // The second argument reserves one bind slot for the single practiceId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (practiceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, practiceId);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing from the result, such as after a
      // schema rename.
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfPracticeId = _cursor.getColumnIndexOrThrow("practiceId");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfQuestionSourceType = _cursor.getColumnIndexOrThrow("questionSourceType");
      final int _cursorIndexOfModelType = _cursor.getColumnIndexOrThrow("modelType");
      final int _cursorIndexOfStudentAnswer = _cursor.getColumnIndexOrThrow("studentAnswer");
      final int _cursorIndexOfRightAnswer = _cursor.getColumnIndexOrThrow("rightAnswer");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfCommentResult = _cursor.getColumnIndexOrThrow("commentResult");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      // Presized to the row count; when nothing matches, an empty list is returned rather than
      // null.
      final List<LocalExerciseInfo> _result = new ArrayList<LocalExerciseInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits every row exactly once; with
      // three matching rows it builds three objects in cursor order.
      while(_cursor.moveToNext()) {
        final LocalExerciseInfo _item;
        _item = new LocalExerciseInfo();
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item.setQuestionId(_tmpQuestionId);
        final String _tmpPracticeId;
        _tmpPracticeId = _cursor.getString(_cursorIndexOfPracticeId);
        _item.setPracticeId(_tmpPracticeId);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final int _tmpQuestionType;
        _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
        _item.setQuestionType(_tmpQuestionType);
        final int _tmpQuestionSourceType;
        _tmpQuestionSourceType = _cursor.getInt(_cursorIndexOfQuestionSourceType);
        _item.setQuestionSourceType(_tmpQuestionSourceType);
        final String _tmpModelType;
        _tmpModelType = _cursor.getString(_cursorIndexOfModelType);
        _item.setModelType(_tmpModelType);
        final String _tmpStudentAnswer;
        _tmpStudentAnswer = _cursor.getString(_cursorIndexOfStudentAnswer);
        _item.setStudentAnswer(_tmpStudentAnswer);
        final String _tmpRightAnswer;
        _tmpRightAnswer = _cursor.getString(_cursorIndexOfRightAnswer);
        _item.setRightAnswer(_tmpRightAnswer);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpCommentResult;
        _tmpCommentResult = _cursor.getInt(_cursorIndexOfCommentResult);
        _item.setCommentResult(_tmpCommentResult);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query sit in finally so they run after a normal
      // return and after a mapping exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByPracticeId(String practiceId) {
    // count(*) without GROUP BY yields one row even when nothing matches, so a practice with no
    // rows gives 0 through moveToFirst and getInt(0).
    final String _sql = "SELECT count(*) FROM local_exercise_info where practiceId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (practiceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, practiceId);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback for an empty cursor; given the aggregate query above, the normal path for zero
        // matches is the branch that reads 0 from the row.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalExerciseInfo findByQuestionId(String questionId) {
    // Only the first row is read, so if several rows share a questionId the others are ignored.
    final String _sql = "SELECT * FROM local_exercise_info WHERE questionId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (questionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, questionId);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfPracticeId = _cursor.getColumnIndexOrThrow("practiceId");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfQuestionSourceType = _cursor.getColumnIndexOrThrow("questionSourceType");
      final int _cursorIndexOfModelType = _cursor.getColumnIndexOrThrow("modelType");
      final int _cursorIndexOfStudentAnswer = _cursor.getColumnIndexOrThrow("studentAnswer");
      final int _cursorIndexOfRightAnswer = _cursor.getColumnIndexOrThrow("rightAnswer");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfCommentResult = _cursor.getColumnIndexOrThrow("commentResult");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final LocalExerciseInfo _result;
      // No matching row, including a null questionId, leads to the else branch and a null return,
      // so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new LocalExerciseInfo();
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _result.setQuestionId(_tmpQuestionId);
        final String _tmpPracticeId;
        _tmpPracticeId = _cursor.getString(_cursorIndexOfPracticeId);
        _result.setPracticeId(_tmpPracticeId);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final int _tmpQuestionType;
        _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
        _result.setQuestionType(_tmpQuestionType);
        final int _tmpQuestionSourceType;
        _tmpQuestionSourceType = _cursor.getInt(_cursorIndexOfQuestionSourceType);
        _result.setQuestionSourceType(_tmpQuestionSourceType);
        final String _tmpModelType;
        _tmpModelType = _cursor.getString(_cursorIndexOfModelType);
        _result.setModelType(_tmpModelType);
        final String _tmpStudentAnswer;
        _tmpStudentAnswer = _cursor.getString(_cursorIndexOfStudentAnswer);
        _result.setStudentAnswer(_tmpStudentAnswer);
        final String _tmpRightAnswer;
        _tmpRightAnswer = _cursor.getString(_cursorIndexOfRightAnswer);
        _result.setRightAnswer(_tmpRightAnswer);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _result.setDuration(_tmpDuration);
        final int _tmpCommentResult;
        _tmpCommentResult = _cursor.getInt(_cursorIndexOfCommentResult);
        _result.setCommentResult(_tmpCommentResult);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        _result.setScore(_tmpScore);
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
  public void insertAll(List<LocalExerciseInfo> list) {
    this.__db.beginTransaction();
    try {
      // The cast selects the adapter's Iterable overload; all rows go in one transaction, so if
      // any insert throws none of the list is committed. An empty list commits nothing.
      this.__insertionAdapterOfLocalExerciseInfo.insert((Iterable) list);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Returns nothing, so callers cannot tell whether any row matched; an unknown or null questionId
   * changes no row and raises no error.
   */
  @Override
  public void updateStudentAnswer(String questionId, String studentAnswer) {
    final SupportSQLiteStatement _stmt = this.__updateStudentAnswerStatement.acquire();
    this.__db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding NULL here clears the stored answer rather than skipping the update.
      if (studentAnswer == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, studentAnswer);
      }
      _argIndex = 2;
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      // The changed-row count returned here is dropped.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__updateStudentAnswerStatement.release(_stmt);
    }
  }

  @Override
  public void updateDuration(String questionId, long duration) {
    final SupportSQLiteStatement _stmt = this.__updateDurationStatement.acquire();
    this.__db.beginTransaction();
    try {
      int _argIndex = 1;
      // Duration is bound directly as a long, so any value, including negatives, is written as
      // given.
      _stmt.bindLong(_argIndex, duration);
      _argIndex = 2;
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__updateDurationStatement.release(_stmt);
    }
  }

  @Override
  public void updateCommentResult(String questionId, int commentResult) {
    final SupportSQLiteStatement _stmt = this.__updateCommentResultStatement.acquire();
    this.__db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int is widened to long for bindLong; the stored value equals commentResult.
      _stmt.bindLong(_argIndex, (long) commentResult);
      _argIndex = 2;
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      // As with the other update methods, a missing row is silently ignored.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__updateCommentResultStatement.release(_stmt);
    }
  }

  /**
   * The int from executeUpdateDelete() is returned to the caller unchanged. A null questionId matches no row.
   */
  @Override
  public int deleteByQuestionId(String questionId) {
    // Follows the same acquire, transaction, and release-in-finally sequence as
    // deleteByPracticeId, but only removes rows whose questionId matches.
    final SupportSQLiteStatement _stmt = this.__deleteByQuestionIdStatement.acquire();
    this.__db.beginTransaction();
    try {
      int _argIndex = 1;
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
      this.__deleteByQuestionIdStatement.release(_stmt);
    }
  }
}
