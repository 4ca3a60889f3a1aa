/*
 * Reads and writes rows of practice_answers_table through a RoomDatabase, turning each row into a
 * PracticeAnswersDb and back. Writes go through two adapters built once in the constructor: an
 * INSERT OR REPLACE that binds all thirteen columns, and a DELETE matched on id. Each write method
 * runs its adapter on a writable connection inside a transaction. Each of the four queries
 * prepares a SELECT *, binds the practice id plus an optional score or question id, finds column
 * positions by name, and then steps through the rows, building one object per row. Nullable
 * columns go both ways as null, and isCorrect is stored as the integer 1 or 0.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.PracticeAnswersDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method here goes through DBUtil.performBlocking, so each call blocks the calling thread
 * until its database work is done and then returns.
 */
public final class PracticeAnswersDbDao_Impl implements PracticeAnswersDbDao {
  /**
   * Each method passes this database to DBUtil.performBlocking, which supplies the connection the
   * lambda runs on.
   */
  public final RoomDatabase database;

  /**
   * Shared by insert and insertAll. Its SQL lists the columns in the same order that bind fills
   * them, so position 1 is practiceId and position 13 is id.
   */
  public final EntityInsertAdapter<PracticeAnswersDb> __insertAdapterOfPracticeAnswersDb;

  /**
   * Used only by delete. It matches rows on id alone, so every other field of the objects passed
   * in is ignored.
   */
  public final EntityDeleteOrUpdateAdapter<PracticeAnswersDb> __deleteAdapterOfPracticeAnswersDb;

  /**
   * Only builds and stores the two adapters and keeps the database reference; construction runs no
   * SQL.
   */
  public PracticeAnswersDbDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.__insertAdapterOfPracticeAnswersDb = new EntityInsertAdapter<PracticeAnswersDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE deletes a row that collides on a key and writes the new one, so the
        // insert does not fail. The thirteen placeholders match the thirteen listed columns one
        // for one.
        return "INSERT OR REPLACE INTO `practice_answers_table` (`practiceId`,`questionId`,`knowledgeId`,`knowledgeName`,`type`,`levelBefore`,`levelAfter`,`difficulty`,`answers`,`score`,`isCorrect`,`questionAnswerObj`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each nullable getter is checked before binding because bindLong and bindDouble take
      // primitives. Unboxing a null would throw a NullPointerException, so a null field is bound
      // as SQL NULL instead.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PracticeAnswersDb entity) {
        // practiceId is bound as text. questionId and knowledgeId are Long values bound as SQLite
        // integers.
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
        if (entity.getKnowledgeId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getKnowledgeId());
        }
        if (entity.getKnowledgeName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getKnowledgeName());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getType());
        }
        // levelBefore, levelAfter and difficulty are stored as SQLite integers, and the query
        // methods narrow them back to int when reading.
        if (entity.getLevelBefore() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getLevelBefore());
        }
        if (entity.getLevelAfter() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getLevelAfter());
        }
        if (entity.getDifficulty() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDifficulty());
        }
        if (entity.getAnswers() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getAnswers());
        }
        if (entity.getScore() == null) {
          statement.bindNull(10);
        } else {
          // The Float score is widened to double: 0.5f is bound exactly as 0.5, while 0.1f becomes
          // 0.10000000149011612.
          statement.bindDouble(10, entity.getScore());
        }
        // Boolean has no SQLite type, so true is stored as 1, false as 0, and null stays NULL. The
        // query methods map any nonzero value back to true.
        final Integer _tmp = entity.isCorrect() == null ? null : (entity.isCorrect() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp);
        }
        if (entity.getQuestionAnswerObj() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getQuestionAnswerObj());
        }
        // id is bound last, at position 13, to match its place at the end of the column list.
        if (entity.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getId());
        }
      }
    };
    this.__deleteAdapterOfPracticeAnswersDb = new EntityDeleteOrUpdateAdapter<PracticeAnswersDb>() {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `practice_answers_table` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PracticeAnswersDb entity) {
        // A null id binds NULL. Since id = NULL is never true in SQL, such an object deletes no
        // row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
  }

  /**
   * Empties the whole table with one statement on a writable connection inside a transaction. It
   * reports no row count.
   */
  @Override
  public void deleteAll() {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      final String _sql = "DELETE FROM practice_answers_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  /**
   * The whole list is written inside one transaction. If any row throws, the rows already written
   * by the same call are rolled back with it.
   */
  @Override
  public void insertAll(final List<PracticeAnswersDb> praAnswers) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      __insertAdapterOfPracticeAnswersDb.insert(_connection, praAnswers);
      return null;
    });
  }

  /**
   * handleMultiple runs the DELETE once per element, all within one transaction. An element whose
   * id matches no row simply affects zero rows.
   */
  @Override
  public void delete(final List<PracticeAnswersDb> praAnswers) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      __deleteAdapterOfPracticeAnswersDb.handleMultiple(_connection, praAnswers);
      return null;
    });
  }

  /**
   * Opens a read-only connection with no transaction (the true, false flags). Returns every answer
   * row for the practice, in the order SQLite produces them, as a new list.
   */
  @Override
  public List<PracticeAnswersDb> getByPracticeId(final String praId) {
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM practice_answers_table WHERE practiceId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // _argIndex is the 1-based position of the placeholder being bound.
        int _argIndex = 1;
        // A null praId binds NULL, and practiceId = NULL is never true, so the result is then an
        // empty list.
        if (praId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, praId);
        }
        // Column positions are found by name once, before the loop. getColumnIndexOrThrow throws
        // when a column is absent, so a result missing any of these thirteen columns fails here
        // rather than partway through a row.
        final int _cursorIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _cursorIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _cursorIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _cursorIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _cursorIndexOfLevelBefore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelBefore");
        final int _cursorIndexOfLevelAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelAfter");
        final int _cursorIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _cursorIndexOfAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answers");
        final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _cursorIndexOfIsCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCorrect");
        final int _cursorIndexOfQuestionAnswerObj = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionAnswerObj");
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<PracticeAnswersDb> _result = new ArrayList<PracticeAnswersDb>();
        // step moves to the next row and returns false after the last one, which ends the loop.
        // With no matching rows the body never runs.
        while (_stmt.step()) {
          final String _tmpPracticeId;
          if (_stmt.isNull(_cursorIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_cursorIndexOfPracticeId);
          }
          final Long _tmpQuestionId;
          if (_stmt.isNull(_cursorIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_cursorIndexOfQuestionId);
          }
          final Long _tmpKnowledgeId;
          if (_stmt.isNull(_cursorIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = _stmt.getLong(_cursorIndexOfKnowledgeId);
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_cursorIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_cursorIndexOfKnowledgeName);
          }
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfType);
          }
          final Integer _tmpLevelBefore;
          if (_stmt.isNull(_cursorIndexOfLevelBefore)) {
            _tmpLevelBefore = null;
          } else {
            // SQLite integers are read as long and narrowed to int. A value outside int range
            // wraps: 4294967297 becomes 1.
            _tmpLevelBefore = (int) (_stmt.getLong(_cursorIndexOfLevelBefore));
          }
          final Integer _tmpLevelAfter;
          if (_stmt.isNull(_cursorIndexOfLevelAfter)) {
            _tmpLevelAfter = null;
          } else {
            _tmpLevelAfter = (int) (_stmt.getLong(_cursorIndexOfLevelAfter));
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_cursorIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_cursorIndexOfDifficulty));
          }
          final String _tmpAnswers;
          if (_stmt.isNull(_cursorIndexOfAnswers)) {
            _tmpAnswers = null;
          } else {
            _tmpAnswers = _stmt.getText(_cursorIndexOfAnswers);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_cursorIndexOfScore)) {
            _tmpScore = null;
          } else {
            // score is read as double and narrowed to float, which recovers the float that was
            // written: 0.10000000149011612 narrows back to 0.1f.
            _tmpScore = (float) (_stmt.getDouble(_cursorIndexOfScore));
          }
          final Boolean _tmpIsCorrect;
          final Integer _tmp;
          if (_stmt.isNull(_cursorIndexOfIsCorrect)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsCorrect));
          }
          // Any nonzero integer reads as true, so a stored 2 comes back as true; only 0 reads as
          // false.
          _tmpIsCorrect = _tmp == null ? null : _tmp != 0;
          final String _tmpQuestionAnswerObj;
          if (_stmt.isNull(_cursorIndexOfQuestionAnswerObj)) {
            _tmpQuestionAnswerObj = null;
          } else {
            _tmpQuestionAnswerObj = _stmt.getText(_cursorIndexOfQuestionAnswerObj);
          }
          final PracticeAnswersDb _item;
          // The constructor takes the twelve data columns. id is not among its parameters, so it
          // is set separately below.
          _item = new PracticeAnswersDb(_tmpPracticeId,_tmpQuestionId,_tmpKnowledgeId,_tmpKnowledgeName,_tmpType,_tmpLevelBefore,_tmpLevelAfter,_tmpDifficulty,_tmpAnswers,_tmpScore,_tmpIsCorrect,_tmpQuestionAnswerObj);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
          }
          // Setting the row's id here lets callers pass these objects straight to delete, which
          // matches on id.
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // A fresh list is built on every call, and it is empty rather than null when no row
        // matches.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the answers of one practice whose score equals the argument exactly. Rows with a NULL
   * score never match.
   */
  @Override
  public List<PracticeAnswersDb> getByPracticeIdAndScore(final String praId, final float score) {
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      // SCORE refers to the score column, because SQLite treats identifiers without regard to
      // case.
      final String _sql = "SELECT * FROM practice_answers_table WHERE practiceId =? AND SCORE =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (praId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, praId);
        }
        _argIndex = 2;
        // The float is widened to double in the same way the insert adapter widens getScore.
        // Passing the same float that was stored, such as 0.1f, compares 0.10000000149011612 with
        // 0.10000000149011612 and matches.
        _stmt.bindDouble(_argIndex, score);
        // From here on, each row is turned into an object exactly as in getByPracticeId, column
        // for column.
        final int _cursorIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _cursorIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _cursorIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _cursorIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _cursorIndexOfLevelBefore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelBefore");
        final int _cursorIndexOfLevelAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelAfter");
        final int _cursorIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _cursorIndexOfAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answers");
        final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _cursorIndexOfIsCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCorrect");
        final int _cursorIndexOfQuestionAnswerObj = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionAnswerObj");
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<PracticeAnswersDb> _result = new ArrayList<PracticeAnswersDb>();
        while (_stmt.step()) {
          final String _tmpPracticeId;
          if (_stmt.isNull(_cursorIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_cursorIndexOfPracticeId);
          }
          final Long _tmpQuestionId;
          if (_stmt.isNull(_cursorIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_cursorIndexOfQuestionId);
          }
          final Long _tmpKnowledgeId;
          if (_stmt.isNull(_cursorIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = _stmt.getLong(_cursorIndexOfKnowledgeId);
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_cursorIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_cursorIndexOfKnowledgeName);
          }
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfType);
          }
          final Integer _tmpLevelBefore;
          if (_stmt.isNull(_cursorIndexOfLevelBefore)) {
            _tmpLevelBefore = null;
          } else {
            _tmpLevelBefore = (int) (_stmt.getLong(_cursorIndexOfLevelBefore));
          }
          final Integer _tmpLevelAfter;
          if (_stmt.isNull(_cursorIndexOfLevelAfter)) {
            _tmpLevelAfter = null;
          } else {
            _tmpLevelAfter = (int) (_stmt.getLong(_cursorIndexOfLevelAfter));
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_cursorIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_cursorIndexOfDifficulty));
          }
          final String _tmpAnswers;
          if (_stmt.isNull(_cursorIndexOfAnswers)) {
            _tmpAnswers = null;
          } else {
            _tmpAnswers = _stmt.getText(_cursorIndexOfAnswers);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_cursorIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_cursorIndexOfScore));
          }
          final Boolean _tmpIsCorrect;
          final Integer _tmp_1;
          if (_stmt.isNull(_cursorIndexOfIsCorrect)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsCorrect));
          }
          _tmpIsCorrect = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpQuestionAnswerObj;
          if (_stmt.isNull(_cursorIndexOfQuestionAnswerObj)) {
            _tmpQuestionAnswerObj = null;
          } else {
            _tmpQuestionAnswerObj = _stmt.getText(_cursorIndexOfQuestionAnswerObj);
          }
          final PracticeAnswersDb _item;
          _item = new PracticeAnswersDb(_tmpPracticeId,_tmpQuestionId,_tmpKnowledgeId,_tmpKnowledgeName,_tmpType,_tmpLevelBefore,_tmpLevelAfter,_tmpDifficulty,_tmpAnswers,_tmpScore,_tmpIsCorrect,_tmpQuestionAnswerObj);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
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

  /**
   * Keeps the rows of one practice whose score is strictly less than the argument. With 60, a row
   * scoring 60 is left out and one scoring 59.5 is kept. NULL scores never compare true, so those
   * rows are excluded.
   */
  @Override
  public List<PracticeAnswersDb> getByPracticeIdBelowScore(final String praId, final float score) {
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM practice_answers_table WHERE practiceId =? AND SCORE <?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (praId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, praId);
        }
        // score is widened to double before binding, so the < compares real values on both sides.
        _argIndex = 2;
        _stmt.bindDouble(_argIndex, score);
        final int _cursorIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _cursorIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _cursorIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _cursorIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _cursorIndexOfLevelBefore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelBefore");
        final int _cursorIndexOfLevelAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelAfter");
        final int _cursorIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _cursorIndexOfAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answers");
        final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _cursorIndexOfIsCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCorrect");
        final int _cursorIndexOfQuestionAnswerObj = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionAnswerObj");
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<PracticeAnswersDb> _result = new ArrayList<PracticeAnswersDb>();
        while (_stmt.step()) {
          final String _tmpPracticeId;
          if (_stmt.isNull(_cursorIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_cursorIndexOfPracticeId);
          }
          final Long _tmpQuestionId;
          if (_stmt.isNull(_cursorIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_cursorIndexOfQuestionId);
          }
          final Long _tmpKnowledgeId;
          if (_stmt.isNull(_cursorIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = _stmt.getLong(_cursorIndexOfKnowledgeId);
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_cursorIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_cursorIndexOfKnowledgeName);
          }
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfType);
          }
          final Integer _tmpLevelBefore;
          if (_stmt.isNull(_cursorIndexOfLevelBefore)) {
            _tmpLevelBefore = null;
          } else {
            _tmpLevelBefore = (int) (_stmt.getLong(_cursorIndexOfLevelBefore));
          }
          final Integer _tmpLevelAfter;
          if (_stmt.isNull(_cursorIndexOfLevelAfter)) {
            _tmpLevelAfter = null;
          } else {
            _tmpLevelAfter = (int) (_stmt.getLong(_cursorIndexOfLevelAfter));
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_cursorIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_cursorIndexOfDifficulty));
          }
          final String _tmpAnswers;
          if (_stmt.isNull(_cursorIndexOfAnswers)) {
            _tmpAnswers = null;
          } else {
            _tmpAnswers = _stmt.getText(_cursorIndexOfAnswers);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_cursorIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_cursorIndexOfScore));
          }
          final Boolean _tmpIsCorrect;
          final Integer _tmp_1;
          if (_stmt.isNull(_cursorIndexOfIsCorrect)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsCorrect));
          }
          _tmpIsCorrect = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpQuestionAnswerObj;
          if (_stmt.isNull(_cursorIndexOfQuestionAnswerObj)) {
            _tmpQuestionAnswerObj = null;
          } else {
            _tmpQuestionAnswerObj = _stmt.getText(_cursorIndexOfQuestionAnswerObj);
          }
          final PracticeAnswersDb _item;
          _item = new PracticeAnswersDb(_tmpPracticeId,_tmpQuestionId,_tmpKnowledgeId,_tmpKnowledgeName,_tmpType,_tmpLevelBefore,_tmpLevelAfter,_tmpDifficulty,_tmpAnswers,_tmpScore,_tmpIsCorrect,_tmpQuestionAnswerObj);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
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

  /**
   * Filters on both practice and question. It returns a list because nothing here makes that pair
   * unique, and the list is empty when no row has both values.
   */
  @Override
  public List<PracticeAnswersDb> getByPracticeIdAndQuestionId(final String praId,
      final long quesId) {
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM practice_answers_table WHERE practiceId =? AND questionId =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (praId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, praId);
        }
        _argIndex = 2;
        // quesId is a primitive long, so unlike praId it can never bind NULL.
        _stmt.bindLong(_argIndex, quesId);
        final int _cursorIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _cursorIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _cursorIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _cursorIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _cursorIndexOfLevelBefore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelBefore");
        final int _cursorIndexOfLevelAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelAfter");
        final int _cursorIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _cursorIndexOfAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answers");
        final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _cursorIndexOfIsCorrect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCorrect");
        final int _cursorIndexOfQuestionAnswerObj = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionAnswerObj");
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<PracticeAnswersDb> _result = new ArrayList<PracticeAnswersDb>();
        while (_stmt.step()) {
          final String _tmpPracticeId;
          if (_stmt.isNull(_cursorIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_cursorIndexOfPracticeId);
          }
          final Long _tmpQuestionId;
          if (_stmt.isNull(_cursorIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_cursorIndexOfQuestionId);
          }
          final Long _tmpKnowledgeId;
          if (_stmt.isNull(_cursorIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = _stmt.getLong(_cursorIndexOfKnowledgeId);
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_cursorIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_cursorIndexOfKnowledgeName);
          }
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfType);
          }
          final Integer _tmpLevelBefore;
          if (_stmt.isNull(_cursorIndexOfLevelBefore)) {
            _tmpLevelBefore = null;
          } else {
            _tmpLevelBefore = (int) (_stmt.getLong(_cursorIndexOfLevelBefore));
          }
          final Integer _tmpLevelAfter;
          if (_stmt.isNull(_cursorIndexOfLevelAfter)) {
            _tmpLevelAfter = null;
          } else {
            _tmpLevelAfter = (int) (_stmt.getLong(_cursorIndexOfLevelAfter));
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_cursorIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_cursorIndexOfDifficulty));
          }
          final String _tmpAnswers;
          if (_stmt.isNull(_cursorIndexOfAnswers)) {
            _tmpAnswers = null;
          } else {
            _tmpAnswers = _stmt.getText(_cursorIndexOfAnswers);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_cursorIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_cursorIndexOfScore));
          }
          final Boolean _tmpIsCorrect;
          final Integer _tmp_1;
          if (_stmt.isNull(_cursorIndexOfIsCorrect)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsCorrect));
          }
          _tmpIsCorrect = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpQuestionAnswerObj;
          if (_stmt.isNull(_cursorIndexOfQuestionAnswerObj)) {
            _tmpQuestionAnswerObj = null;
          } else {
            _tmpQuestionAnswerObj = _stmt.getText(_cursorIndexOfQuestionAnswerObj);
          }
          final PracticeAnswersDb _item;
          _item = new PracticeAnswersDb(_tmpPracticeId,_tmpQuestionId,_tmpKnowledgeId,_tmpKnowledgeName,_tmpType,_tmpLevelBefore,_tmpLevelAfter,_tmpDifficulty,_tmpAnswers,_tmpScore,_tmpIsCorrect,_tmpQuestionAnswerObj);
          final Long _tmpId;
          if (_stmt.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_cursorIndexOfId);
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

  /**
   * Single-row form of insertAll, with the same replace-on-collision behaviour. It runs in its own
   * transaction and returns nothing.
   */
  @Override
  public void insert(final PracticeAnswersDb praAnswer) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      __insertAdapterOfPracticeAnswersDb.insert(_connection, praAnswer);
      return null;
    });
  }

  /**
   * Every column maps directly to a text, integer or real value, so no type converter classes are
   * needed and the list is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
