/*
 * Room database with two tables, im_message and im_session, and a lazily created DAO for each.
 * createOpenHelper builds the SQLite helper. Its delegate creates and drops the schema, runs open
 * callbacks and, after a migration, checks that both tables have the expected columns and indexes.
 * clearAllTables empties both tables in one transaction and then reclaims file space. The
 * InvalidationTracker watches both tables so that observers learn of writes.
 */
package com.allalix.fudao.im.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class IMDataBase_Impl extends IMDataBase {
  /**
   * Declared volatile so that a DAO published by one thread is seen fully built by other threads
   * in the double-checked lookups below.
   */
  private volatile IMMessageDao _iMMessageDao;

  private volatile IMSessionDao _iMSessionDao;

  @Override
  public IMMessageDao imMessageDao() {
    if (_iMMessageDao != null) {
      return _iMMessageDao;
    } else {
      // The second null check under the lock stops two threads that both saw null from creating
      // two DAOs.
      synchronized(this) {
        if(_iMMessageDao == null) {
          _iMMessageDao = new IMMessageDao_Impl(this);
        }
        return _iMMessageDao;
      }
    }
  }

  @Override
  public IMSessionDao imSessionDao() {
    if (_iMSessionDao != null) {
      return _iMSessionDao;
    } else {
      synchronized(this) {
        if(_iMSessionDao == null) {
          _iMSessionDao = new IMSessionDao_Impl(this);
        }
        return _iMSessionDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room forbids this call on the main thread and throws there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `im_message`");
      _db.execSQL("DELETE FROM `im_session`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing the write-ahead log moves the deletes into the main file before VACUUM
      // shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose changes are tracked, so observed queries on them can be refreshed.
    return new InvalidationTracker(this, "im_message","im_session");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version. Opening a database stored at another version goes through
    // migration, and validateMigration runs afterwards. The first hash string after the delegate
    // matches the one createAllTables writes to room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // serverMsgID is the primary key, so two messages with the same server id cannot both be
        // stored; every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_message` (`sessionId` TEXT NOT NULL, `sender` TEXT NOT NULL, `receiver` TEXT NOT NULL, `content` TEXT NOT NULL, `contentType` INTEGER NOT NULL, `serverTimestamp` INTEGER NOT NULL, `serverMsgID` TEXT NOT NULL, `clientMsgID` TEXT NOT NULL, `readFlag` INTEGER NOT NULL, `clientTimestamp` INTEGER NOT NULL, `status` INTEGER NOT NULL, `isSelf` INTEGER NOT NULL, PRIMARY KEY(`serverMsgID`))");
        // These CREATE statements must match the TableInfo built in validateMigration() column for column, or
        // opening the database throws.
        _db.execSQL("CREATE  INDEX `index_im_message_sender_receiver` ON `im_message` (`sender`, `receiver`)");
        _db.execSQL("CREATE  INDEX `index_im_message_clientTimestamp` ON `im_message` (`clientTimestamp`)");
        // Sessions are keyed by username, allowing one row per username, and no index is created
        // for this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_session` (`sessionId` TEXT NOT NULL, `username` TEXT NOT NULL, `realName` TEXT NOT NULL, `avatar` TEXT NOT NULL, `msgId` TEXT NOT NULL, `sender` TEXT NOT NULL, `receiver` TEXT NOT NULL, `content` TEXT NOT NULL, `msgType` TEXT NOT NULL, `displayName` TEXT NOT NULL, `msgTime` INTEGER NOT NULL, PRIMARY KEY(`username`))");
        // room_master_table stores the schema identity hash, which Room compares on each open to
        // catch a schema that changed without a version change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1129c2b907a72f8eb5ffd5b21274734d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `im_message`");
        _db.execSQL("DROP TABLE IF EXISTS `im_session`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs each callback registered on the database builder, in order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialized before user callbacks run, so
        // those callbacks can already query and be observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsImMessage = new HashMap<String, TableInfo.Column>(12);
        // Column arguments are name, SQL type, not-null flag and primary-key position, where 0
        // means not part of the key and 1 marks the first key column.
        _columnsImMessage.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0));
        _columnsImMessage.put("sender", new TableInfo.Column("sender", "TEXT", true, 0));
        _columnsImMessage.put("receiver", new TableInfo.Column("receiver", "TEXT", true, 0));
        _columnsImMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsImMessage.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0));
        _columnsImMessage.put("serverTimestamp", new TableInfo.Column("serverTimestamp", "INTEGER", true, 0));
        _columnsImMessage.put("serverMsgID", new TableInfo.Column("serverMsgID", "TEXT", true, 1));
        _columnsImMessage.put("clientMsgID", new TableInfo.Column("clientMsgID", "TEXT", true, 0));
        _columnsImMessage.put("readFlag", new TableInfo.Column("readFlag", "INTEGER", true, 0));
        _columnsImMessage.put("clientTimestamp", new TableInfo.Column("clientTimestamp", "INTEGER", true, 0));
        _columnsImMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsImMessage.put("isSelf", new TableInfo.Column("isSelf", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImMessage = new HashSet<TableInfo.Index>(2);
        _indicesImMessage.add(new TableInfo.Index("index_im_message_sender_receiver", false, Arrays.asList("sender", "receiver")));
        _indicesImMessage.add(new TableInfo.Index("index_im_message_clientTimestamp", false, Arrays.asList("clientTimestamp")));
        final TableInfo _infoImMessage = new TableInfo("im_message", _columnsImMessage, _foreignKeysImMessage, _indicesImMessage);
        // TableInfo.read inspects the live schema. Any difference in columns, keys or indexes
        // fails the open with both descriptions in the message.
        final TableInfo _existingImMessage = TableInfo.read(_db, "im_message");
        if (! _infoImMessage.equals(_existingImMessage)) {
          throw new IllegalStateException("Migration didn't properly handle im_message(com.allalix.fudao.im.db.DbMessage).\n"
                  + " Expected:\n" + _infoImMessage + "\n"
                  + " Found:\n" + _existingImMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsImSession = new HashMap<String, TableInfo.Column>(11);
        _columnsImSession.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0));
        _columnsImSession.put("username", new TableInfo.Column("username", "TEXT", true, 1));
        _columnsImSession.put("realName", new TableInfo.Column("realName", "TEXT", true, 0));
        _columnsImSession.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0));
        _columnsImSession.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 0));
        _columnsImSession.put("sender", new TableInfo.Column("sender", "TEXT", true, 0));
        _columnsImSession.put("receiver", new TableInfo.Column("receiver", "TEXT", true, 0));
        _columnsImSession.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsImSession.put("msgType", new TableInfo.Column("msgType", "TEXT", true, 0));
        _columnsImSession.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0));
        _columnsImSession.put("msgTime", new TableInfo.Column("msgTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImSession = new HashSet<TableInfo.ForeignKey>(0);
        // The empty index set matches createAllTables, which creates no index on im_session.
        final HashSet<TableInfo.Index> _indicesImSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImSession = new TableInfo("im_session", _columnsImSession, _foreignKeysImSession, _indicesImSession);
        final TableInfo _existingImSession = TableInfo.read(_db, "im_session");
        if (! _infoImSession.equals(_existingImSession)) {
          throw new IllegalStateException("Migration didn't properly handle im_session(com.allalix.fudao.im.db.DbSession).\n"
                  + " Expected:\n" + _infoImSession + "\n"
                  + " Found:\n" + _existingImSession);
        }
      }
    }, "1129c2b907a72f8eb5ffd5b21274734d", "436bbaf514528cae77bbc18f5ed45e49");
    // The helper is configured with the builder's context and database name and uses the Room
    // callback above. The factory from the configuration creates it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
