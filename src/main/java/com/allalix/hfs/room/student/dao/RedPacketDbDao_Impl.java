/*
 * Stores, changes and reads RedPacketDb rows in the SQLite table red_packet_table through Room's
 * connection API. Each public method hands a lambda to DBUtil.performBlocking, which runs it on a
 * database connection while the calling thread waits. The three writes run in a transaction on a
 * writable connection, and the two lookups run on a read-only one without a transaction. Writes go
 * through two adapters built once in the constructor, whose bind methods fill the column
 * placeholders of their SQL in the order that SQL lists the columns. Both lookups prepare a
 * SELECT, bind their arguments, read at most one row and map each column back into a RedPacketDb
 * constructor call, or return null when nothing matches.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.RedPacketDb;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RedPacketDbDao_Impl implements RedPacketDbDao {
  // Database that every method runs its SQL against through DBUtil.performBlocking; it is set once
  // in the constructor and, being final, is never replaced.
  public final RoomDatabase database;

  // Writes each entity with INSERT OR REPLACE, so an entity that collides with an existing row on
  // a unique or key constraint replaces that row instead of failing.
  public final EntityInsertAdapter<RedPacketDb> insertAdapter;

  // Writes entity changes with UPDATE OR REPLACE keyed on couponId; its statement has 19
  // placeholders: the 18 new column values followed by the couponId that selects the row.
  public final EntityDeleteOrUpdateAdapter<RedPacketDb> deleteOrUpdateAdapter;

  // Builds both adapters eagerly; the constructor runs no SQL, since the adapters only describe
  // their statement and how to bind an entity to it.
  public RedPacketDbDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertAdapter<RedPacketDb>() {
      // Placeholder n is bound from the nth column named in createQuery, so adding, removing or
      // reordering a column means changing both places together, or values land in the wrong
      // columns.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RedPacketDb entity) {
        // Each nullable getter is tested first because bindLong, bindDouble and bindText take
        // values that cannot be null; a null becomes SQL NULL instead of an unboxing
        // NullPointerException.
        if (entity.getCouponId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCouponId());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getType());
        }
        if (entity.getGoodType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getGoodType());
        }
        if (entity.getGoodNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getGoodNo());
        }
        if (entity.getGoodName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getGoodName());
        }
        if (entity.getDiscountType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getDiscountType());
        }
        if (entity.getDiscountValue() == null) {
          statement.bindNull(7);
        } else {
          // The value is bound as a double, but the lookups read it back with a cast to float, so
          // only float precision survives a round trip.
          statement.bindDouble(7, entity.getDiscountValue());
        }
        if (entity.getExpireTill() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getExpireTill());
        }
        if (entity.getReceiveTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getReceiveTime());
        }
        if (entity.getRoleType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getRoleType());
        }
        if (entity.getUseStatus() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getUseStatus());
        }
        if (entity.getTill() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getTill());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getDuration());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getSubject());
        }
        if (entity.getGoods() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getGoods());
        }
        if (entity.getRestrictType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getRestrictType());
        }
        if (entity.getRestrictValue() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, entity.getRestrictValue());
        }
        if (entity.getAvailableStartTime() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getAvailableStartTime());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // The order of this column list is the order bind uses for placeholders 1 to 18.
        return "INSERT OR REPLACE INTO `red_packet_table` (`couponId`,`type`,`goodType`,`goodNo`,`goodName`,`discountType`,`discountValue`,`expireTill`,`receiveTime`,`roleType`,`useStatus`,`till`,`duration`,`subject`,`goods`,`restrictType`,`restrictValue`,`availableStartTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Used only by update, through handleMultiple.
    this.deleteOrUpdateAdapter = new EntityDeleteOrUpdateAdapter<RedPacketDb>() {
      // Repeats the insert adapter's 18 bindings and adds placeholder 19 for the WHERE clause.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RedPacketDb entity) {
        if (entity.getCouponId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCouponId());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getType());
        }
        if (entity.getGoodType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getGoodType());
        }
        if (entity.getGoodNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getGoodNo());
        }
        if (entity.getGoodName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getGoodName());
        }
        if (entity.getDiscountType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getDiscountType());
        }
        if (entity.getDiscountValue() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getDiscountValue());
        }
        if (entity.getExpireTill() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getExpireTill());
        }
        if (entity.getReceiveTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getReceiveTime());
        }
        if (entity.getRoleType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getRoleType());
        }
        if (entity.getUseStatus() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getUseStatus());
        }
        if (entity.getTill() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getTill());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getDuration());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getSubject());
        }
        if (entity.getGoods() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getGoods());
        }
        if (entity.getRestrictType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getRestrictType());
        }
        if (entity.getRestrictValue() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, entity.getRestrictValue());
        }
        if (entity.getAvailableStartTime() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getAvailableStartTime());
        }
        // Placeholder 19 reuses the entity's own couponId, so the update targets the row with that
        // couponId. A null couponId binds NULL, and couponId = NULL is never true in SQL, so such
        // an entity updates nothing.
        if (entity.getCouponId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getCouponId());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, if the new values clash with another row on a unique constraint, that
        // other row is deleted so this update can go ahead.
        return "UPDATE OR REPLACE `red_packet_table` SET `couponId` = ?,`type` = ?,`goodType` = ?,`goodNo` = ?,`goodName` = ?,`discountType` = ?,`discountValue` = ?,`expireTill` = ?,`receiveTime` = ?,`roleType` = ?,`useStatus` = ?,`till` = ?,`duration` = ?,`subject` = ?,`goods` = ?,`restrictType` = ?,`restrictValue` = ?,`availableStartTime` = ? WHERE `couponId` = ?";
      }
    };
  }

  // Removes every row of red_packet_table and leaves the table and its schema in place.
  @Override
  public void deleteAll() {
    // The arguments are isReadOnly = false and inTransaction = true, so the delete runs on a
    // writable connection inside a transaction, and this call blocks until it commits or throws.
    DBUtil.performBlocking(database, false, true, _connection -> {
      final String _sql = "DELETE FROM red_packet_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE yields no result rows, so one step runs it to completion; the boolean that step
        // returns is ignored.
        _stmt.step();
        // The lambda has to return a value to performBlocking; this write has no result, so it
        // returns null.
        return null;
      } finally {
        // Closing in finally releases the prepared statement even when step throws.
        _stmt.close();
      }
    });
  }

  // Inserts the whole list in one transaction, so an exception on any element rolls back the rows
  // already written from this list; an empty list writes nothing.
  @Override
  public void insert(final List<RedPacketDb> value) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      // The adapter binds and runs its INSERT OR REPLACE once per element in list order, so a
      // later element that collides with an earlier one on a unique key replaces it.
      insertAdapter.insert(_connection, value);
      return null;
    });
  }

  // Updates each given entity by couponId in a single transaction; an entity whose couponId
  // matches no row changes nothing and is not inserted.
  @Override
  public void update(final RedPacketDb... value) {
    DBUtil.performBlocking(database, false, true, (_connection) -> {
      // handleMultiple returns the total number of rows changed, which this method discards, so
      // callers get no signal of whether any row matched.
      deleteOrUpdateAdapter.handleMultiple(_connection, value);
      return null;
    });
  }

  // Returns the first row that has this couponId, a roleType of 0 or 2, a useStatus equal to the
  // argument, an expireTill strictly after the given expireTill and an availableStartTime strictly
  // before the given availableStartTime, or null if no row qualifies.
  @Override
  public RedPacketDb findAvailable(final String couponId, final int useStatus, final long expireTill,
      final long availableStartTime) {
    // isReadOnly = true and inTransaction = false: the lookup runs on a read-only connection
    // without opening a transaction.
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      // Example: a row with expireTill 500 and availableStartTime 100 matches arguments expireTill
      // 300 and availableStartTime 200 (500 > 300 and 100 < 200), but not expireTill 500, because
      // both comparisons are strict. Rows with NULL in any compared column never match.
      final String _sql = "SELECT * FROM red_packet_table WHERE couponId=? AND roleType IN (0,2) AND useStatus=? AND expireTill>? AND availableStartTime<?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null couponId binds NULL, and couponId = NULL is never true in SQL, so the method then
        // returns null.
        if (couponId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, couponId);
        }
        _argIndex = 2;
        // The int arguments widen to long for binding; the roleType values 0 and 2 are fixed in
        // the SQL and take no argument.
        _stmt.bindLong(_argIndex, useStatus);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, expireTill);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, availableStartTime);
        // Column positions are looked up by name once, before stepping; getColumnIndexOrThrow
        // throws if the result lacks a column, so the table must have all 18 of them.
        final int _columnIndexOfCouponId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "couponId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfGoodType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodType");
        final int _columnIndexOfGoodNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodNo");
        final int _columnIndexOfGoodName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodName");
        final int _columnIndexOfDiscountType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "discountType");
        final int _columnIndexOfDiscountValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "discountValue");
        final int _columnIndexOfExpireTill = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expireTill");
        final int _columnIndexOfReceiveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiveTime");
        final int _columnIndexOfRoleType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roleType");
        final int _columnIndexOfUseStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "useStatus");
        final int _columnIndexOfTill = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "till");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfGoods = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goods");
        final int _columnIndexOfRestrictType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "restrictType");
        final int _columnIndexOfRestrictValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "restrictValue");
        final int _columnIndexOfAvailableStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "availableStartTime");
        final RedPacketDb _result;
        // Only the first result row is read, and the SQL has no ORDER BY, so when several rows
        // match, SQLite decides which one comes back.
        if (_stmt.step()) {
          final String _tmpCouponId;
          if (_stmt.isNull(_columnIndexOfCouponId)) {
            _tmpCouponId = null;
          } else {
            _tmpCouponId = _stmt.getText(_columnIndexOfCouponId);
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            // Integer columns are read as long and cast to int; a stored value outside the int
            // range keeps only its low 32 bits.
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpGoodType;
          if (_stmt.isNull(_columnIndexOfGoodType)) {
            _tmpGoodType = null;
          } else {
            _tmpGoodType = (int) (_stmt.getLong(_columnIndexOfGoodType));
          }
          final String _tmpGoodNo;
          if (_stmt.isNull(_columnIndexOfGoodNo)) {
            _tmpGoodNo = null;
          } else {
            _tmpGoodNo = _stmt.getText(_columnIndexOfGoodNo);
          }
          final String _tmpGoodName;
          if (_stmt.isNull(_columnIndexOfGoodName)) {
            _tmpGoodName = null;
          } else {
            _tmpGoodName = _stmt.getText(_columnIndexOfGoodName);
          }
          final Integer _tmpDiscountType;
          if (_stmt.isNull(_columnIndexOfDiscountType)) {
            _tmpDiscountType = null;
          } else {
            _tmpDiscountType = (int) (_stmt.getLong(_columnIndexOfDiscountType));
          }
          final Float _tmpDiscountValue;
          if (_stmt.isNull(_columnIndexOfDiscountValue)) {
            _tmpDiscountValue = null;
          } else {
            // Real columns are read as double and narrowed to float.
            _tmpDiscountValue = (float) (_stmt.getDouble(_columnIndexOfDiscountValue));
          }
          final Long _tmpExpireTill;
          if (_stmt.isNull(_columnIndexOfExpireTill)) {
            _tmpExpireTill = null;
          } else {
            _tmpExpireTill = _stmt.getLong(_columnIndexOfExpireTill);
          }
          final Long _tmpReceiveTime;
          if (_stmt.isNull(_columnIndexOfReceiveTime)) {
            _tmpReceiveTime = null;
          } else {
            _tmpReceiveTime = _stmt.getLong(_columnIndexOfReceiveTime);
          }
          final Integer _tmpRoleType;
          if (_stmt.isNull(_columnIndexOfRoleType)) {
            _tmpRoleType = null;
          } else {
            _tmpRoleType = (int) (_stmt.getLong(_columnIndexOfRoleType));
          }
          final Integer _tmpUseStatus;
          if (_stmt.isNull(_columnIndexOfUseStatus)) {
            _tmpUseStatus = null;
          } else {
            _tmpUseStatus = (int) (_stmt.getLong(_columnIndexOfUseStatus));
          }
          final Long _tmpTill;
          if (_stmt.isNull(_columnIndexOfTill)) {
            _tmpTill = null;
          } else {
            _tmpTill = _stmt.getLong(_columnIndexOfTill);
          }
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          final Integer _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = (int) (_stmt.getLong(_columnIndexOfSubject));
          }
          final String _tmpGoods;
          if (_stmt.isNull(_columnIndexOfGoods)) {
            _tmpGoods = null;
          } else {
            _tmpGoods = _stmt.getText(_columnIndexOfGoods);
          }
          final Integer _tmpRestrictType;
          if (_stmt.isNull(_columnIndexOfRestrictType)) {
            _tmpRestrictType = null;
          } else {
            _tmpRestrictType = (int) (_stmt.getLong(_columnIndexOfRestrictType));
          }
          final Float _tmpRestrictValue;
          if (_stmt.isNull(_columnIndexOfRestrictValue)) {
            _tmpRestrictValue = null;
          } else {
            _tmpRestrictValue = (float) (_stmt.getDouble(_columnIndexOfRestrictValue));
          }
          final Long _tmpAvailableStartTime;
          if (_stmt.isNull(_columnIndexOfAvailableStartTime)) {
            _tmpAvailableStartTime = null;
          } else {
            _tmpAvailableStartTime = _stmt.getLong(_columnIndexOfAvailableStartTime);
          }
          // The constructor arguments follow the table's column order, so a reordered or added
          // field must be matched here and in both adapters.
          _result = new RedPacketDb(_tmpCouponId,_tmpType,_tmpGoodType,_tmpGoodNo,_tmpGoodName,_tmpDiscountType,_tmpDiscountValue,_tmpExpireTill,_tmpReceiveTime,_tmpRoleType,_tmpUseStatus,_tmpTill,_tmpDuration,_tmpSubject,_tmpGoods,_tmpRestrictType,_tmpRestrictValue,_tmpAvailableStartTime);
        } else {
          // When no row matches, the result is null rather than an exception.
          _result = null;
        }
        return _result;
      } finally {
        // Closed in finally on the found path, on the not-found path and when binding or mapping
        // throws.
        _stmt.close();
      }
    });
  }

  // Looks up a row by couponId alone, with no role, status or time filter, and returns null when
  // none exists.
  @Override
  public RedPacketDb findByCouponId(final String couponId) {
    // Runs on a read-only connection outside a transaction, like findAvailable.
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM red_packet_table WHERE couponId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null couponId never matches, for the same reason as in findAvailable, so the method
        // returns null.
        if (couponId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, couponId);
        }
        final int _columnIndexOfCouponId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "couponId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfGoodType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodType");
        final int _columnIndexOfGoodNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodNo");
        final int _columnIndexOfGoodName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodName");
        final int _columnIndexOfDiscountType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "discountType");
        final int _columnIndexOfDiscountValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "discountValue");
        final int _columnIndexOfExpireTill = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expireTill");
        final int _columnIndexOfReceiveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiveTime");
        final int _columnIndexOfRoleType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "roleType");
        final int _columnIndexOfUseStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "useStatus");
        final int _columnIndexOfTill = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "till");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfGoods = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goods");
        final int _columnIndexOfRestrictType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "restrictType");
        final int _columnIndexOfRestrictValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "restrictValue");
        final int _columnIndexOfAvailableStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "availableStartTime");
        final RedPacketDb _result;
        // Reads at most one row; if several rows share the couponId, the others are ignored.
        if (_stmt.step()) {
          final String _tmpCouponId;
          if (_stmt.isNull(_columnIndexOfCouponId)) {
            _tmpCouponId = null;
          } else {
            _tmpCouponId = _stmt.getText(_columnIndexOfCouponId);
          }
          final Integer _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          }
          final Integer _tmpGoodType;
          if (_stmt.isNull(_columnIndexOfGoodType)) {
            _tmpGoodType = null;
          } else {
            _tmpGoodType = (int) (_stmt.getLong(_columnIndexOfGoodType));
          }
          final String _tmpGoodNo;
          if (_stmt.isNull(_columnIndexOfGoodNo)) {
            _tmpGoodNo = null;
          } else {
            _tmpGoodNo = _stmt.getText(_columnIndexOfGoodNo);
          }
          final String _tmpGoodName;
          if (_stmt.isNull(_columnIndexOfGoodName)) {
            _tmpGoodName = null;
          } else {
            _tmpGoodName = _stmt.getText(_columnIndexOfGoodName);
          }
          final Integer _tmpDiscountType;
          if (_stmt.isNull(_columnIndexOfDiscountType)) {
            _tmpDiscountType = null;
          } else {
            _tmpDiscountType = (int) (_stmt.getLong(_columnIndexOfDiscountType));
          }
          final Float _tmpDiscountValue;
          if (_stmt.isNull(_columnIndexOfDiscountValue)) {
            _tmpDiscountValue = null;
          } else {
            _tmpDiscountValue = (float) (_stmt.getDouble(_columnIndexOfDiscountValue));
          }
          final Long _tmpExpireTill;
          if (_stmt.isNull(_columnIndexOfExpireTill)) {
            _tmpExpireTill = null;
          } else {
            _tmpExpireTill = _stmt.getLong(_columnIndexOfExpireTill);
          }
          final Long _tmpReceiveTime;
          if (_stmt.isNull(_columnIndexOfReceiveTime)) {
            _tmpReceiveTime = null;
          } else {
            _tmpReceiveTime = _stmt.getLong(_columnIndexOfReceiveTime);
          }
          final Integer _tmpRoleType;
          if (_stmt.isNull(_columnIndexOfRoleType)) {
            _tmpRoleType = null;
          } else {
            _tmpRoleType = (int) (_stmt.getLong(_columnIndexOfRoleType));
          }
          final Integer _tmpUseStatus;
          if (_stmt.isNull(_columnIndexOfUseStatus)) {
            _tmpUseStatus = null;
          } else {
            _tmpUseStatus = (int) (_stmt.getLong(_columnIndexOfUseStatus));
          }
          final Long _tmpTill;
          if (_stmt.isNull(_columnIndexOfTill)) {
            _tmpTill = null;
          } else {
            _tmpTill = _stmt.getLong(_columnIndexOfTill);
          }
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          final Integer _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = (int) (_stmt.getLong(_columnIndexOfSubject));
          }
          final String _tmpGoods;
          if (_stmt.isNull(_columnIndexOfGoods)) {
            _tmpGoods = null;
          } else {
            _tmpGoods = _stmt.getText(_columnIndexOfGoods);
          }
          final Integer _tmpRestrictType;
          if (_stmt.isNull(_columnIndexOfRestrictType)) {
            _tmpRestrictType = null;
          } else {
            _tmpRestrictType = (int) (_stmt.getLong(_columnIndexOfRestrictType));
          }
          final Float _tmpRestrictValue;
          if (_stmt.isNull(_columnIndexOfRestrictValue)) {
            _tmpRestrictValue = null;
          } else {
            _tmpRestrictValue = (float) (_stmt.getDouble(_columnIndexOfRestrictValue));
          }
          final Long _tmpAvailableStartTime;
          if (_stmt.isNull(_columnIndexOfAvailableStartTime)) {
            _tmpAvailableStartTime = null;
          } else {
            _tmpAvailableStartTime = _stmt.getLong(_columnIndexOfAvailableStartTime);
          }
          // Same column-by-column mapping as in findAvailable; when a column changes, both copies
          // must change the same way.
          _result = new RedPacketDb(_tmpCouponId,_tmpType,_tmpGoodType,_tmpGoodNo,_tmpGoodName,_tmpDiscountType,_tmpDiscountValue,_tmpExpireTill,_tmpReceiveTime,_tmpRoleType,_tmpUseStatus,_tmpTill,_tmpDuration,_tmpSubject,_tmpGoods,_tmpRestrictType,_tmpRestrictValue,_tmpAvailableStartTime);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because each column maps directly to text, long or double, so no custom type converter
    // is involved.
    return Collections.emptyList();
  }
}
