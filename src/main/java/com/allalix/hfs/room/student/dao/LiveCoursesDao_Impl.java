/*
 * Stores and reads live-course rows in the SQLite table live_courses_table through Room, mapping
 * each LiveCoursesDb object to 22 columns and back. Writes go through DBUtil.performBlocking on a
 * write connection inside a transaction. Reads run on a read-only connection without a
 * transaction. All of these block the calling thread until SQLite finishes. The shared insert
 * adapter turns an object into the bound parameters of one INSERT OR REPLACE statement, and each
 * query method rebuilds objects column by column from the result rows. getAll instead returns an
 * RxJava Flowable that runs its query again whenever the table changes.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.LiveCoursesDb;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements every LiveCoursesDao operation against one RoomDatabase. It keeps no state of its own
 * beyond the database handle and the insert adapter, so a single instance can serve all callers.
 */
public final class LiveCoursesDao_Impl implements LiveCoursesDao {
  /**
   * Database handle passed to every DBUtil and RxRoom call. Those calls pick the connection and
   * decide whether a transaction is opened around each operation.
   */
  public final RoomDatabase db;

  /**
   * Built once in the constructor and reused by insertAll for every batch, so the INSERT text and
   * the binding rules live in one place.
   */
  public final EntityInsertAdapter<LiveCoursesDb> __insertAdapterOfLiveCoursesDb;

  /**
   * Wires the adapter to this class. The anonymous subclass supplies only the SQL text and the
   * per-entity binding, and the adapter's insert method drives them for each entity in a list.
   */
  public LiveCoursesDao_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.__insertAdapterOfLiveCoursesDb = new EntityInsertAdapter<LiveCoursesDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // The 22 question marks are filled by bind in exactly this column order. Adding, removing
        // or reordering a column means changing this list, the bind indices, and the column
        // lookups in every query method together. OR REPLACE makes SQLite delete any existing row
        // that clashes with a unique or primary-key constraint and insert the new one, so
        // inserting the same key again overwrites the row instead of failing.
        return "INSERT OR REPLACE INTO `live_courses_table` (`courseId`,`name`,`startTime`,`endTime`,`lastModifyTime`,`offShelfCountDown`,`sessionCount`,`grade`,`subject`,`teacherInfo`,`teacherInfos`,`price`,`promotionPrice`,`liveCourseMemberPrice`,`memberDiscount`,`studentNumber`,`studentNumberLimit`,`isSignedUp`,`type`,`tabCode`,`commonDiscount`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills parameters 1 to 22 for one entity. Each getter returns a boxed or reference value,
      // so every column is first checked for null and written as SQL NULL rather than unboxed,
      // which would throw a NullPointerException.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LiveCoursesDb entity) {
        // Text columns (courseId, name, grade, subject, teacherInfo, teacherInfos) are bound with
        // bindText. A null reference becomes NULL and is not turned into an empty string.
        if (entity.getCourseId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCourseId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        // Time values and offShelfCountDown are bound as 64-bit integers, so any long range
        // round-trips unchanged through the getLong reads below.
        if (entity.getStartTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getStartTime());
        }
        if (entity.getEndTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getEndTime());
        }
        if (entity.getLastModifyTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastModifyTime());
        }
        if (entity.getOffShelfCountDown() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOffShelfCountDown());
        }
        // sessionCount, studentNumber, studentNumberLimit, type and tabCode are widened to long
        // for binding. The queries later narrow them back to int.
        if (entity.getSessionCount() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSessionCount());
        }
        if (entity.getGrade() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getGrade());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getSubject());
        }
        if (entity.getTeacherInfo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getTeacherInfo());
        }
        if (entity.getTeacherInfos() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getTeacherInfos());
        }
        // Price and discount values are widened from float to double here. For example, 9.9f
        // becomes 9.899999618530273 in the column, and the (float) cast on read turns it back into
        // exactly 9.9f.
        if (entity.getPrice() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getPrice());
        }
        if (entity.getPromotionPrice() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getPromotionPrice());
        }
        if (entity.getLiveCourseMemberPrice() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getLiveCourseMemberPrice());
        }
        if (entity.getMemberDiscount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, entity.getMemberDiscount());
        }
        if (entity.getStudentNumber() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getStudentNumber());
        }
        if (entity.getStudentNumberLimit() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getStudentNumberLimit());
        }
        // SQLite has no boolean type, so isSignedUp is stored as 1 for true, 0 for false and NULL
        // when unknown. The intermediate Integer keeps the null case apart from false.
        final Integer _tmp;
        if (entity.isSignedUp() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isSignedUp() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp);
        }
        if (entity.getType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getType());
        }
        if (entity.getTabCode() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getTabCode());
        }
        if (entity.getCommonDiscount() == null) {
          statement.bindNull(21);
        } else {
          statement.bindDouble(21, entity.getCommonDiscount());
        }
        // id is bound last, matching its place after commonDiscount in the column list. It is
        // handled separately because the entity takes it through a setter rather than through the
        // constructor.
        if (entity.getId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getId());
        }
      }
    };
  }

  /**
   * Removes every row in one write transaction. getAll subscribers then see an empty list on their
   * next emission.
   */
  @Override
  public void deleteAll() {
    // The arguments request a writable connection (read-only false) wrapped in a transaction
    // (true). performBlocking waits for the lambda to finish and rethrows any SQLite failure to
    // the caller.
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM live_courses_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // One step runs a DELETE to completion. The lambda returns null because there is no result
        // to hand back.
        _stmt.step();
        return null;
      } finally {
        // The prepared statement is released in finally, so a failure inside step does not leave
        // it open on the connection.
        _stmt.close();
      }
    });
  }

  /**
   * Deletes only the rows whose tabCode column equals the argument. A tabCode that matches nothing
   * changes no rows and raises no error.
   */
  @Override
  public void deleteByTabCode(final int tabCode) {
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM live_courses_table WHERE tabCode = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Parameters are numbered from 1, so the single placeholder in the WHERE clause is index
        // 1.
        _stmt.bindLong(_argIndex, tabCode);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Writes the whole list through the shared adapter inside one transaction. If any row fails, the
   * exception leaves the transaction, and none of the batch is kept. An empty list writes no rows.
   */
  @Override
  public void insertAll(final List<LiveCoursesDb> mDbList) {
    // A null list is rejected on the caller's thread before any connection is taken.
    if (mDbList == null) throw new NullPointerException();
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      __insertAdapterOfLiveCoursesDb.insert(_connection, mDbList);
      return null;
    });
  }

  /**
   * Returns every row with the given tabCode, newly built as LiveCoursesDb objects, in the order
   * SQLite returns them. No ORDER BY is used, so that order is not guaranteed.
   */
  @Override
  public List<LiveCoursesDb> getByTabCode(final int tabCode) {
    // Read-only connection with no transaction. The result list is built fully inside the lambda
    // and returned once the statement is closed.
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM live_courses_table WHERE tabCode =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, tabCode);
        // Column positions are looked up by name once, before the row loop, and are reused for
        // every row. getColumnIndexOrThrow fails at once if the table lacks a column the entity
        // expects, instead of misreading data.
        final int _columnIndexOfCourseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "courseId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTime");
        final int _columnIndexOfLastModifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModifyTime");
        final int _columnIndexOfOffShelfCountDown = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offShelfCountDown");
        final int _columnIndexOfSessionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionCount");
        final int _columnIndexOfGrade = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "grade");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfTeacherInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherInfo");
        final int _columnIndexOfTeacherInfos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherInfos");
        final int _columnIndexOfPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "price");
        final int _columnIndexOfPromotionPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "promotionPrice");
        final int _columnIndexOfLiveCourseMemberPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liveCourseMemberPrice");
        final int _columnIndexOfMemberDiscount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memberDiscount");
        final int _columnIndexOfStudentNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "studentNumber");
        final int _columnIndexOfStudentNumberLimit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "studentNumberLimit");
        final int _columnIndexOfIsSignedUp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSignedUp");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTabCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tabCode");
        final int _columnIndexOfCommonDiscount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "commonDiscount");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        // Stays empty when no row matches, so callers get an empty list, never null.
        final List<LiveCoursesDb> _result = new ArrayList<LiveCoursesDb>();
        // step returns true while a row is available and false after the last one, so the loop
        // runs once per matching row.
        while (_stmt.step()) {
          final LiveCoursesDb _item;
          final String _tmpCourseId;
          // Each column is tested with isNull before it is read, because getLong and getDouble
          // would return 0 for NULL and lose the difference between absent and zero.
          if (_stmt.isNull(_columnIndexOfCourseId)) {
            _tmpCourseId = null;
          } else {
            _tmpCourseId = _stmt.getText(_columnIndexOfCourseId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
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
          final Long _tmpLastModifyTime;
          if (_stmt.isNull(_columnIndexOfLastModifyTime)) {
            _tmpLastModifyTime = null;
          } else {
            _tmpLastModifyTime = _stmt.getLong(_columnIndexOfLastModifyTime);
          }
          final Long _tmpOffShelfCountDown;
          if (_stmt.isNull(_columnIndexOfOffShelfCountDown)) {
            _tmpOffShelfCountDown = null;
          } else {
            _tmpOffShelfCountDown = _stmt.getLong(_columnIndexOfOffShelfCountDown);
          }
          final Integer _tmpSessionCount;
          if (_stmt.isNull(_columnIndexOfSessionCount)) {
            _tmpSessionCount = null;
          } else {
            // Integer columns are read as long and narrowed with an int cast, which keeps only the
            // low 32 bits. A stored value of 4294967297 (2^32 + 1) would come back as 1.
            _tmpSessionCount = (int) (_stmt.getLong(_columnIndexOfSessionCount));
          }
          final String _tmpGrade;
          if (_stmt.isNull(_columnIndexOfGrade)) {
            _tmpGrade = null;
          } else {
            _tmpGrade = _stmt.getText(_columnIndexOfGrade);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpTeacherInfo;
          if (_stmt.isNull(_columnIndexOfTeacherInfo)) {
            _tmpTeacherInfo = null;
          } else {
            _tmpTeacherInfo = _stmt.getText(_columnIndexOfTeacherInfo);
          }
          final String _tmpTeacherInfos;
          if (_stmt.isNull(_columnIndexOfTeacherInfos)) {
            _tmpTeacherInfos = null;
          } else {
            _tmpTeacherInfos = _stmt.getText(_columnIndexOfTeacherInfos);
          }
          final Float _tmpPrice;
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null;
          } else {
            // The double read from the column is narrowed to float, which is the type the entity
            // holds for prices and discounts.
            _tmpPrice = (float) (_stmt.getDouble(_columnIndexOfPrice));
          }
          final Float _tmpPromotionPrice;
          if (_stmt.isNull(_columnIndexOfPromotionPrice)) {
            _tmpPromotionPrice = null;
          } else {
            _tmpPromotionPrice = (float) (_stmt.getDouble(_columnIndexOfPromotionPrice));
          }
          final Float _tmpLiveCourseMemberPrice;
          if (_stmt.isNull(_columnIndexOfLiveCourseMemberPrice)) {
            _tmpLiveCourseMemberPrice = null;
          } else {
            _tmpLiveCourseMemberPrice = (float) (_stmt.getDouble(_columnIndexOfLiveCourseMemberPrice));
          }
          final Float _tmpMemberDiscount;
          if (_stmt.isNull(_columnIndexOfMemberDiscount)) {
            _tmpMemberDiscount = null;
          } else {
            _tmpMemberDiscount = (float) (_stmt.getDouble(_columnIndexOfMemberDiscount));
          }
          final Integer _tmpStudentNumber;
          if (_stmt.isNull(_columnIndexOfStudentNumber)) {
            _tmpStudentNumber = null;
          } else {
            _tmpStudentNumber = (int) (_stmt.getLong(_columnIndexOfStudentNumber));
          }
          final Integer _tmpStudentNumberLimit;
          if (_stmt.isNull(_columnIndexOfStudentNumberLimit)) {
            _tmpStudentNumberLimit = null;
          } else {
            _tmpStudentNumberLimit = (int) (_stmt.getLong(_columnIndexOfStudentNumberLimit));
          }
          // Rebuilds the nullable Boolean from its integer form. NULL gives null, 0 gives false,
          // and any other value, such as 2 or -1, gives true.
          final Boolean _tmpIsSignedUp;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsSignedUp)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsSignedUp));
          }
          _tmpIsSignedUp = _tmp == null ? null : _tmp != 0;
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpTabCode;
          if (_stmt.isNull(_columnIndexOfTabCode)) {
            _tmpTabCode = null;
          } else {
            _tmpTabCode = (int) (_stmt.getLong(_columnIndexOfTabCode));
          }
          final Float _tmpCommonDiscount;
          if (_stmt.isNull(_columnIndexOfCommonDiscount)) {
            _tmpCommonDiscount = null;
          } else {
            _tmpCommonDiscount = (float) (_stmt.getDouble(_columnIndexOfCommonDiscount));
          }
          // The constructor takes 21 values in this fixed order, and it must match the entity's
          // parameter list. id is not among them and is set separately below.
          _item = new LiveCoursesDb(_tmpCourseId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpLastModifyTime,_tmpOffShelfCountDown,_tmpSessionCount,_tmpGrade,_tmpSubject,_tmpTeacherInfo,_tmpTeacherInfos,_tmpPrice,_tmpPromotionPrice,_tmpLiveCourseMemberPrice,_tmpMemberDiscount,_tmpStudentNumber,_tmpStudentNumberLimit,_tmpIsSignedUp,_tmpType,_tmpTabCode,_tmpCommonDiscount);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          // Sets the key after construction, so objects read here carry the stored id. A NULL id
          // column leaves it null.
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // Holds one object per row. The statement is closed by the finally block before the list
        // reaches the caller.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Finds rows matching both type and courseId. Several rows can come back, so the result is a
   * list rather than a single entity.
   */
  @Override
  public List<LiveCoursesDb> getByTypeAndCourseId(final int type, final String courseId) {
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM live_courses_table WHERE type =? AND courseId =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 2;
        // A null courseId is bound as NULL. In SQL, courseId = NULL is never true, so that call
        // returns an empty list rather than rows whose courseId is NULL.
        if (courseId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, courseId);
        }
        // Uses the same by-name column lookup as getByTabCode, so both methods fail the same way
        // if the table layout drifts from the entity.
        final int _columnIndexOfCourseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "courseId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTime");
        final int _columnIndexOfLastModifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModifyTime");
        final int _columnIndexOfOffShelfCountDown = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offShelfCountDown");
        final int _columnIndexOfSessionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionCount");
        final int _columnIndexOfGrade = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "grade");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfTeacherInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherInfo");
        final int _columnIndexOfTeacherInfos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherInfos");
        final int _columnIndexOfPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "price");
        final int _columnIndexOfPromotionPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "promotionPrice");
        final int _columnIndexOfLiveCourseMemberPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liveCourseMemberPrice");
        final int _columnIndexOfMemberDiscount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memberDiscount");
        final int _columnIndexOfStudentNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "studentNumber");
        final int _columnIndexOfStudentNumberLimit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "studentNumberLimit");
        final int _columnIndexOfIsSignedUp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSignedUp");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTabCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tabCode");
        final int _columnIndexOfCommonDiscount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "commonDiscount");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<LiveCoursesDb> _result = new ArrayList<LiveCoursesDb>();
        while (_stmt.step()) {
          final LiveCoursesDb _item;
          final String _tmpCourseId;
          if (_stmt.isNull(_columnIndexOfCourseId)) {
            _tmpCourseId = null;
          } else {
            _tmpCourseId = _stmt.getText(_columnIndexOfCourseId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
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
          final Long _tmpLastModifyTime;
          if (_stmt.isNull(_columnIndexOfLastModifyTime)) {
            _tmpLastModifyTime = null;
          } else {
            _tmpLastModifyTime = _stmt.getLong(_columnIndexOfLastModifyTime);
          }
          final Long _tmpOffShelfCountDown;
          if (_stmt.isNull(_columnIndexOfOffShelfCountDown)) {
            _tmpOffShelfCountDown = null;
          } else {
            _tmpOffShelfCountDown = _stmt.getLong(_columnIndexOfOffShelfCountDown);
          }
          final Integer _tmpSessionCount;
          if (_stmt.isNull(_columnIndexOfSessionCount)) {
            _tmpSessionCount = null;
          } else {
            _tmpSessionCount = (int) (_stmt.getLong(_columnIndexOfSessionCount));
          }
          final String _tmpGrade;
          if (_stmt.isNull(_columnIndexOfGrade)) {
            _tmpGrade = null;
          } else {
            _tmpGrade = _stmt.getText(_columnIndexOfGrade);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpTeacherInfo;
          if (_stmt.isNull(_columnIndexOfTeacherInfo)) {
            _tmpTeacherInfo = null;
          } else {
            _tmpTeacherInfo = _stmt.getText(_columnIndexOfTeacherInfo);
          }
          final String _tmpTeacherInfos;
          if (_stmt.isNull(_columnIndexOfTeacherInfos)) {
            _tmpTeacherInfos = null;
          } else {
            _tmpTeacherInfos = _stmt.getText(_columnIndexOfTeacherInfos);
          }
          final Float _tmpPrice;
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null;
          } else {
            _tmpPrice = (float) (_stmt.getDouble(_columnIndexOfPrice));
          }
          final Float _tmpPromotionPrice;
          if (_stmt.isNull(_columnIndexOfPromotionPrice)) {
            _tmpPromotionPrice = null;
          } else {
            _tmpPromotionPrice = (float) (_stmt.getDouble(_columnIndexOfPromotionPrice));
          }
          final Float _tmpLiveCourseMemberPrice;
          if (_stmt.isNull(_columnIndexOfLiveCourseMemberPrice)) {
            _tmpLiveCourseMemberPrice = null;
          } else {
            _tmpLiveCourseMemberPrice = (float) (_stmt.getDouble(_columnIndexOfLiveCourseMemberPrice));
          }
          final Float _tmpMemberDiscount;
          if (_stmt.isNull(_columnIndexOfMemberDiscount)) {
            _tmpMemberDiscount = null;
          } else {
            _tmpMemberDiscount = (float) (_stmt.getDouble(_columnIndexOfMemberDiscount));
          }
          final Integer _tmpStudentNumber;
          if (_stmt.isNull(_columnIndexOfStudentNumber)) {
            _tmpStudentNumber = null;
          } else {
            _tmpStudentNumber = (int) (_stmt.getLong(_columnIndexOfStudentNumber));
          }
          final Integer _tmpStudentNumberLimit;
          if (_stmt.isNull(_columnIndexOfStudentNumberLimit)) {
            _tmpStudentNumberLimit = null;
          } else {
            _tmpStudentNumberLimit = (int) (_stmt.getLong(_columnIndexOfStudentNumberLimit));
          }
          // Same 0, nonzero and NULL mapping as in getByTabCode, so a row reads back identically
          // whichever query returns it.
          final Boolean _tmpIsSignedUp;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsSignedUp)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsSignedUp));
          }
          _tmpIsSignedUp = _tmp == null ? null : _tmp != 0;
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpTabCode;
          if (_stmt.isNull(_columnIndexOfTabCode)) {
            _tmpTabCode = null;
          } else {
            _tmpTabCode = (int) (_stmt.getLong(_columnIndexOfTabCode));
          }
          final Float _tmpCommonDiscount;
          if (_stmt.isNull(_columnIndexOfCommonDiscount)) {
            _tmpCommonDiscount = null;
          } else {
            _tmpCommonDiscount = (float) (_stmt.getDouble(_columnIndexOfCommonDiscount));
          }
          // Built with the same 21-argument order as the other queries. A change to the entity
          // constructor must be applied in all three places.
          _item = new LiveCoursesDb(_tmpCourseId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpLastModifyTime,_tmpOffShelfCountDown,_tmpSessionCount,_tmpGrade,_tmpSubject,_tmpTeacherInfo,_tmpTeacherInfos,_tmpPrice,_tmpPromotionPrice,_tmpLiveCourseMemberPrice,_tmpMemberDiscount,_tmpStudentNumber,_tmpStudentNumberLimit,_tmpIsSignedUp,_tmpType,_tmpTabCode,_tmpCommonDiscount);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // An empty list means no row has both the given type and courseId.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Sets isSignedUp and studentNumber on every row matching type and courseId. The SQL placeholder
   * order differs from the method's parameter order, so binding goes isSignUp to 1, stuNum to 2,
   * type to 3 and courseId to 4.
   */
  @Override
  public void updateSignUp(final int isSignUp, final String courseId, final int stuNum,
      final int type) {
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      // No row matching the WHERE clause means nothing changes and no error is raised. A null
      // courseId matches nothing, for the same NULL-comparison reason as in getByTypeAndCourseId.
      final String _sql = "UPDATE live_courses_table SET isSignedUp=? , studentNumber =? WHERE type=? AND courseId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // isSignUp is stored as given, with no conversion to 0 or 1. When read back, 0 means false
        // and any other value means true.
        _stmt.bindLong(_argIndex, isSignUp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, stuNum);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 4;
        if (courseId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, courseId);
        }
        // A single step runs the UPDATE over all matching rows. The lambda returns null because
        // the number of affected rows is not reported.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns a Flowable that runs the SELECT when subscribed and runs it again whenever
   * live_courses_table is reported as changed. Each time, it emits the complete current list
   * rather than only the changed rows.
   */
  @Override
  public Flowable<List<LiveCoursesDb>> getAll() {
    // The SQL text is built once outside the lambda, while a fresh statement is prepared and
    // closed on every rerun.
    final String _sql = "SELECT * FROM live_courses_table";
    // false means no transaction is opened around the query. The table-name array tells Room's
    // invalidation tracker which table to watch, so writes to live_courses_table, including those
    // made by the methods above, cause a new emission.
    return RxRoom.createFlowable(db, false, new String[] {"live_courses_table"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up again on each run, because each run prepares a new
        // statement.
        final int _columnIndexOfCourseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "courseId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTime");
        final int _columnIndexOfLastModifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModifyTime");
        final int _columnIndexOfOffShelfCountDown = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offShelfCountDown");
        final int _columnIndexOfSessionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionCount");
        final int _columnIndexOfGrade = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "grade");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfTeacherInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherInfo");
        final int _columnIndexOfTeacherInfos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "teacherInfos");
        final int _columnIndexOfPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "price");
        final int _columnIndexOfPromotionPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "promotionPrice");
        final int _columnIndexOfLiveCourseMemberPrice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liveCourseMemberPrice");
        final int _columnIndexOfMemberDiscount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memberDiscount");
        final int _columnIndexOfStudentNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "studentNumber");
        final int _columnIndexOfStudentNumberLimit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "studentNumberLimit");
        final int _columnIndexOfIsSignedUp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSignedUp");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTabCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tabCode");
        final int _columnIndexOfCommonDiscount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "commonDiscount");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        // A new list is built for every emission, so one emission's list is never modified by a
        // later rerun.
        final List<LiveCoursesDb> _result = new ArrayList<LiveCoursesDb>();
        // Walks every row in the table. An empty table produces an empty list emission rather than
        // no emission.
        while (_stmt.step()) {
          final LiveCoursesDb _item;
          final String _tmpCourseId;
          if (_stmt.isNull(_columnIndexOfCourseId)) {
            _tmpCourseId = null;
          } else {
            _tmpCourseId = _stmt.getText(_columnIndexOfCourseId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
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
          final Long _tmpLastModifyTime;
          if (_stmt.isNull(_columnIndexOfLastModifyTime)) {
            _tmpLastModifyTime = null;
          } else {
            _tmpLastModifyTime = _stmt.getLong(_columnIndexOfLastModifyTime);
          }
          final Long _tmpOffShelfCountDown;
          if (_stmt.isNull(_columnIndexOfOffShelfCountDown)) {
            _tmpOffShelfCountDown = null;
          } else {
            _tmpOffShelfCountDown = _stmt.getLong(_columnIndexOfOffShelfCountDown);
          }
          final Integer _tmpSessionCount;
          if (_stmt.isNull(_columnIndexOfSessionCount)) {
            _tmpSessionCount = null;
          } else {
            _tmpSessionCount = (int) (_stmt.getLong(_columnIndexOfSessionCount));
          }
          final String _tmpGrade;
          if (_stmt.isNull(_columnIndexOfGrade)) {
            _tmpGrade = null;
          } else {
            _tmpGrade = _stmt.getText(_columnIndexOfGrade);
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpTeacherInfo;
          if (_stmt.isNull(_columnIndexOfTeacherInfo)) {
            _tmpTeacherInfo = null;
          } else {
            _tmpTeacherInfo = _stmt.getText(_columnIndexOfTeacherInfo);
          }
          final String _tmpTeacherInfos;
          if (_stmt.isNull(_columnIndexOfTeacherInfos)) {
            _tmpTeacherInfos = null;
          } else {
            _tmpTeacherInfos = _stmt.getText(_columnIndexOfTeacherInfos);
          }
          final Float _tmpPrice;
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null;
          } else {
            _tmpPrice = (float) (_stmt.getDouble(_columnIndexOfPrice));
          }
          final Float _tmpPromotionPrice;
          if (_stmt.isNull(_columnIndexOfPromotionPrice)) {
            _tmpPromotionPrice = null;
          } else {
            _tmpPromotionPrice = (float) (_stmt.getDouble(_columnIndexOfPromotionPrice));
          }
          final Float _tmpLiveCourseMemberPrice;
          if (_stmt.isNull(_columnIndexOfLiveCourseMemberPrice)) {
            _tmpLiveCourseMemberPrice = null;
          } else {
            _tmpLiveCourseMemberPrice = (float) (_stmt.getDouble(_columnIndexOfLiveCourseMemberPrice));
          }
          final Float _tmpMemberDiscount;
          if (_stmt.isNull(_columnIndexOfMemberDiscount)) {
            _tmpMemberDiscount = null;
          } else {
            _tmpMemberDiscount = (float) (_stmt.getDouble(_columnIndexOfMemberDiscount));
          }
          final Integer _tmpStudentNumber;
          if (_stmt.isNull(_columnIndexOfStudentNumber)) {
            _tmpStudentNumber = null;
          } else {
            _tmpStudentNumber = (int) (_stmt.getLong(_columnIndexOfStudentNumber));
          }
          final Integer _tmpStudentNumberLimit;
          if (_stmt.isNull(_columnIndexOfStudentNumberLimit)) {
            _tmpStudentNumberLimit = null;
          } else {
            _tmpStudentNumberLimit = (int) (_stmt.getLong(_columnIndexOfStudentNumberLimit));
          }
          // Same nullable-Boolean decoding as the other read paths: NULL gives null, 0 gives
          // false, and anything else gives true.
          final Boolean _tmpIsSignedUp;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsSignedUp)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsSignedUp));
          }
          _tmpIsSignedUp = _tmp == null ? null : _tmp != 0;
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpTabCode;
          if (_stmt.isNull(_columnIndexOfTabCode)) {
            _tmpTabCode = null;
          } else {
            _tmpTabCode = (int) (_stmt.getLong(_columnIndexOfTabCode));
          }
          final Float _tmpCommonDiscount;
          if (_stmt.isNull(_columnIndexOfCommonDiscount)) {
            _tmpCommonDiscount = null;
          } else {
            _tmpCommonDiscount = (float) (_stmt.getDouble(_columnIndexOfCommonDiscount));
          }
          // Built with the same constructor order as the other queries, so all three read paths
          // return equal objects for the same row.
          _item = new LiveCoursesDb(_tmpCourseId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpLastModifyTime,_tmpOffShelfCountDown,_tmpSessionCount,_tmpGrade,_tmpSubject,_tmpTeacherInfo,_tmpTeacherInfos,_tmpPrice,_tmpPromotionPrice,_tmpLiveCourseMemberPrice,_tmpMemberDiscount,_tmpStudentNumber,_tmpStudentNumberLimit,_tmpIsSignedUp,_tmpType,_tmpTabCode,_tmpCommonDiscount);
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          // The id is applied last, exactly as in the blocking queries.
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // This list becomes the value emitted downstream. The finally block closes the statement
        // before the emission reaches subscribers.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns an empty list because the mapping in this class needs no external type converters.
   * Strings, numbers and the Boolean are all converted inline in bind and in the row loops.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
