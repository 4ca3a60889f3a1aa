/*
 * Stores and reads per-question rows of the SQLite table paper_question_detail_table_v1 through a
 * RoomDatabase. Each public method passes a lambda to DBUtil.performBlocking, which supplies a
 * connection. Writes run in a transaction and reads run read-only without one. The insert adapter
 * built in the constructor maps the 26 entity getters onto the 26 placeholders of an INSERT OR
 * REPLACE. The three SELECT methods map each result row back through the 26-argument
 * PaperQuestionDetailDb constructor, using the same column order. Rows are grouped by paperId and
 * examId for bulk delete and list lookups, and picked by questionId for single reads and note
 * updates.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.PaperQuestionDetailDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PaperQuestionDetailDao on one RoomDatabase. Its only fields are the two finals set in
 * the constructor. Every method prepares, uses and closes its own statement inside its lambda, so
 * nothing carries over between calls.
 */
public final class PaperQuestionDetailDao_Impl implements PaperQuestionDetailDao {
  /**
   * The database each method hands to DBUtil.performBlocking. In this file's calls, the second
   * argument says whether the work is read-only and the third whether it runs inside a
   * transaction.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAll call. It pairs the INSERT text
   * from createQuery with the per-entity binding in bind, so the two must list the columns in the
   * same order.
   */
  public final EntityInsertAdapter<PaperQuestionDetailDb> __insertAdapterOfPaperQuestionDetailDb;

  public PaperQuestionDetailDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter needs only the SQL text and the binding. EntityInsertAdapter supplies
    // the loop that prepares the statement and runs it once per entity.
    this.__insertAdapterOfPaperQuestionDetailDb = new EntityInsertAdapter<PaperQuestionDetailDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // The column list fixes the placeholder numbers: questionId is 1, examId 2, and so on up
        // to score at 26. bind depends on that order, so adding or moving a column means
        // renumbering every bind call after it. OR REPLACE makes SQLite delete any existing row
        // that clashes on a unique or primary-key constraint and insert the new one, so a clash
        // overwrites the old row instead of aborting the insert.
        return "INSERT OR REPLACE INTO `paper_question_detail_table_v1` (`questionId`,`examId`,`paperId`,`name`,`scoreS`,`manfen`,`notSelect`,`type`,`additionalType`,`pictures`,`myAnswer`,`answer`,`myAnswerPics`,`xbAnswerPics`,`notePics`,`noteText`,`remark`,`remark2`,`classScoreRate`,`gradeScoreRate`,`classAnswerDetails`,`difficulty`,`isWrong`,`knowledges`,`questionStatistics`,`score`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity to the 26 placeholders. For every getter, null becomes SQL NULL. String
      // values are bound as text, Float values as doubles, Integer values as longs, and the one
      // Boolean is turned into an integer first.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PaperQuestionDetailDb entity) {
        // Each field is bound at the index of its column in createQuery. Nulls are bound
        // explicitly, so a NULL written here replaces any older value when OR REPLACE swaps the
        // row.
        if (entity.getQuestionId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getQuestionId());
        }
        if (entity.getExamId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getExamId());
        }
        if (entity.getPaperId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPaperId());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getName());
        }
        if (entity.getScoreS() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getScoreS());
        }
        // manfen is a Float, widened to double for binding, which loses nothing. The readers cast
        // the double back to float, so 0.1f is stored as 0.10000000149011612 and reads back as
        // exactly 0.1f.
        if (entity.getManfen() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getManfen());
        }
        // SQLite has no boolean type, so notSelect is stored as an integer: true becomes 1, false
        // becomes 0, and null stays NULL. The readers turn any nonzero value back into true.
        final Integer _tmp;
        if (entity.getNotSelect() == null) {
          _tmp = null;
        } else {
          // getNotSelect is called a second time here, after the null check on the first call, so
          // it is assumed to return the same value both times.
          _tmp = entity.getNotSelect() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        // type, additionalType and difficulty are Integer values bound as longs. They widen
        // losslessly and are cast back to int on read.
        if (entity.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getType());
        }
        if (entity.getAdditionalType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getAdditionalType());
        }
        if (entity.getPictures() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPictures());
        }
        if (entity.getMyAnswer() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getMyAnswer());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getAnswer());
        }
        if (entity.getMyAnswerPics() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getMyAnswerPics());
        }
        if (entity.getXbAnswerPics() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getXbAnswerPics());
        }
        if (entity.getNotePics() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getNotePics());
        }
        if (entity.getNoteText() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getNoteText());
        }
        if (entity.getRemark() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getRemark());
        }
        if (entity.getRemark2() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getRemark2());
        }
        // classScoreRate and gradeScoreRate take the same Float-to-double path as manfen, so they
        // also round-trip exactly through the float cast on read.
        if (entity.getClassScoreRate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getClassScoreRate());
        }
        if (entity.getGradeScoreRate() == null) {
          statement.bindNull(20);
        } else {
          statement.bindDouble(20, entity.getGradeScoreRate());
        }
        if (entity.getClassAnswerDetails() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getClassAnswerDetails());
        }
        if (entity.getDifficulty() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getDifficulty());
        }
        // isWrong is bound as the Integer it holds, with no Boolean mapping.
        // getWrongByPaperAndExam matches only the value 1, so a row written with isWrong 2 is
        // stored but not listed as wrong.
        if (entity.isWrong() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.isWrong());
        }
        if (entity.getKnowledges() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getKnowledges());
        }
        if (entity.getQuestionStatistics() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getQuestionStatistics());
        }
        // score is the last placeholder, number 26. A new column has to be added both here and to
        // the column list in createQuery at the same position.
        if (entity.getScore() == null) {
          statement.bindNull(26);
        } else {
          statement.bindDouble(26, entity.getScore());
        }
      }
    };
  }

  /**
   * Deletes every row of the table in a write transaction. The lambda returns null only because
   * performBlocking needs a result; the method itself returns nothing.
   */
  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM paper_question_detail_table_v1";
      // A DELETE with no WHERE clause matches every row. Unlike deleteByPaperAndExam, the number
      // of removed rows is not reported.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        // Closing in finally releases the prepared statement even when step throws. The exception
        // then leaves performBlocking, which ends the transaction without committing the delete.
        _stmt.close();
      }
      return null;
    });
  }

  /**
   * Inserts the whole list inside one write transaction, so an exception on any entity leaves none
   * of the list committed. The result holds one row id per entity, in list order. An empty list
   * runs no statement and yields an empty id list.
   */
  @Override
  public List<Long> insertAll(final List<PaperQuestionDetailDb> dataList) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // insertAndReturnIdsList runs the adapter's statement once per entity: it binds the entity,
      // steps, and records the row id of that insert.
      return __insertAdapterOfPaperQuestionDetailDb.insertAndReturnIdsList(_connection, dataList);
    });
  }

  /**
   * Deletes the rows for one paper and exam and returns how many were removed. A null argument is
   * bound as NULL, and in SQL "paperId = NULL" is never true, so null for either argument deletes
   * nothing and returns 0.
   */
  @Override
  public int deleteByPaperAndExam(final String paperId, final String examId) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM paper_question_detail_table_v1 WHERE paperId = ? AND examId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholder 1 is paperId and 2 is examId, matching their order in the WHERE clause
        // rather than the order of the parameters' columns in the table.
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
        _stmt.step();
        // getTotalChangedRows reads SQLite's count of rows changed by the most recent statement on
        // this connection, so it has to follow this step directly. For example, a paper and exam
        // with 12 stored questions returns 12.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        // The finally block closes the statement after the count is read, whether the delete
        // succeeded or threw.
        _stmt.close();
      }
    });
  }

  /**
   * Reads one row by questionId on a read-only connection with no transaction. It returns null
   * when nothing matches, which includes a null questionId, since "questionId = NULL" never holds.
   */
  @Override
  public PaperQuestionDetailDb getByQuestionId(final String questionId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM paper_question_detail_table_v1 WHERE questionId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (questionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, questionId);
        }
        // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow
        // throws if the result has no column with that name, so a table missing any of these 26
        // columns fails here instead of reading the wrong column.
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfScoreS = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scoreS");
        final int _columnIndexOfManfen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manfen");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAdditionalType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "additionalType");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfMyAnswerPics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswerPics");
        final int _columnIndexOfXbAnswerPics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswerPics");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteText");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfClassScoreRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScoreRate");
        final int _columnIndexOfGradeScoreRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScoreRate");
        final int _columnIndexOfClassAnswerDetails = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classAnswerDetails");
        final int _columnIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _columnIndexOfIsWrong = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isWrong");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfQuestionStatistics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionStatistics");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final PaperQuestionDetailDb _result;
        // Only one step is taken, so the first matching row becomes the result and any others are
        // left unread. With several rows sharing a questionId, which one comes first is left to
        // SQLite, because the query has no ORDER BY.
        if (_stmt.step()) {
          final String _tmpQuestionId;
          // Every column is checked with isNull before it is read. getText, getDouble and getLong
          // cannot return null, so this check is what keeps a NULL distinct from a default value
          // such as 0.
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpScoreS;
          if (_stmt.isNull(_columnIndexOfScoreS)) {
            _tmpScoreS = null;
          } else {
            _tmpScoreS = _stmt.getText(_columnIndexOfScoreS);
          }
          final Float _tmpManfen;
          if (_stmt.isNull(_columnIndexOfManfen)) {
            _tmpManfen = null;
          } else {
            // manfen is stored as a double and narrowed with a cast. Values written by bind come
            // from a float, so the cast restores them exactly.
            _tmpManfen = (float) (_stmt.getDouble(_columnIndexOfManfen));
          }
          final Integer _tmpNotSelect;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmpNotSelect = null;
          } else {
            // notSelect is read first as an Integer so that NULL can be told apart; the Boolean is
            // derived in the next step. For example, a stored 1 gives true, 0 gives false, and
            // NULL gives null.
            _tmpNotSelect = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          final Boolean _tmp_notSelect;
          if (_tmpNotSelect == null) {
            _tmp_notSelect = null;
          } else {
            _tmp_notSelect = _tmpNotSelect != 0;
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            // The long is cast to int, which keeps only the low 32 bits. A stored 4294967297 would
            // read as 1, but values written by bind come from an Integer and always fit.
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpAdditionalType;
          if (_stmt.isNull(_columnIndexOfAdditionalType)) {
            _tmpAdditionalType = null;
          } else {
            _tmpAdditionalType = (int) (_stmt.getLong(_columnIndexOfAdditionalType));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpMyAnswerPics;
          if (_stmt.isNull(_columnIndexOfMyAnswerPics)) {
            _tmpMyAnswerPics = null;
          } else {
            _tmpMyAnswerPics = _stmt.getText(_columnIndexOfMyAnswerPics);
          }
          final String _tmpXbAnswerPics;
          if (_stmt.isNull(_columnIndexOfXbAnswerPics)) {
            _tmpXbAnswerPics = null;
          } else {
            _tmpXbAnswerPics = _stmt.getText(_columnIndexOfXbAnswerPics);
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteText;
          if (_stmt.isNull(_columnIndexOfNoteText)) {
            _tmpNoteText = null;
          } else {
            _tmpNoteText = _stmt.getText(_columnIndexOfNoteText);
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final Float _tmpClassScoreRate;
          if (_stmt.isNull(_columnIndexOfClassScoreRate)) {
            _tmpClassScoreRate = null;
          } else {
            _tmpClassScoreRate = (float) (_stmt.getDouble(_columnIndexOfClassScoreRate));
          }
          final Float _tmpGradeScoreRate;
          if (_stmt.isNull(_columnIndexOfGradeScoreRate)) {
            _tmpGradeScoreRate = null;
          } else {
            _tmpGradeScoreRate = (float) (_stmt.getDouble(_columnIndexOfGradeScoreRate));
          }
          final String _tmpClassAnswerDetails;
          if (_stmt.isNull(_columnIndexOfClassAnswerDetails)) {
            _tmpClassAnswerDetails = null;
          } else {
            _tmpClassAnswerDetails = _stmt.getText(_columnIndexOfClassAnswerDetails);
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_columnIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_columnIndexOfDifficulty));
          }
          final Integer _tmpIsWrong;
          if (_stmt.isNull(_columnIndexOfIsWrong)) {
            _tmpIsWrong = null;
          } else {
            // isWrong stays an Integer, mirroring how bind writes it. Unlike notSelect, it is
            // passed to the entity without any Boolean conversion.
            _tmpIsWrong = (int) (_stmt.getLong(_columnIndexOfIsWrong));
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final String _tmpQuestionStatistics;
          if (_stmt.isNull(_columnIndexOfQuestionStatistics)) {
            _tmpQuestionStatistics = null;
          } else {
            _tmpQuestionStatistics = _stmt.getText(_columnIndexOfQuestionStatistics);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          // The constructor arguments follow the column order of createQuery. notSelect is passed
          // in its Boolean form, not as the raw integer read from the row.
          _result = new PaperQuestionDetailDb(_tmpQuestionId,_tmpExamId,_tmpPaperId,_tmpName,_tmpScoreS,_tmpManfen,_tmp_notSelect,_tmpType,_tmpAdditionalType,_tmpPictures,_tmpMyAnswer,_tmpAnswer,_tmpMyAnswerPics,_tmpXbAnswerPics,_tmpNotePics,_tmpNoteText,_tmpRemark,_tmpRemark2,_tmpClassScoreRate,_tmpGradeScoreRate,_tmpClassAnswerDetails,_tmpDifficulty,_tmpIsWrong,_tmpKnowledges,_tmpQuestionStatistics,_tmpScore);
        } else {
          // No matching row leaves the result null, and the finally block still closes the
          // statement.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Lists every question of one paper and exam on a read-only connection. It always returns a new
   * ArrayList, which is empty, not null, when nothing matches, including when either argument is
   * null.
   */
  @Override
  public List<PaperQuestionDetailDb> getByPaperAndExam(final String paperId, final String examId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM paper_question_detail_table_v1 WHERE paperId = ? AND examId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The arguments are bound in the order paperId then examId, matching their placeholders in
        // the WHERE clause.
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
        // Column positions are resolved once for the whole result, not per row. The loop below
        // reuses them on every step.
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfScoreS = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scoreS");
        final int _columnIndexOfManfen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manfen");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAdditionalType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "additionalType");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfMyAnswerPics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswerPics");
        final int _columnIndexOfXbAnswerPics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswerPics");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteText");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfClassScoreRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScoreRate");
        final int _columnIndexOfGradeScoreRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScoreRate");
        final int _columnIndexOfClassAnswerDetails = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classAnswerDetails");
        final int _columnIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _columnIndexOfIsWrong = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isWrong");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfQuestionStatistics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionStatistics");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final List<PaperQuestionDetailDb> _result = new ArrayList<PaperQuestionDetailDb>();
        // Each step moves to the next matching row and returns false after the last one. Rows come
        // in whatever order SQLite yields, since the query has no ORDER BY.
        while (_stmt.step()) {
          final PaperQuestionDetailDb _item;
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpScoreS;
          if (_stmt.isNull(_columnIndexOfScoreS)) {
            _tmpScoreS = null;
          } else {
            _tmpScoreS = _stmt.getText(_columnIndexOfScoreS);
          }
          final Float _tmpManfen;
          if (_stmt.isNull(_columnIndexOfManfen)) {
            _tmpManfen = null;
          } else {
            _tmpManfen = (float) (_stmt.getDouble(_columnIndexOfManfen));
          }
          final Integer _tmpNotSelect;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmpNotSelect = null;
          } else {
            _tmpNotSelect = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          final Boolean _tmp_notSelect;
          if (_tmpNotSelect == null) {
            _tmp_notSelect = null;
          } else {
            // Any nonzero stored value counts as true. A row holding 2 reads back as true and is
            // written back as 1 if the entity is saved again.
            _tmp_notSelect = _tmpNotSelect != 0;
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpAdditionalType;
          if (_stmt.isNull(_columnIndexOfAdditionalType)) {
            _tmpAdditionalType = null;
          } else {
            _tmpAdditionalType = (int) (_stmt.getLong(_columnIndexOfAdditionalType));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpMyAnswerPics;
          if (_stmt.isNull(_columnIndexOfMyAnswerPics)) {
            _tmpMyAnswerPics = null;
          } else {
            _tmpMyAnswerPics = _stmt.getText(_columnIndexOfMyAnswerPics);
          }
          final String _tmpXbAnswerPics;
          if (_stmt.isNull(_columnIndexOfXbAnswerPics)) {
            _tmpXbAnswerPics = null;
          } else {
            _tmpXbAnswerPics = _stmt.getText(_columnIndexOfXbAnswerPics);
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteText;
          if (_stmt.isNull(_columnIndexOfNoteText)) {
            _tmpNoteText = null;
          } else {
            _tmpNoteText = _stmt.getText(_columnIndexOfNoteText);
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final Float _tmpClassScoreRate;
          if (_stmt.isNull(_columnIndexOfClassScoreRate)) {
            _tmpClassScoreRate = null;
          } else {
            _tmpClassScoreRate = (float) (_stmt.getDouble(_columnIndexOfClassScoreRate));
          }
          final Float _tmpGradeScoreRate;
          if (_stmt.isNull(_columnIndexOfGradeScoreRate)) {
            _tmpGradeScoreRate = null;
          } else {
            _tmpGradeScoreRate = (float) (_stmt.getDouble(_columnIndexOfGradeScoreRate));
          }
          final String _tmpClassAnswerDetails;
          if (_stmt.isNull(_columnIndexOfClassAnswerDetails)) {
            _tmpClassAnswerDetails = null;
          } else {
            _tmpClassAnswerDetails = _stmt.getText(_columnIndexOfClassAnswerDetails);
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_columnIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_columnIndexOfDifficulty));
          }
          final Integer _tmpIsWrong;
          if (_stmt.isNull(_columnIndexOfIsWrong)) {
            _tmpIsWrong = null;
          } else {
            _tmpIsWrong = (int) (_stmt.getLong(_columnIndexOfIsWrong));
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final String _tmpQuestionStatistics;
          if (_stmt.isNull(_columnIndexOfQuestionStatistics)) {
            _tmpQuestionStatistics = null;
          } else {
            _tmpQuestionStatistics = _stmt.getText(_columnIndexOfQuestionStatistics);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          // A fresh entity is built for every row, so the returned items share no state with each
          // other.
          _item = new PaperQuestionDetailDb(_tmpQuestionId,_tmpExamId,_tmpPaperId,_tmpName,_tmpScoreS,_tmpManfen,_tmp_notSelect,_tmpType,_tmpAdditionalType,_tmpPictures,_tmpMyAnswer,_tmpAnswer,_tmpMyAnswerPics,_tmpXbAnswerPics,_tmpNotePics,_tmpNoteText,_tmpRemark,_tmpRemark2,_tmpClassScoreRate,_tmpGradeScoreRate,_tmpClassAnswerDetails,_tmpDifficulty,_tmpIsWrong,_tmpKnowledges,_tmpQuestionStatistics,_tmpScore);
          _result.add(_item);
        }
        // The list is returned after all rows are read. The statement is closed in finally before
        // performBlocking hands the result back.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Overwrites both note columns of every row with the given questionId, in a write transaction.
   * Passing null for one of them clears that column instead of keeping its old value. Nothing is
   * returned, so a questionId that matches no row changes nothing and gives no sign of it.
   */
  @Override
  public void updateNote(final String noteText, final String notePics, final String questionId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Placeholders 1 and 2 set noteText and notePics, and placeholder 3 selects the row, so the
      // argument order differs from the parameter names only if the parameters are reordered.
      final String _sql = "UPDATE paper_question_detail_table_v1 SET noteText=? ,notePics =? WHERE questionId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (noteText == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, noteText);
        }
        _argIndex = 2;
        if (notePics == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, notePics);
        }
        _argIndex = 3;
        if (questionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, questionId);
        }
        // A single step runs the UPDATE. The changed-row count is not read, unlike
        // deleteByPaperAndExam.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  /**
   * Works like getByPaperAndExam but keeps only rows whose isWrong is exactly 1. Rows with isWrong
   * NULL, 0 or any other value are left out, and an empty list is returned when none qualify.
   */
  @Override
  public List<PaperQuestionDetailDb> getWrongByPaperAndExam(final String paperId,
      final String examId) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The literal 1 is part of the SQL text rather than a placeholder, so only two arguments are
      // bound below.
      final String _sql = "SELECT * FROM paper_question_detail_table_v1 WHERE paperId = ? AND examId = ? AND isWrong =1";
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
        // These are the same 26 lookups as in the other readers. SELECT * returns every column, so
        // each name must exist in the table or getColumnIndexOrThrow throws.
        final int _columnIndexOfQuestionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionId");
        final int _columnIndexOfExamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "examId");
        final int _columnIndexOfPaperId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paperId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfScoreS = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scoreS");
        final int _columnIndexOfManfen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manfen");
        final int _columnIndexOfNotSelect = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notSelect");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAdditionalType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "additionalType");
        final int _columnIndexOfPictures = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pictures");
        final int _columnIndexOfMyAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswer");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "answer");
        final int _columnIndexOfMyAnswerPics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "myAnswerPics");
        final int _columnIndexOfXbAnswerPics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "xbAnswerPics");
        final int _columnIndexOfNotePics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notePics");
        final int _columnIndexOfNoteText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "noteText");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfRemark2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark2");
        final int _columnIndexOfClassScoreRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classScoreRate");
        final int _columnIndexOfGradeScoreRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradeScoreRate");
        final int _columnIndexOfClassAnswerDetails = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "classAnswerDetails");
        final int _columnIndexOfDifficulty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "difficulty");
        final int _columnIndexOfIsWrong = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isWrong");
        final int _columnIndexOfKnowledges = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledges");
        final int _columnIndexOfQuestionStatistics = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "questionStatistics");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final List<PaperQuestionDetailDb> _result = new ArrayList<PaperQuestionDetailDb>();
        while (_stmt.step()) {
          final PaperQuestionDetailDb _item;
          final String _tmpQuestionId;
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null;
          } else {
            _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId);
          }
          final String _tmpExamId;
          if (_stmt.isNull(_columnIndexOfExamId)) {
            _tmpExamId = null;
          } else {
            _tmpExamId = _stmt.getText(_columnIndexOfExamId);
          }
          final String _tmpPaperId;
          if (_stmt.isNull(_columnIndexOfPaperId)) {
            _tmpPaperId = null;
          } else {
            _tmpPaperId = _stmt.getText(_columnIndexOfPaperId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpScoreS;
          if (_stmt.isNull(_columnIndexOfScoreS)) {
            _tmpScoreS = null;
          } else {
            _tmpScoreS = _stmt.getText(_columnIndexOfScoreS);
          }
          final Float _tmpManfen;
          if (_stmt.isNull(_columnIndexOfManfen)) {
            _tmpManfen = null;
          } else {
            _tmpManfen = (float) (_stmt.getDouble(_columnIndexOfManfen));
          }
          final Integer _tmpNotSelect;
          if (_stmt.isNull(_columnIndexOfNotSelect)) {
            _tmpNotSelect = null;
          } else {
            _tmpNotSelect = (int) (_stmt.getLong(_columnIndexOfNotSelect));
          }
          final Boolean _tmp_notSelect;
          if (_tmpNotSelect == null) {
            _tmp_notSelect = null;
          } else {
            _tmp_notSelect = _tmpNotSelect != 0;
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpAdditionalType;
          if (_stmt.isNull(_columnIndexOfAdditionalType)) {
            _tmpAdditionalType = null;
          } else {
            _tmpAdditionalType = (int) (_stmt.getLong(_columnIndexOfAdditionalType));
          }
          final String _tmpPictures;
          if (_stmt.isNull(_columnIndexOfPictures)) {
            _tmpPictures = null;
          } else {
            _tmpPictures = _stmt.getText(_columnIndexOfPictures);
          }
          final String _tmpMyAnswer;
          if (_stmt.isNull(_columnIndexOfMyAnswer)) {
            _tmpMyAnswer = null;
          } else {
            _tmpMyAnswer = _stmt.getText(_columnIndexOfMyAnswer);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpMyAnswerPics;
          if (_stmt.isNull(_columnIndexOfMyAnswerPics)) {
            _tmpMyAnswerPics = null;
          } else {
            _tmpMyAnswerPics = _stmt.getText(_columnIndexOfMyAnswerPics);
          }
          final String _tmpXbAnswerPics;
          if (_stmt.isNull(_columnIndexOfXbAnswerPics)) {
            _tmpXbAnswerPics = null;
          } else {
            _tmpXbAnswerPics = _stmt.getText(_columnIndexOfXbAnswerPics);
          }
          final String _tmpNotePics;
          if (_stmt.isNull(_columnIndexOfNotePics)) {
            _tmpNotePics = null;
          } else {
            _tmpNotePics = _stmt.getText(_columnIndexOfNotePics);
          }
          final String _tmpNoteText;
          if (_stmt.isNull(_columnIndexOfNoteText)) {
            _tmpNoteText = null;
          } else {
            _tmpNoteText = _stmt.getText(_columnIndexOfNoteText);
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final String _tmpRemark2;
          if (_stmt.isNull(_columnIndexOfRemark2)) {
            _tmpRemark2 = null;
          } else {
            _tmpRemark2 = _stmt.getText(_columnIndexOfRemark2);
          }
          final Float _tmpClassScoreRate;
          if (_stmt.isNull(_columnIndexOfClassScoreRate)) {
            _tmpClassScoreRate = null;
          } else {
            _tmpClassScoreRate = (float) (_stmt.getDouble(_columnIndexOfClassScoreRate));
          }
          final Float _tmpGradeScoreRate;
          if (_stmt.isNull(_columnIndexOfGradeScoreRate)) {
            _tmpGradeScoreRate = null;
          } else {
            _tmpGradeScoreRate = (float) (_stmt.getDouble(_columnIndexOfGradeScoreRate));
          }
          final String _tmpClassAnswerDetails;
          if (_stmt.isNull(_columnIndexOfClassAnswerDetails)) {
            _tmpClassAnswerDetails = null;
          } else {
            _tmpClassAnswerDetails = _stmt.getText(_columnIndexOfClassAnswerDetails);
          }
          final Integer _tmpDifficulty;
          if (_stmt.isNull(_columnIndexOfDifficulty)) {
            _tmpDifficulty = null;
          } else {
            _tmpDifficulty = (int) (_stmt.getLong(_columnIndexOfDifficulty));
          }
          final Integer _tmpIsWrong;
          if (_stmt.isNull(_columnIndexOfIsWrong)) {
            _tmpIsWrong = null;
          } else {
            // The filter already limits rows to isWrong 1, so every item built here carries
            // isWrong 1.
            _tmpIsWrong = (int) (_stmt.getLong(_columnIndexOfIsWrong));
          }
          final String _tmpKnowledges;
          if (_stmt.isNull(_columnIndexOfKnowledges)) {
            _tmpKnowledges = null;
          } else {
            _tmpKnowledges = _stmt.getText(_columnIndexOfKnowledges);
          }
          final String _tmpQuestionStatistics;
          if (_stmt.isNull(_columnIndexOfQuestionStatistics)) {
            _tmpQuestionStatistics = null;
          } else {
            _tmpQuestionStatistics = _stmt.getText(_columnIndexOfQuestionStatistics);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          // Items are built with the same constructor order as in the other two readers. A change
          // to the entity's constructor has to be made in all three places.
          _item = new PaperQuestionDetailDb(_tmpQuestionId,_tmpExamId,_tmpPaperId,_tmpName,_tmpScoreS,_tmpManfen,_tmp_notSelect,_tmpType,_tmpAdditionalType,_tmpPictures,_tmpMyAnswer,_tmpAnswer,_tmpMyAnswerPics,_tmpXbAnswerPics,_tmpNotePics,_tmpNoteText,_tmpRemark,_tmpRemark2,_tmpClassScoreRate,_tmpGradeScoreRate,_tmpClassAnswerDetails,_tmpDifficulty,_tmpIsWrong,_tmpKnowledges,_tmpQuestionStatistics,_tmpScore);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns an empty list because every column here maps to a String, Float, Integer or Boolean
   * handled inline in this class, so no extra type-converter classes are needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
