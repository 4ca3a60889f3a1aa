/*
 * Maps rows of practice_questions_table to and from PracticeQuestionsDb objects on top of a
 * RoomDatabase. The constructor builds two statement adapters. One writes a whole entity and
 * replaces any row it clashes with; the other deletes by id. The write methods hand these adapters
 * a connection, while the two read methods run their own SELECT and rebuild each entity column by
 * column. Every method blocks its caller through DBUtil.performBlocking: writes run in a
 * read-write transaction, and reads run on a read-only connection without one.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.PracticeQuestionsDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PracticeQuestionsDbDao_Impl implements PracticeQuestionsDbDao {
  // Database that every call runs against; it is passed to each performBlocking call.
  public final RoomDatabase __db;

  // Built once and reused by every insertAll call; its SQL column list and its bind order must
  // stay in step, column by column.
  public final EntityInsertAdapter<PracticeQuestionsDb> __insertAdapterOfPracticeQuestionsDb;

  // Used only by deleteList, and it matches rows on id alone.
  public final EntityDeleteOrUpdateAdapter<PracticeQuestionsDb> __deleteAdapterOfPracticeQuestionsDb;

  public PracticeQuestionsDbDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPracticeQuestionsDb = new EntityInsertAdapter<PracticeQuestionsDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes on a unique key, such as an existing id, is
        // removed and the new one is written in its place, so insertAll also serves as an update.
        return "INSERT OR REPLACE INTO `practice_questions_table` (`questionId`,`practiceId`,`knowledgeId`,`knowledgeName`,`type`,`levelBefore`,`levelAfter`,`difficulty`,`questionObj`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds in the same order as the column list above, from placeholder 1 for questionId
      // through 10 for id; each null getter becomes SQL NULL rather than a default value.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PracticeQuestionsDb entity) {
        if (entity.getQuestionId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getQuestionId());
        }
        if (entity.getPracticeId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPracticeId());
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
        if (entity.getQuestionObj() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getQuestionObj());
        }
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getId());
        }
      }
    };
    this.__deleteAdapterOfPracticeQuestionsDb = new EntityDeleteOrUpdateAdapter<PracticeQuestionsDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // Only id decides which row is removed; the other fields of the entity are ignored.
        return "DELETE FROM `practice_questions_table` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PracticeQuestionsDb entity) {
        // With a null id the clause becomes id = NULL, which matches nothing in SQL, so an entity
        // that has no id deletes no row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
  }

  @Override
  public void deleteAll() {
    // The flags mean not read-only and in a transaction, so the delete runs on a writable
    // connection inside a transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // There is no WHERE clause, so the questions of every practice are removed, not just those
      // of one practice.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM practice_questions_table");
      try {
        _stmt.step();
        return null;
      } finally {
        // Closing in finally releases the statement even when step throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<Long> insertAll(final List<PracticeQuestionsDb> list) {
    // Calling getClass on a null list throws NullPointerException before any database work starts.
    list.getClass();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns one row id per element, in list order, and an empty list gives an empty result.
      // Because all inserts share one transaction, a failure partway rolls back the earlier ones.
      return __insertAdapterOfPracticeQuestionsDb.insertAndReturnIdsList(_connection, list);
    });
  }

  @Override
  public void deleteList(final List<PracticeQuestionsDb> list) {
    list.getClass();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity is bound in turn and deleted by its id within the same transaction.
      __deleteAdapterOfPracticeQuestionsDb.handleMultiple(_connection, list);
      return null;
    });
  }

  @Override
  public List<PracticeQuestionsDb> getByPracticeId(final String practiceId) {
    final String _sql = "SELECT * FROM practice_questions_table WHERE practiceId=?";
    // The flags mean read-only and no transaction, which suits a plain SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null practiceId binds NULL, and practiceId = NULL matches no row, so the result is an
        // empty list rather than the rows whose practiceId is null.
        if (practiceId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, practiceId);
        }
        // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if a
        // named column is absent, so a schema mismatch fails here instead of reading the wrong
        // data.
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _columnIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _columnIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfLevelBefore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelBefore");
        final int _columnIndexOfLevelAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelAfter");
        final int _columnIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _columnIndexOfQuestionObj = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionObj");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        // Stays empty, never null, when no row matches.
        final List<PracticeQuestionsDb> _result = new ArrayList<PracticeQuestionsDb>();
        while (_stmt.step()) {
          final Long _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId);
          }
          final String _tmpPracticeId;
          if (_stmt.isNull(_columnIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_columnIndexOfPracticeId);
          }
          final Long _tmpKnowledgeId;
          if (_stmt.isNull(_columnIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = _stmt.getLong(_columnIndexOfKnowledgeId);
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_columnIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_columnIndexOfKnowledgeName);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final Integer _tmpLevelBefore;
          if (_stmt.isNull(_columnIndexOfLevelBefore)) {
            _tmpLevelBefore = null;
          } else {
            // The narrowing cast keeps only the low 32 bits: a stored 5 stays 5, but 4294967301
            // would also come back as 5.
            _tmpLevelBefore = (int) (_stmt.getLong(_columnIndexOfLevelBefore));
          }
          final Integer _tmpLevelAfter;
          if (_stmt.isNull(_columnIndexOfLevelAfter)) {
            _tmpLevelAfter = null;
          } else {
            _tmpLevelAfter = (int) (_stmt.getLong(_columnIndexOfLevelAfter));
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_columnIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_columnIndexOfDifficulty));
          }
          final String _tmpQuestionObj;
          if (_stmt.isNull(_columnIndexOfQuestionObj)) {
            _tmpQuestionObj = null;
          } else {
            _tmpQuestionObj = _stmt.getText(_columnIndexOfQuestionObj);
          }
          // The constructor takes every column except id, so id is read afterwards and applied
          // through setId.
          final PracticeQuestionsDb _item = new PracticeQuestionsDb(_tmpQuestionId,_tmpPracticeId,_tmpKnowledgeId,_tmpKnowledgeName,_tmpType,_tmpLevelBefore,_tmpLevelAfter,_tmpDifficulty,_tmpQuestionObj);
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
  public List<PracticeQuestionsDb> getByPracticeIdAndQuestionId(final String practiceId,
      final long questionId) {
    // Uses the same row mapping as getByPracticeId, with an extra match on questionId.
    final String _sql = "SELECT * FROM practice_questions_table WHERE practiceId=? And questionId=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (practiceId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, practiceId);
        }
        // questionId is a primitive long and so is always bound as a number; only practiceId can
        // end up as NULL.
        _stmt.bindLong(2, questionId);
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "practiceId");
        final int _columnIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _columnIndexOfKnowledgeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeName");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfLevelBefore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelBefore");
        final int _columnIndexOfLevelAfter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "levelAfter");
        final int _columnIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _columnIndexOfQuestionObj = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionObj");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<PracticeQuestionsDb> _result = new ArrayList<PracticeQuestionsDb>();
        while (_stmt.step()) {
          final Long _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId);
          }
          final String _tmpPracticeId;
          if (_stmt.isNull(_columnIndexOfPracticeId)) {
            _tmpPracticeId = null;
          } else {
            _tmpPracticeId = _stmt.getText(_columnIndexOfPracticeId);
          }
          final Long _tmpKnowledgeId;
          if (_stmt.isNull(_columnIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = _stmt.getLong(_columnIndexOfKnowledgeId);
          }
          final String _tmpKnowledgeName;
          if (_stmt.isNull(_columnIndexOfKnowledgeName)) {
            _tmpKnowledgeName = null;
          } else {
            _tmpKnowledgeName = _stmt.getText(_columnIndexOfKnowledgeName);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final Integer _tmpLevelBefore;
          if (_stmt.isNull(_columnIndexOfLevelBefore)) {
            _tmpLevelBefore = null;
          } else {
            _tmpLevelBefore = (int) (_stmt.getLong(_columnIndexOfLevelBefore));
          }
          final Integer _tmpLevelAfter;
          if (_stmt.isNull(_columnIndexOfLevelAfter)) {
            _tmpLevelAfter = null;
          } else {
            _tmpLevelAfter = (int) (_stmt.getLong(_columnIndexOfLevelAfter));
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_columnIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_columnIndexOfDifficulty));
          }
          final String _tmpQuestionObj;
          if (_stmt.isNull(_columnIndexOfQuestionObj)) {
            _tmpQuestionObj = null;
          } else {
            _tmpQuestionObj = _stmt.getText(_columnIndexOfQuestionObj);
          }
          final PracticeQuestionsDb _item = new PracticeQuestionsDb(_tmpQuestionId,_tmpPracticeId,_tmpKnowledgeId,_tmpKnowledgeName,_tmpType,_tmpLevelBefore,_tmpLevelAfter,_tmpDifficulty,_tmpQuestionObj);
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
