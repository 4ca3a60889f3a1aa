/*
 * Implements the account DAO over a RoomDatabase. The constructor builds three adapters once. Each
 * adapter pairs a SQL string with a bind method that copies an AccountDb's seven fields into
 * parameters 1 to 7, and the two updates also bind parameter 8 for their WHERE userId. Every
 * public method hands its work to DBUtil.performBlocking: writes run in a transaction, while reads
 * prepare a statement, look up column indexes by name, step rows into new AccountDb objects and
 * close the statement in a finally block. Null fields become SQL NULL when written and null when
 * read back.
 */
package com.allalix.hfs.room.common.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.common.entities.AccountDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl implements AccountDao {
  // Every call runs against this database; it is passed to performBlocking, which supplies the
  // connection and the transaction.
  public final RoomDatabase __db;

  // Shared by insert and insertAll; its INSERT OR REPLACE makes both of them upserts on userId.
  public final EntityInsertAdapter<AccountDb> __insertAdapterOfAccountDb;

  // Used by update; OR ABORT makes a constraint conflict fail the statement.
  public final EntityDeleteOrUpdateAdapter<AccountDb> __updateAdapterOfAccountDb;

  // Used by updateOrReplace; its SQL matches the plain update except that a conflict replaces the
  // clashing row.
  public final EntityDeleteOrUpdateAdapter<AccountDb> __replaceAdapterOfAccountDb;

  // Builds all three adapters up front, so each later call only prepares and binds.
  public AccountDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAccountDb = new EntityInsertAdapter<AccountDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // This column order fixes the bind indexes below: account is 1 and userId is 7, and
        // reordering one side alone stores values in the wrong columns. Under SQLite's OR REPLACE,
        // an existing row with the same userId is deleted before the new one goes in.
        return "INSERT OR REPLACE INTO `account_table` (`account`,`password`,`time`,`isLogin`,`loginType`,`unionId`,`userId`) VALUES (?,?,?,?,?,?,?)";
      }

      // Each nullable field is checked first because bindText and bindLong take non-null values,
      // so a null is bound as an explicit NULL instead.
      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final AccountDb entity) {
        if (entity.getAccount() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAccount());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPassword());
        }
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getTime());
        }
        final Integer _tmp;
        // Boolean isLogin is stored as an integer: true binds 1, false binds 0 and null binds
        // NULL.
        if (entity.isLogin() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isLogin() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getLoginType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLoginType());
        }
        if (entity.getUnionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUnionId());
        }
        // The column is NOT NULL with no default, so SQLite rejects a row whose userId is null.
        if (entity.getUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getUserId());
        }
      }
    };
    this.__updateAdapterOfAccountDb = new EntityDeleteOrUpdateAdapter<AccountDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // Parameters 1 to 7 set every column, including userId, and parameter 8 selects the row by
        // userId. Both values come from the same getter, so the key never changes through this
        // path. If no row has that userId, nothing is written and no row is added.
        return "UPDATE OR ABORT `account_table` SET `account` = ?,`password` = ?,`time` = ?,`isLogin` = ?,`loginType` = ?,`unionId` = ?,`userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final AccountDb entity) {
        if (entity.getAccount() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAccount());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPassword());
        }
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getTime());
        }
        final Integer _tmp;
        if (entity.isLogin() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isLogin() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getLoginType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLoginType());
        }
        if (entity.getUnionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUnionId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getUserId());
        }
        // Binds the WHERE value; with a null userId the test userId = NULL is never true, so no
        // row is touched.
        if (entity.getUserId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getUserId());
        }
      }
    };
    this.__replaceAdapterOfAccountDb = new EntityDeleteOrUpdateAdapter<AccountDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // Only the conflict clause differs from the plain update. Because userId is set to the
        // value it is matched on, the primary key gives REPLACE no clash to resolve.
        return "UPDATE OR REPLACE `account_table` SET `account` = ?,`password` = ?,`time` = ?,`isLogin` = ?,`loginType` = ?,`unionId` = ?,`userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final AccountDb entity) {
        if (entity.getAccount() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAccount());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPassword());
        }
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getTime());
        }
        final Integer _tmp;
        if (entity.isLogin() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isLogin() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getLoginType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLoginType());
        }
        if (entity.getUnionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUnionId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getUserId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getUserId());
        }
      }
    };
  }

  // Returns an empty list because AccountDb needs no type converters; the database maps AccountDao
  // to this list.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(@NonNull final List<AccountDb> list) {
    // Calling getClass on a null list throws NullPointerException here, before any connection is
    // taken.
    list.getClass();
    // The arguments mean not read-only and in a transaction, so if one insert throws, none of the
    // list is committed.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // If two elements share a userId, the later one is what stays in the table, since each
      // insert replaces the row before it.
      this.__insertAdapterOfAccountDb.insert(_connection, list);
      return null;
    });
  }

  @Override
  public void insert(@NonNull final AccountDb accountDb) {
    accountDb.getClass();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // An existing row with this userId is replaced in full, so any field left null here becomes
      // NULL in the table.
      this.__insertAdapterOfAccountDb.insert(_connection, accountDb);
      return null;
    });
  }

  @Override
  public void updateOrReplace(@NonNull final AccountDb accountDb) {
    accountDb.getClass();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Runs the UPDATE OR REPLACE for this entity. A missing row is not created; a caller that
      // needs the row to exist must use insert.
      this.__replaceAdapterOfAccountDb.handle(_connection, accountDb);
      return null;
    });
  }

  @Override
  public void update(@NonNull final AccountDb accountDb) {
    accountDb.getClass();
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Runs the UPDATE OR ABORT; a conflict throws and the surrounding transaction rolls back.
      this.__updateAdapterOfAccountDb.handle(_connection, accountDb);
      return null;
    });
  }

  @Override
  @Nullable
  public AccountDb findByUserId(@NonNull final String uid) {
    // The ? is bound to uid as parameter 1 below.
    final String _sql = "SELECT * FROM account_table where userId=?";
    // The arguments mean a read-only connection with no transaction, which is enough for one
    // SELECT.
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null uid is bound as NULL, which matches no row, so the method then returns null.
        if (uid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uid);
        }
        // Indexes are looked up by name rather than assumed, so SELECT * maps correctly whatever
        // the column order; a missing column throws.
        final int _cursorIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _cursorIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "password");
        final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _cursorIndexOfIsLogin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLogin");
        final int _cursorIndexOfLoginType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loginType");
        final int _cursorIndexOfUnionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unionId");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
        final AccountDb _result;
        // userId is the primary key, so at most one row can match; step returns false when none
        // does.
        if (_stmt.step()) {
          final String _tmpAccount;
          if (_stmt.isNull(_cursorIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_cursorIndexOfAccount);
          }
          final String _tmpPassword;
          if (_stmt.isNull(_cursorIndexOfPassword)) {
            _tmpPassword = null;
          } else {
            _tmpPassword = _stmt.getText(_cursorIndexOfPassword);
          }
          final Long _tmpTime;
          if (_stmt.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _stmt.getLong(_cursorIndexOfTime);
          }
          final Boolean _tmpIsLogin;
          final Integer _tmp;
          // The value is read as a long, and the Boolean is true for any nonzero value: a stored 2
          // reads as true and 0 as false.
          if (_stmt.isNull(_cursorIndexOfIsLogin)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsLogin));
          }
          if (_tmp == null) {
            _tmpIsLogin = null;
          } else {
            _tmpIsLogin = _tmp != 0;
          }
          final Integer _tmpLoginType;
          if (_stmt.isNull(_cursorIndexOfLoginType)) {
            _tmpLoginType = null;
          } else {
            // The int cast keeps the low 32 bits, so a stored 4294967297 would come back as 1.
            _tmpLoginType = (int) (_stmt.getLong(_cursorIndexOfLoginType));
          }
          final String _tmpUnionId;
          if (_stmt.isNull(_cursorIndexOfUnionId)) {
            _tmpUnionId = null;
          } else {
            _tmpUnionId = _stmt.getText(_cursorIndexOfUnionId);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          // The arguments follow the column order, account first and userId last.
          _result = new AccountDb(_tmpAccount,_tmpPassword,_tmpTime,_tmpIsLogin,_tmpLoginType,_tmpUnionId,_tmpUserId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally frees the statement even when the lookup or a getter throws.
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public List<AccountDb> findAll() {
    // Newest time comes first; rows with NULL time sort after all others.
    final String _sql = "SELECT * FROM account_table ORDER BY time DESC";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _cursorIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _cursorIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "password");
        final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _cursorIndexOfIsLogin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLogin");
        final int _cursorIndexOfLoginType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loginType");
        final int _cursorIndexOfUnionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unionId");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
        // The list starts empty and stays empty when the table has no rows, so the result is an
        // empty list, not null.
        final List<AccountDb> _result = new ArrayList<AccountDb>();
        // Each step moves to the next row and returns false after the last one.
        while (_stmt.step()) {
          final AccountDb _item;
          final String _tmpAccount;
          if (_stmt.isNull(_cursorIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_cursorIndexOfAccount);
          }
          final String _tmpPassword;
          if (_stmt.isNull(_cursorIndexOfPassword)) {
            _tmpPassword = null;
          } else {
            _tmpPassword = _stmt.getText(_cursorIndexOfPassword);
          }
          final Long _tmpTime;
          if (_stmt.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _stmt.getLong(_cursorIndexOfTime);
          }
          final Boolean _tmpIsLogin;
          final Integer _tmp;
          if (_stmt.isNull(_cursorIndexOfIsLogin)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsLogin));
          }
          if (_tmp == null) {
            _tmpIsLogin = null;
          } else {
            _tmpIsLogin = _tmp != 0;
          }
          final Integer _tmpLoginType;
          if (_stmt.isNull(_cursorIndexOfLoginType)) {
            _tmpLoginType = null;
          } else {
            _tmpLoginType = (int) (_stmt.getLong(_cursorIndexOfLoginType));
          }
          final String _tmpUnionId;
          if (_stmt.isNull(_cursorIndexOfUnionId)) {
            _tmpUnionId = null;
          } else {
            _tmpUnionId = _stmt.getText(_cursorIndexOfUnionId);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          _item = new AccountDb(_tmpAccount,_tmpPassword,_tmpTime,_tmpIsLogin,_tmpLoginType,_tmpUnionId,_tmpUserId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public AccountDb findLatest() {
    // LIMIT 1 keeps only the first row of the newest-first order; when several rows share the top
    // time, SQLite decides which one comes back.
    final String _sql = "SELECT * FROM account_table ORDER BY time DESC LIMIT 1";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _cursorIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _cursorIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "password");
        final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _cursorIndexOfIsLogin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLogin");
        final int _cursorIndexOfLoginType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loginType");
        final int _cursorIndexOfUnionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unionId");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
        final AccountDb _result;
        // An empty table gives no row, so the result is null.
        if (_stmt.step()) {
          final String _tmpAccount;
          if (_stmt.isNull(_cursorIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_cursorIndexOfAccount);
          }
          final String _tmpPassword;
          if (_stmt.isNull(_cursorIndexOfPassword)) {
            _tmpPassword = null;
          } else {
            _tmpPassword = _stmt.getText(_cursorIndexOfPassword);
          }
          final Long _tmpTime;
          if (_stmt.isNull(_cursorIndexOfTime)) {
            _tmpTime = null;
          } else {
            _tmpTime = _stmt.getLong(_cursorIndexOfTime);
          }
          final Boolean _tmpIsLogin;
          final Integer _tmp;
          if (_stmt.isNull(_cursorIndexOfIsLogin)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsLogin));
          }
          if (_tmp == null) {
            _tmpIsLogin = null;
          } else {
            _tmpIsLogin = _tmp != 0;
          }
          final Integer _tmpLoginType;
          if (_stmt.isNull(_cursorIndexOfLoginType)) {
            _tmpLoginType = null;
          } else {
            _tmpLoginType = (int) (_stmt.getLong(_cursorIndexOfLoginType));
          }
          final String _tmpUnionId;
          if (_stmt.isNull(_cursorIndexOfUnionId)) {
            _tmpUnionId = null;
          } else {
            _tmpUnionId = _stmt.getText(_cursorIndexOfUnionId);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          _result = new AccountDb(_tmpAccount,_tmpPassword,_tmpTime,_tmpIsLogin,_tmpLoginType,_tmpUnionId,_tmpUserId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    final String _sql = "DELETE FROM account_table";
    // Runs in a write transaction; with no WHERE clause, every row is deleted.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE returns no rows, so a single step runs the whole statement.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteByUserId(@NonNull final String uid) {
    final String _sql = "DELETE FROM account_table WHERE userId=?";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null uid binds NULL, so userId = NULL deletes nothing.
        if (uid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uid);
        }
        // Deleting a userId that is not in the table is not an error; no rows change.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }
}
