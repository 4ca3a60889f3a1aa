/*
 * Opens and manages the account database. It supplies an open delegate that creates, drops and
 * checks account_table, an invalidation tracker over that table, and an AccountDao built on first
 * use. On each open, the tracker is bound to the connection. On a schema check, the expected
 * column layout is compared with the one SQLite reports, and a mismatch fails the open with both
 * layouts in the message. No auto-migrations or migration specs are declared.
 */
package com.allalix.hfs.room.common;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.allalix.hfs.room.common.dao.AccountDao;
import com.allalix.hfs.room.common.dao.AccountDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommonDataBaseV2_Impl extends CommonDataBaseV2 {
  /**
   * Assigned only under the lock in getAccountDao. It is volatile so that a thread that sees it
   * non-null also sees a fully built DAO.
   */
  public volatile AccountDao _accountDao;

  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // Schema version 3. The first string is the same value createAllTables stores as
    // identity_hash, so the two must change together.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "2ad559e921b2f1e011920fb42b61c4cc", "a29a8fc24d770ad1cda85d34dab63bf5") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // userId is the only NOT NULL column and the primary key; every other column accepts NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `account_table` (`account` TEXT, `password` TEXT, `time` INTEGER, `isLogin` INTEGER, `loginType` INTEGER, `unionId` TEXT, `userId` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single identity row, overwritten on each
        // create.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ad559e921b2f1e011920fb42b61c4cc')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only account_table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `account_table`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
        // no-op;
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Binds the tracker to each opened connection so that changes to account_table reach
        // observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
        // no-op;
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // This layout must match createAllTables column for column, or every open fails
        // validation. A key position of 0 means the column is not in the primary key; userId alone
        // has position 1.
        final Map<String, TableInfo.Column> _columnsAccountTable = new HashMap<String, TableInfo.Column>(7);
        _columnsAccountTable.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("isLogin", new TableInfo.Column("isLogin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("loginType", new TableInfo.Column("loginType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("unionId", new TableInfo.Column("unionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAccountTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAccountTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountTable = new TableInfo("account_table", _columnsAccountTable, _foreignKeysAccountTable, _indicesAccountTable);
        // Reads the live layout from SQLite, so a missing or altered table makes the comparison
        // below fail.
        final TableInfo _existingAccountTable = TableInfo.read(connection, "account_table");
        if (!_infoAccountTable.equals(_existingAccountTable)) {
          // The message names the entity class and shows both layouts so the differing column can
          // be found.
          return new RoomOpenDelegate.ValidationResult(false, "account_table(com.allalix.hfs.room.common.entities.AccountDb).\n"
                  + " Expected:\n" + _infoAccountTable + "\n"
                  + " Found:\n" + _existingAccountTable);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only account_table is watched; there are no shadow tables or views to map.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "account_table");
  }

  @Override
  public void clearAllTables() {
    // false means there are no foreign keys to handle while clearing; only account_table is
    // emptied.
    super.performClear(false, "account_table");
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so it maps to the empty list AccountDao_Impl returns.
    _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AccountDao getAccountDao() {
    // Returns without locking once the DAO exists.
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two racing callers still build only one
        // AccountDao_Impl.
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }
}
