/*
 * Stores and queries rows of red_packet_good_table through Room, each row mapping to a
 * RedPacketGoodDb with couponId, limitation, goodType, goodNo, goodName and id. Writes run through
 * DBUtil.performBlocking as non-read-only transactions. insertAll hands its list to a reusable
 * insert adapter that binds each entity into an INSERT OR REPLACE statement, and deleteAll empties
 * the table. The two finders run read-only without a transaction. They bind their filters, resolve
 * column positions by name once, then step through the rows building one entity per row, setting
 * the id after construction. Every statement is closed in a finally block.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.RedPacketGoodDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RedPacketGoodDbDao_Impl implements RedPacketGoodDbDao {
  /**
   * Database on which every method runs its statement through DBUtil.performBlocking.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertAll; it prepares the SQL from createQuery
   * and calls bind once for each entity.
   */
  public final EntityInsertAdapter<RedPacketGoodDb> __insertAdapterOfRedPacketGoodDb;

  public RedPacketGoodDbDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRedPacketGoodDb = new EntityInsertAdapter<RedPacketGoodDb>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RedPacketGoodDb entity) {
        // Bind positions 1 to 6 must follow the column order in createQuery, with id last. Each
        // null field is bound as SQL NULL, so every placeholder always gets a value.
        if (entity.getCouponId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCouponId());
        }
        if (entity.getLimitation() == null) {
          statement.bindNull(2);
        } else {
          // The Integer is unboxed and widened to long, since SQLite stores integers as 64-bit
          // values.
          statement.bindLong(2, entity.getLimitation());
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
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing one on a key or unique constraint
        // replace it instead of failing, so re-inserting a row with an existing key overwrites the
        // old one.
        return "INSERT OR REPLACE INTO `red_packet_good_table` (`couponId`,`limitation`,`goodType`,`goodNo`,`goodName`,`id`) VALUES (?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public void deleteAll() {
    // Arguments false, true mean a write run inside a transaction. Stepping the DELETE once
    // removes every row.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM red_packet_good_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void insertAll(final List<RedPacketGoodDb> dbs) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list goes in one transaction, so a row that fails rolls back the earlier inserts
      // of this call. An empty list inserts nothing.
      __insertAdapterOfRedPacketGoodDb.insert(_connection, dbs);
      return null;
    });
  }

  @Override
  public List<RedPacketGoodDb> findByLimitationAndGoodType(final int limitation,
      final int goodType) {
    // Arguments true, false mean a read-only run with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM red_packet_good_table WHERE limitation=? AND goodType=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are numbered from 1 in the order they appear in the SQL.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limitation);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, goodType);
        // Positions are looked up by name once, before the loop, so the order of columns returned
        // by SELECT * does not matter. A missing column makes the lookup throw.
        final int _columnIndexOfCouponId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "couponId");
        final int _columnIndexOfLimitation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "limitation");
        final int _columnIndexOfGoodType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodType");
        final int _columnIndexOfGoodNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodNo");
        final int _columnIndexOfGoodName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodName");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        // When no row matches, the result is an empty list, never null.
        final List<RedPacketGoodDb> _result = new ArrayList<RedPacketGoodDb>();
        while (_stmt.step()) {
          final RedPacketGoodDb _item;
          final String _tmpCouponId;
          if (_stmt.isNull(_columnIndexOfCouponId)) {
            _tmpCouponId = null;
          } else {
            _tmpCouponId = _stmt.getText(_columnIndexOfCouponId);
          }
          final Integer _tmpLimitation;
          if (_stmt.isNull(_columnIndexOfLimitation)) {
            _tmpLimitation = null;
          } else {
            // SQLite integers are 64-bit and the cast keeps only the low 32 bits, so a stored
            // 4294967297 would read as 1.
            _tmpLimitation = (int) (_stmt.getLong(_columnIndexOfLimitation));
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
          // The constructor takes the five non-id fields, so id is read afterwards and assigned
          // through setId.
          _item = new RedPacketGoodDb(_tmpCouponId,_tmpLimitation,_tmpGoodType,_tmpGoodNo,_tmpGoodName);
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when stepping or reading a column throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<RedPacketGoodDb> findByLimitationGoodTypeAndGoodNo(final int limitation,
      final int goodType, final String goodNo) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM red_packet_good_table WHERE limitation=? AND goodType=? AND goodNo=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limitation);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, goodType);
        _argIndex = 3;
        // A null goodNo binds NULL, and goodNo=NULL is never true in SQL, so the result is then an
        // empty list, even for rows whose goodNo is NULL.
        if (goodNo == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, goodNo);
        }
        final int _columnIndexOfCouponId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "couponId");
        final int _columnIndexOfLimitation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "limitation");
        final int _columnIndexOfGoodType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodType");
        final int _columnIndexOfGoodNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodNo");
        final int _columnIndexOfGoodName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "goodName");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final List<RedPacketGoodDb> _result = new ArrayList<RedPacketGoodDb>();
        // Rows map exactly as in findByLimitationAndGoodType: nulls stay null, integers are cut to
        // int, and id is set after construction.
        while (_stmt.step()) {
          final RedPacketGoodDb _item;
          final String _tmpCouponId;
          if (_stmt.isNull(_columnIndexOfCouponId)) {
            _tmpCouponId = null;
          } else {
            _tmpCouponId = _stmt.getText(_columnIndexOfCouponId);
          }
          final Integer _tmpLimitation;
          if (_stmt.isNull(_columnIndexOfLimitation)) {
            _tmpLimitation = null;
          } else {
            _tmpLimitation = (int) (_stmt.getLong(_columnIndexOfLimitation));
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
          _item = new RedPacketGoodDb(_tmpCouponId,_tmpLimitation,_tmpGoodType,_tmpGoodNo,_tmpGoodName);
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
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
    // Empty because every column maps directly to text or integer, so no type converter classes
    // are needed.
    return Collections.emptyList();
  }
}
