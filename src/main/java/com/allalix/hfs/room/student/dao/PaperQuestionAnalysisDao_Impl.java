/*
 * Implements the paper-analysis data-access interface on a RoomDatabase, running each call
 * synchronously through DBUtil.performBlocking. A shared insert adapter maps four entity
 * properties into an INSERT OR REPLACE, and getByPaperAndExam maps one result row back into a
 * PaperQuestionAnalysisDb. Writes run inside a transaction on a writable connection, and the
 * lookup runs read-only.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.PaperQuestionAnalysisDb;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class PaperQuestionAnalysisDao_Impl implements PaperQuestionAnalysisDao {
  // Database that every statement is prepared against.
  public final RoomDatabase __db;

  public final EntityInsertAdapter<PaperQuestionAnalysisDb> __insertAdapterOfPaperQuestionAnalysisDb;

  public PaperQuestionAnalysisDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPaperQuestionAnalysisDb = new EntityInsertAdapter<PaperQuestionAnalysisDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // The placeholder order must match bind indices 1 to 4 below, and OR REPLACE overwrites an
        // existing row whose key conflicts.
        return "INSERT OR REPLACE INTO `paper_question_analysis_table_v2` (`paperId`,`examId`,`questionStatUnlocked`,`show`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PaperQuestionAnalysisDb entity) {
        // A null property binds SQL NULL so that the remaining indices stay aligned.
        if (entity.getPaperId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPaperId());
        }
        if (entity.getExamId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getExamId());
        }
        if (entity.getQuestionStatUnlocked() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getQuestionStatUnlocked());
        }
        if (entity.getShow() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getShow());
        }
      }
    };
  }

  @Override
  public void updateQuestionStat(final int stat, final String paperId, final String examId) {
    // The flags ask for a writable connection inside a transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE paper_question_analysis_table_v2 SET questionStatUnlocked=? WHERE paperId=? AND examId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholders are numbered in SQL order: 1 is the new stat, 2 is paperId and 3 is examId.
        _stmt.bindLong(_argIndex, stat);
        _argIndex = 2;
        // A null id binds SQL NULL, and because a comparison with NULL is never true in SQL, no
        // row would match.
        if (paperId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, paperId);
        }
        _argIndex = 3;
        if (examId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, examId);
        }
        // One step executes the UPDATE. No matched-row count is returned, so an update that
        // matches nothing goes unnoticed.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public PaperQuestionAnalysisDb getByPaperAndExam(final String paperId, final String examId) {
    final String _sql = "SELECT * FROM paper_question_analysis_table_v2 WHERE paperId = ? AND examId = ?";
    // The flags ask for a read-only connection with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (paperId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, paperId);
        }
        _argIndex = 2;
        if (examId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, examId);
        }
        // Column indices are resolved after binding and before stepping, and a missing column
        // throws.
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfQuestionStatUnlocked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionStatUnlocked");
        final int _columnIndexOfShow = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "show");
        final PaperQuestionAnalysisDb _result;
        // Only the first matching row is read, so any further rows sharing the pair are ignored,
        // and when nothing matches the method returns null.
        if (_stmt.step()) {
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final Integer _tmpQuestionStatUnlocked;
          if (_stmt.isNull(_columnIndexOfQuestionStatUnlocked)) {
            _tmpQuestionStatUnlocked = null;
          } else {
            // Stored integers are read as long and narrowed with an int cast.
            _tmpQuestionStatUnlocked = (int) (_stmt.getLong(_columnIndexOfQuestionStatUnlocked));
          }
          final Integer _tmpShow;
          if (_stmt.isNull(_columnIndexOfShow)) {
            _tmpShow = null;
          } else {
            _tmpShow = (int) (_stmt.getLong(_columnIndexOfShow));
          }
          _result = new PaperQuestionAnalysisDb(_tmpPaperId,_tmpExamId,_tmpQuestionStatUnlocked,_tmpShow);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even if binding or reading throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteByPaperId(final String paperId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The DELETE matches on paperId alone, so rows for that paper under every examId are
      // removed.
      final String _sql = "DELETE FROM paper_question_analysis_table_v2 WHERE paperId= ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (paperId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, paperId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insert(final PaperQuestionAnalysisDb data) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Inserts one entity through the shared adapter inside a write transaction, replacing any
      // row with the same key.
      __insertAdapterOfPaperQuestionAnalysisDb.insert(_connection, data);
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because all four columns map to text or integer.
    return Collections.emptyList();
  }
}
