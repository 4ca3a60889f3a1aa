/*
 * Stores and reads four kinds of records (courses, rate entries, judge elements and question
 * elements) through a Room database, one table each. The constructor builds every insert, update
 * and bulk-delete statement once and keeps them in final fields. Each write method opens a
 * transaction, runs one of those statements, marks the transaction successful and ends it in a
 * finally block, so a thrown error leaves the table unchanged. Read methods borrow a pooled query
 * and copy the cursor, column by column, into new objects. They always close the cursor and
 * release the query in finally. The methods share only the database and these prepared statements.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.allalix.hfs.fudao.datasource.channel.db.entities.CourseWare;
import com.allalix.hfs.fudao.datasource.channel.db.entities.JudgeElement;
import com.allalix.hfs.fudao.datasource.channel.db.entities.QuestionElement;
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class FudaoDao_Impl implements FudaoDao {
  /**
   * Every adapter and shared statement below is built on this database, and every transaction and
   * query in this class runs on it.
   */
  private final RoomDatabase database;

  /**
   * Insert adapter for the course table; it replaces a clashing row rather than failing.
   */
  private final EntityInsertionAdapter<CourseWare> courseWareInsertionAdapter;

  private final EntityInsertionAdapter<RateInfo> rateInfoInsertionAdapter;

  private final EntityInsertionAdapter<JudgeElement> judgeElementInsertionAdapter;

  private final EntityInsertionAdapter<QuestionElement> questionElementInsertionAdapter;

  /**
   * Both update adapters find the row by its id column and rewrite every column, the id included.
   */
  private final EntityDeletionOrUpdateAdapter<JudgeElement> judgeElementUpdateAdapter;

  private final EntityDeletionOrUpdateAdapter<QuestionElement> questionElementUpdateAdapter;

  /**
   * Shared statements keep one compiled statement for reuse, so each use must be paired as acquire
   * then release.
   */
  private final SharedSQLiteStatement updateCurrentIndexStatement;

  private final SharedSQLiteStatement deleteCourseStatement;

  private final SharedSQLiteStatement deleteRateInfoStatement;

  private final SharedSQLiteStatement deleteJudgeElementStatement;

  private final SharedSQLiteStatement deleteQuestionElementStatement;

  /**
   * Only stores the database and builds the adapters. createQuery supplies the SQL text that each
   * adapter or shared statement compiles, and bind fills its ? placeholders in column order,
   * starting at 1.
   */
  public FudaoDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.courseWareInsertionAdapter = new EntityInsertionAdapter<CourseWare>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a CourseWare without an id yet is
        // written without one. OR REPLACE deletes any row that clashes on a unique or key column
        // and inserts this one instead of failing.
        return "INSERT OR REPLACE INTO `course`(`id`,`courseType`,`rotateAngle`,`currentIndex`,`title`,`originId`,`courseJsonStr`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseWare value) {
        // Bind positions must follow the column list in createQuery exactly: 1 id, 2 courseType, 3
        // rotateAngle, 4 currentIndex, 5 title, 6 originId, 7 courseJsonStr. Reordering either
        // side silently writes values into the wrong columns.
        stmt.bindLong(1, value.getCourseId());
        stmt.bindLong(2, value.getCourseType());
        // rotateAngle is bound as a double but the query methods read it back with getFloat, so
        // stored values come out at float precision.
        stmt.bindDouble(3, value.getRotateAngle());
        stmt.bindLong(4, value.getCurrentIndex());
        // Each of the three text columns uses bindNull for a null value and the string binding
        // only when a value exists.
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getOriginId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginId());
        }
        if (value.getCourseJsonStr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCourseJsonStr());
        }
      }
    };
    this.rateInfoInsertionAdapter = new EntityInsertionAdapter<RateInfo>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so a pageIndex of 0 is stored as 0. With OR REPLACE, a row that
        // clashes with an existing one on a unique or key column overwrites it.
        return "INSERT OR REPLACE INTO `rateinfo`(`pageIndex`,`picId`,`startTime`,`endTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RateInfo value) {
        stmt.bindLong(1, value.getPageIndex());
        if (value.getPicId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPicId());
        }
        stmt.bindLong(3, value.getStartTime());
        stmt.bindLong(4, value.getEndTime());
      }
    };
    this.judgeElementInsertionAdapter = new EntityInsertionAdapter<JudgeElement>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint clash throws. Because insertJudgeElement then never reaches
        // setTransactionSuccessful, its transaction rolls back. nullif(?, 0) maps a row id of 0 to
        // NULL, so a new element can be inserted without an id.
        return "INSERT OR ABORT INTO `judgeelement`(`id`,`left`,`top`,`right`,`bottom`,`imageNumber`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JudgeElement value) {
        // The id comes from getRowId here but from getId in the question element adapters, because
        // the two entities expose their key under different accessors.
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getLeft());
        stmt.bindLong(3, value.getTop());
        stmt.bindLong(4, value.getRight());
        stmt.bindLong(5, value.getBottom());
        stmt.bindLong(6, value.getImageNumber());
      }
    };
    this.questionElementInsertionAdapter = new EntityInsertionAdapter<QuestionElement>(__db) {
      @Override
      public String createQuery() {
        // Same shape as the judge element insert, with courseDetailJson as the sixth column in
        // place of imageNumber, and the same abort-on-clash rule.
        return "INSERT OR ABORT INTO `questionelement`(`id`,`left`,`top`,`right`,`bottom`,`courseDetailJson`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionElement value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLeft());
        stmt.bindLong(3, value.getTop());
        stmt.bindLong(4, value.getRight());
        stmt.bindLong(5, value.getBottom());
        if (value.getCourseDetailJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCourseDetailJson());
        }
      }
    };
    this.judgeElementUpdateAdapter = new EntityDeletionOrUpdateAdapter<JudgeElement>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched: position 1 writes it and position 7 selects the row.
        // Both take the same getRowId value, so the key stays unchanged. If no row has that id,
        // nothing is updated and no error is raised.
        return "UPDATE OR ABORT `judgeelement` SET `id` = ?,`left` = ?,`top` = ?,`right` = ?,`bottom` = ?,`imageNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JudgeElement value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getLeft());
        stmt.bindLong(3, value.getTop());
        stmt.bindLong(4, value.getRight());
        stmt.bindLong(5, value.getBottom());
        stmt.bindLong(6, value.getImageNumber());
        stmt.bindLong(7, value.getRowId());
      }
    };
    this.questionElementUpdateAdapter = new EntityDeletionOrUpdateAdapter<QuestionElement>(__db) {
      @Override
      public String createQuery() {
        // Same pattern as the judge element update: positions 1 and 7 both carry getId, so the row
        // is found and rewritten under its existing key.
        return "UPDATE OR ABORT `questionelement` SET `id` = ?,`left` = ?,`top` = ?,`right` = ?,`bottom` = ?,`courseDetailJson` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionElement value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLeft());
        stmt.bindLong(3, value.getTop());
        stmt.bindLong(4, value.getRight());
        stmt.bindLong(5, value.getBottom());
        if (value.getCourseDetailJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCourseDetailJson());
        }
        stmt.bindLong(7, value.getId());
      }
    };
    this.updateCurrentIndexStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQL a comparison with NULL is never true, so when updateCurrentIndex binds a null
        // originId or title, this statement matches no rows.
        String _query = "update course set currentIndex=? where originId=? and title=?";
        return _query;
      }
    };
    this.deleteCourseStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this empties the whole course table. The three delete statements
        // that follow do the same, each for its own table.
        String _query = "delete from course";
        return _query;
      }
    };
    this.deleteRateInfoStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from rateinfo";
        return _query;
      }
    };
    this.deleteJudgeElementStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from judgeelement";
        return _query;
      }
    };
    this.deleteQuestionElementStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from questionelement";
        return _query;
      }
    };
  }

  /**
   * Writes one course in its own transaction. endTransaction in finally commits only if
   * setTransactionSuccessful was reached, so an exception from insert rolls the write back and
   * propagates to the caller.
   */
  @Override
  public void insertCourseWare(CourseWare ware) {
    this.database.beginTransaction();
    try {
      courseWareInsertionAdapter.insert(ware);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertCourseWare, but the question element insert uses OR ABORT,
   * so a clash throws instead of replacing.
   */
  @Override
  public void insertQuestionElement(QuestionElement ele) {
    this.database.beginTransaction();
    try {
      questionElementInsertionAdapter.insert(ele);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns every judge element as a new list, which is empty, not null, for an empty table. The
   * query has no ORDER BY, so row order is whatever SQLite yields.
   */
  @Override
  public List<JudgeElement> getAllJudgeElements() {
    final String _sql = "select * from judgeelement";
    // acquire takes a pooled query object sized for 0 bound arguments. It must be handed back with
    // release, which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing, so a renamed column fails here rather
      // than reading the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfImageNumber = _cursor.getColumnIndexOrThrow("imageNumber");
      // The list is presized to the cursor's row count, so filling it never grows the backing
      // array.
      final List<JudgeElement> _result = new ArrayList<JudgeElement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpLeft;
        _tmpLeft = _cursor.getInt(_cursorIndexOfLeft);
        final int _tmpTop;
        _tmpTop = _cursor.getInt(_cursorIndexOfTop);
        final int _tmpRight;
        _tmpRight = _cursor.getInt(_cursorIndexOfRight);
        final int _tmpBottom;
        _tmpBottom = _cursor.getInt(_cursorIndexOfBottom);
        final int _tmpImageNumber;
        _tmpImageNumber = _cursor.getInt(_cursorIndexOfImageNumber);
        final JudgeElement _item;
        // The id is not a constructor argument, so it is read separately and applied with setRowId
        // after the object is built.
        _item = new JudgeElement(_tmpLeft,_tmpTop,_tmpRight,_tmpBottom,_tmpImageNumber);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setRowId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Clears the judge element table inside a transaction. The statement is acquired before the
   * transaction and released after it ends, in finally, so it goes back to the shared holder even
   * when the delete throws.
   */
  @Override
  public void deleteAllJudgeElements() {
    final SupportSQLiteStatement _stmt = deleteJudgeElementStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteJudgeElementStatement.release(_stmt);
    }
  }

  /**
   * Mirrors getAllJudgeElements for the question table. courseDetailJson is read with getString,
   * and the id is attached afterwards with setId.
   */
  @Override
  public List<QuestionElement> getAllQuestionElements() {
    final String _sql = "select * from questionelement";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfCourseDetailJson = _cursor.getColumnIndexOrThrow("courseDetailJson");
      final List<QuestionElement> _result = new ArrayList<QuestionElement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpLeft;
        _tmpLeft = _cursor.getInt(_cursorIndexOfLeft);
        final int _tmpTop;
        _tmpTop = _cursor.getInt(_cursorIndexOfTop);
        final int _tmpRight;
        _tmpRight = _cursor.getInt(_cursorIndexOfRight);
        final int _tmpBottom;
        _tmpBottom = _cursor.getInt(_cursorIndexOfBottom);
        final String _tmpCourseDetailJson;
        _tmpCourseDetailJson = _cursor.getString(_cursorIndexOfCourseDetailJson);
        final QuestionElement _item;
        _item = new QuestionElement(_tmpLeft,_tmpTop,_tmpRight,_tmpBottom,_tmpCourseDetailJson);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same acquire, transaction, release order as deleteAllJudgeElements, applied to the rate table.
   */
  @Override
  public void deleteAllRateInfos() {
    final SupportSQLiteStatement _stmt = deleteRateInfoStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteRateInfoStatement.release(_stmt);
    }
  }

  /**
   * The courseType filter is a literal in the SQL, so no arguments are bound and acquire is called
   * with 0. A table with no type-2 rows gives an empty list.
   */
  @Override
  public List<CourseWare> getCoursesOfTypeTwo() {
    final String _sql = "SELECT * FROM course where courseType=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCourseType = _cursor.getColumnIndexOrThrow("courseType");
      final int _cursorIndexOfRotateAngle = _cursor.getColumnIndexOrThrow("rotateAngle");
      final int _cursorIndexOfCurrentIndex = _cursor.getColumnIndexOrThrow("currentIndex");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfOriginId = _cursor.getColumnIndexOrThrow("originId");
      final int _cursorIndexOfCourseJsonStr = _cursor.getColumnIndexOrThrow("courseJsonStr");
      final List<CourseWare> _result = new ArrayList<CourseWare>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpCourseType;
        _tmpCourseType = _cursor.getInt(_cursorIndexOfCourseType);
        final float _tmpRotateAngle;
        _tmpRotateAngle = _cursor.getFloat(_cursorIndexOfRotateAngle);
        final int _tmpCurrentIndex;
        _tmpCurrentIndex = _cursor.getInt(_cursorIndexOfCurrentIndex);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpOriginId;
        _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpCourseJsonStr;
        _tmpCourseJsonStr = _cursor.getString(_cursorIndexOfCourseJsonStr);
        final CourseWare _item;
        _item = new CourseWare(_tmpCourseType,_tmpRotateAngle,_tmpCurrentIndex,_tmpTitle,_tmpOriginId,_tmpCourseJsonStr);
        final int _tmpId;
        // Course ids are read with getInt, while judge and question ids use getLong, so only the
        // int range of a course id reaches the object.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setCourseId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Identical to getCoursesOfTypeTwo apart from the literal courseType=1 filter. Any change to the
   * course columns must be made here, there and in getAllCourses alike.
   */
  @Override
  public List<CourseWare> getCoursesOfTypeOne() {
    final String _sql = "SELECT * FROM course where courseType=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCourseType = _cursor.getColumnIndexOrThrow("courseType");
      final int _cursorIndexOfRotateAngle = _cursor.getColumnIndexOrThrow("rotateAngle");
      final int _cursorIndexOfCurrentIndex = _cursor.getColumnIndexOrThrow("currentIndex");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfOriginId = _cursor.getColumnIndexOrThrow("originId");
      final int _cursorIndexOfCourseJsonStr = _cursor.getColumnIndexOrThrow("courseJsonStr");
      final List<CourseWare> _result = new ArrayList<CourseWare>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpCourseType;
        _tmpCourseType = _cursor.getInt(_cursorIndexOfCourseType);
        final float _tmpRotateAngle;
        _tmpRotateAngle = _cursor.getFloat(_cursorIndexOfRotateAngle);
        final int _tmpCurrentIndex;
        _tmpCurrentIndex = _cursor.getInt(_cursorIndexOfCurrentIndex);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpOriginId;
        _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpCourseJsonStr;
        _tmpCourseJsonStr = _cursor.getString(_cursorIndexOfCourseJsonStr);
        final CourseWare _item;
        _item = new CourseWare(_tmpCourseType,_tmpRotateAngle,_tmpCurrentIndex,_tmpTitle,_tmpOriginId,_tmpCourseJsonStr);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setCourseId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * RateInfo has no key set after construction: all four columns, pageIndex included, go through
   * the constructor.
   */
  @Override
  public List<RateInfo> getAllRateInfos() {
    final String _sql = "select * from rateinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("pageIndex");
      final int _cursorIndexOfPicId = _cursor.getColumnIndexOrThrow("picId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final List<RateInfo> _result = new ArrayList<RateInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RateInfo _item;
        final int _tmpPageIndex;
        _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
        final String _tmpPicId;
        _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item = new RateInfo(_tmpPageIndex,_tmpPicId,_tmpStartTime,_tmpEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every course regardless of type, built the same way as in the two filtered queries.
   */
  @Override
  public List<CourseWare> getAllCourses() {
    final String _sql = "SELECT * FROM course";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCourseType = _cursor.getColumnIndexOrThrow("courseType");
      final int _cursorIndexOfRotateAngle = _cursor.getColumnIndexOrThrow("rotateAngle");
      final int _cursorIndexOfCurrentIndex = _cursor.getColumnIndexOrThrow("currentIndex");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfOriginId = _cursor.getColumnIndexOrThrow("originId");
      final int _cursorIndexOfCourseJsonStr = _cursor.getColumnIndexOrThrow("courseJsonStr");
      final List<CourseWare> _result = new ArrayList<CourseWare>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpCourseType;
        _tmpCourseType = _cursor.getInt(_cursorIndexOfCourseType);
        final float _tmpRotateAngle;
        _tmpRotateAngle = _cursor.getFloat(_cursorIndexOfRotateAngle);
        final int _tmpCurrentIndex;
        _tmpCurrentIndex = _cursor.getInt(_cursorIndexOfCurrentIndex);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpOriginId;
        _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
        final String _tmpCourseJsonStr;
        _tmpCourseJsonStr = _cursor.getString(_cursorIndexOfCourseJsonStr);
        final CourseWare _item;
        _item = new CourseWare(_tmpCourseType,_tmpRotateAngle,_tmpCurrentIndex,_tmpTitle,_tmpOriginId,_tmpCourseJsonStr);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setCourseId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes one rate entry in its own transaction. Because of OR REPLACE, a clashing row is
   * replaced rather than raising an error.
   */
  @Override
  public void insertRateInfo(RateInfo rate) {
    this.database.beginTransaction();
    try {
      rateInfoInsertionAdapter.insert(rate);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * handle runs the update for this element, matched by its row id. The count of changed rows it
   * returns is dropped, so an element whose id matches no row passes silently.
   */
  @Override
  public void updateJudgeElement(JudgeElement ele) {
    this.database.beginTransaction();
    try {
      judgeElementUpdateAdapter.handle(ele);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertCourseWare, but the judge insert aborts on a constraint
   * clash, so the caller sees the exception and nothing is written.
   */
  @Override
  public void insertJudgeElement(JudgeElement ele) {
    this.database.beginTransaction();
    try {
      judgeElementInsertionAdapter.insert(ele);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Empties the question element table with the same acquire, transaction, release order as the
   * other bulk deletes.
   */
  @Override
  public void deleteAllQuestionElements() {
    final SupportSQLiteStatement _stmt = deleteQuestionElementStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteQuestionElementStatement.release(_stmt);
    }
  }

  /**
   * Same as updateJudgeElement, with the question element matched by getId and the changed-row
   * count likewise ignored.
   */
  @Override
  public void updateQuestionElement(QuestionElement ele) {
    this.database.beginTransaction();
    try {
      questionElementUpdateAdapter.handle(ele);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Looks up a judge element by its exact four edges and reads only the first matching row. With
   * no ORDER BY, which row comes first is not fixed when several share the same edges. Returns
   * null when none match.
   */
  @Override
  public JudgeElement findJudgeElement(int left, int top, int right, int bottom) {
    // left and right are back-quoted because both are SQLite keywords; top and bottom are not, so
    // they stay bare.
    final String _sql = "select * from judgeelement where `left`=? and top=? and `right`=? and bottom=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Arguments bind in the order of the ? marks, left, top, right and bottom at positions 1 to 4,
    // which is why acquire asks for 4.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, left);
    _argIndex = 2;
    _statement.bindLong(_argIndex, top);
    _argIndex = 3;
    _statement.bindLong(_argIndex, right);
    _argIndex = 4;
    _statement.bindLong(_argIndex, bottom);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfImageNumber = _cursor.getColumnIndexOrThrow("imageNumber");
      final JudgeElement _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpLeft;
        _tmpLeft = _cursor.getInt(_cursorIndexOfLeft);
        final int _tmpTop;
        _tmpTop = _cursor.getInt(_cursorIndexOfTop);
        final int _tmpRight;
        _tmpRight = _cursor.getInt(_cursorIndexOfRight);
        final int _tmpBottom;
        _tmpBottom = _cursor.getInt(_cursorIndexOfBottom);
        final int _tmpImageNumber;
        _tmpImageNumber = _cursor.getInt(_cursorIndexOfImageNumber);
        _result = new JudgeElement(_tmpLeft,_tmpTop,_tmpRight,_tmpBottom,_tmpImageNumber);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setRowId(_tmpId);
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets currentIndex on every course whose originId and title both equal the arguments, and
   * returns how many rows changed. For example, if two stored rows share the originId and title,
   * both are updated and the result is 2; a null argument or no match gives 0.
   */
  @Override
  public long updateCurrentIndex(String originId, String title, int currentIndex) {
    // Binding happens inside the try, so the statement is still released if binding throws.
    final SupportSQLiteStatement _stmt = updateCurrentIndexStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, currentIndex);
      _argIndex = 2;
      if (originId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, originId);
      }
      _argIndex = 3;
      if (title == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, title);
      }
      // The count is captured before the transaction is marked successful. The return inside try
      // still runs endTransaction and release in finally before the value reaches the caller.
      final long _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateCurrentIndexStatement.release(_stmt);
    }
  }

  /**
   * Empties the course table, following the same acquire, transaction, release order as the other
   * bulk deletes.
   */
  @Override
  public void deleteAllCourses() {
    final SupportSQLiteStatement _stmt = deleteCourseStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteCourseStatement.release(_stmt);
    }
  }

  /**
   * Same lookup as findJudgeElement, on the question table: the first row with matching edges, or
   * null when there is none.
   */
  @Override
  public QuestionElement findQuestionElement(int left, int top, int right, int bottom) {
    final String _sql = "select * from questionelement where `left`=? and top=? and `right`=? and bottom=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, left);
    _argIndex = 2;
    _statement.bindLong(_argIndex, top);
    _argIndex = 3;
    _statement.bindLong(_argIndex, right);
    _argIndex = 4;
    _statement.bindLong(_argIndex, bottom);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfCourseDetailJson = _cursor.getColumnIndexOrThrow("courseDetailJson");
      final QuestionElement _result;
      if(_cursor.moveToFirst()) {
        final int _tmpLeft;
        _tmpLeft = _cursor.getInt(_cursorIndexOfLeft);
        final int _tmpTop;
        _tmpTop = _cursor.getInt(_cursorIndexOfTop);
        final int _tmpRight;
        _tmpRight = _cursor.getInt(_cursorIndexOfRight);
        final int _tmpBottom;
        _tmpBottom = _cursor.getInt(_cursorIndexOfBottom);
        final String _tmpCourseDetailJson;
        _tmpCourseDetailJson = _cursor.getString(_cursorIndexOfCourseDetailJson);
        _result = new QuestionElement(_tmpLeft,_tmpTop,_tmpRight,_tmpBottom,_tmpCourseDetailJson);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // setId is applied after construction because the constructor takes no id.
        _result.setId(_tmpId);
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
