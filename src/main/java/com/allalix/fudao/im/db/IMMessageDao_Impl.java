/*
 * Stores and reads chat messages in the SQLite table im_message through Room, converting between
 * table rows and DbMessage objects. The constructor builds three entity adapters (insert, delete,
 * update) and six shared single-statement writers, all held in final fields and reused across
 * calls. Most write methods acquire a statement, bind arguments by position and execute it inside
 * a transaction, then release the statement. Row-returning reads fill a pooled RoomSQLiteQuery and
 * map each cursor row with the same twelve-column mapping. Entity updates and deletes find rows by
 * serverMsgID, status changes find them by clientMsgID, and two-party queries bind both ids twice
 * in swapped order so both directions match.
 */
package com.allalix.fudao.im.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed IMMessageDao over the im_message table. Each write runs between beginTransaction() and
 * endTransaction(). endTransaction() sits in finally so it runs even when the statement throws, while setTransactionSuccessful() is
 * reached only after the statement returns normally. Reads bind their arguments, run the query and
 * close the cursor in finally, so the cursor is closed even if mapping a row throws.
 */
@SuppressWarnings("unchecked")
public class IMMessageDao_Impl implements IMMessageDao {
  /**
   * The database every method runs on: it opens and ends the transactions and returns the cursors
   * for the reads. Each adapter and shared statement built in the constructor is tied to this same
   * instance.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole DbMessage rows with INSERT OR REPLACE; used by insertMessage and insertMessages.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbMessage;

  /**
   * Deletes the row whose serverMsgID equals the entity's; used by deleteMessage and
   * deleteMessages.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbMessage;

  /**
   * Rewrites all twelve columns of the row whose serverMsgID equals the entity's; used by
   * updateMessage and updateMessages.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbMessage;

  /**
   * Each SharedSQLiteStatement field holds one fixed SQL string whose placeholder count never
   * changes. That fixed count lets one compiled statement be reused: a method acquires it, binds,
   * executes and releases it. Queries whose placeholder count depends on a list, such as
   * markAsRead, cannot use this pattern.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteConversation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfMarkReadBySender;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReadFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateServerMsgId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  /**
   * Only SQL text and binding code are set up here. No statement runs during construction, so the
   * database must be usable only by the time the first DAO method is called.
   */
  public IMMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbMessage = new EntityInsertionAdapter<DbMessage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing one on a unique constraint replace
        // it instead of raising an error, so inserting a message that is already stored overwrites
        // the stored copy. The column order in this string fixes the index each value must use in
        // bind().
        return "INSERT OR REPLACE INTO `im_message`(`sessionId`,`sender`,`receiver`,`content`,`contentType`,`serverTimestamp`,`serverMsgID`,`clientMsgID`,`readFlag`,`clientTimestamp`,`status`,`isSelf`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbMessage value) {
        if (value.getSessionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSessionId());
        }
        if (value.getSender() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSender());
        }
        if (value.getReceiver() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiver());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        // contentType, serverTimestamp, readFlag, clientTimestamp and status come from primitive
        // getters, so they have no null branch. The int values are widened to long for bindLong.
        stmt.bindLong(5, value.getContentType());
        stmt.bindLong(6, value.getServerTimestamp());
        if (value.getServerMsgID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServerMsgID());
        }
        if (value.getClientMsgID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getClientMsgID());
        }
        stmt.bindLong(9, value.getReadFlag());
        stmt.bindLong(10, value.getClientTimestamp());
        stmt.bindLong(11, value.getStatus());
        final int __tmp;
        // SQLite has no boolean column type, so isSelf is stored as 1 for true and 0 for false.
        // The readers below turn any nonzero value back into true.
        __tmp = value.isSelf() ? 1 : 0;
        stmt.bindLong(12, __tmp);
      }
    };
    this.__deletionAdapterOfDbMessage = new EntityDeletionOrUpdateAdapter<DbMessage>(__db) {
      @Override
      public String createQuery() {
        // Only serverMsgID picks the row. Every other field of the DbMessage passed in plays no
        // part in the delete.
        return "DELETE FROM `im_message` WHERE `serverMsgID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbMessage value) {
        // A null serverMsgID binds NULL, and "serverMsgID = NULL" is never true in SQL, so such a
        // message deletes no row.
        if (value.getServerMsgID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServerMsgID());
        }
      }
    };
    this.__updateAdapterOfDbMessage = new EntityDeletionOrUpdateAdapter<DbMessage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE here means that if the new values clash with another row on a unique
        // constraint, SQLite deletes that other row and completes the update instead of failing.
        return "UPDATE OR REPLACE `im_message` SET `sessionId` = ?,`sender` = ?,`receiver` = ?,`content` = ?,`contentType` = ?,`serverTimestamp` = ?,`serverMsgID` = ?,`clientMsgID` = ?,`readFlag` = ?,`clientTimestamp` = ?,`status` = ?,`isSelf` = ? WHERE `serverMsgID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbMessage value) {
        if (value.getSessionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSessionId());
        }
        if (value.getSender() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSender());
        }
        if (value.getReceiver() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiver());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getContentType());
        stmt.bindLong(6, value.getServerTimestamp());
        if (value.getServerMsgID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServerMsgID());
        }
        if (value.getClientMsgID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getClientMsgID());
        }
        stmt.bindLong(9, value.getReadFlag());
        stmt.bindLong(10, value.getClientTimestamp());
        stmt.bindLong(11, value.getStatus());
        final int __tmp;
        __tmp = value.isSelf() ? 1 : 0;
        stmt.bindLong(12, __tmp);
        // The WHERE key is read from the same getter as the new value at index 7. So this update
        // can only reach the row that already has this serverMsgID, and it never changes that id.
        // updateServerMsgId and updateStatusAndServerInfo change serverMsgID instead, finding the
        // row by clientMsgID.
        if (value.getServerMsgID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getServerMsgID());
        }
      }
    };
    this.__preparedStmtOfDeleteConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Four placeholders cover both directions between two parties. deleteConversation binds
        // them as sender, receiver, receiver, sender.
        final String _query = "DELETE FROM im_message WHERE (sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM im_message";
        return _query;
      }
    };
    this.__preparedStmtOfMarkReadBySender = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets readFlag without checking its current value. Rows that are already read are
        // rewritten too and are included in the count that markAllReadBySender returns.
        final String _query = "UPDATE  im_message SET readFlag = 1 WHERE sender = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // readFlag is the first placeholder and serverMsgID the second, because SET comes before
        // WHERE. updateReadFlag binds them in that order.
        final String _query = "UPDATE im_message SET readFlag = ? WHERE serverMsgID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateServerMsgId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are found by clientMsgID. Every row sharing that clientMsgID receives the same
        // serverMsgID.
        final String _query = "UPDATE im_message SET serverMsgID = ? WHERE clientMsgID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is status, serverMsgID, serverTimestamp, then clientMsgID in the WHERE
        // clause. updateStatusAndServerInfo binds its arguments in this order, not in the order of
        // its own parameter list.
        final String _query = "UPDATE im_message SET status = ?,serverMsgID = ?, serverTimestamp = ?  WHERE clientMsgID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertMessage(DbMessage message) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessages(List<DbMessage> messageList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbMessage.insert(messageList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(DbMessage message) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessages(List<DbMessage> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbMessage.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessages(List<DbMessage> list) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbMessage.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long markAllReadBySender(String sender) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkReadBySender.acquire();
    __db.beginTransaction();
    try {
      // A null sender binds NULL, which matches no row, so the method returns 0 and changes
      // nothing.
      if (sender == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, sender);
      }
      long _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkReadBySender.release(_stmt);
    }
  }

  @Override
  public void updateReadFlag(String serverMsgId, int readFlag) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadFlag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, readFlag);
      _argIndex = 2;
      if (serverMsgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serverMsgId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadFlag.release(_stmt);
    }
  }

  @Override
  public void deleteMessage(DbMessage message) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConversation(String sender, String receiver) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversation.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // If either id is null, each clause that compares with it binds NULL and cannot be true, so
      // no row is deleted.
      if (sender == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, sender);
      }
      _argIndex = 2;
      if (receiver == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, receiver);
      }
      _argIndex = 3;
      if (receiver == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, receiver);
      }
      _argIndex = 4;
      if (sender == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, sender);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConversation.release(_stmt);
    }
  }

  @Override
  public void updateServerMsgId(String serverMsgId, String clientMsgId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerMsgId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (serverMsgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serverMsgId);
      }
      _argIndex = 2;
      if (clientMsgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, clientMsgId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateServerMsgId.release(_stmt);
    }
  }

  @Override
  public DbMessage queryByClientMsgId(String clientMsgId) {
    final String _sql = "SELECT * FROM im_message WHERE clientMsgID = ?";
    // acquire takes a pooled query object sized for one argument. release() in the finally block
    // hands it back to the pool, so neither the statement nor the cursor may be used after the
    // method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (clientMsgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientMsgId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name for each query rather than assumed, so the mapping
      // does not depend on the table's column order under SELECT *. getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      final DbMessage _result;
      // moveToFirst returns false on an empty cursor, which leads to the null result.
      if(_cursor.moveToFirst()) {
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        // The constructor arguments follow the same twelve-column order used by the insertion
        // binding. A change to DbMessage's constructor must be matched here and in every other
        // reader in this class.
        _result = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllMessages() {
    // Removes every row with one statement inside a transaction. The row count from
    // executeUpdateDelete is not returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DbMessage> queryByServerMsgIds(List<String> idList) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM im_message WHERE serverMsgID IN (");
    final int _inputSize = idList.size();
    // For three ids, appendPlaceholders writes "?,?,?", which gives "... IN (?,?,?)" with
    // _argCount 3. The loop then binds the ids at indexes 1, 2 and 3 in list order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : idList) {
      // A null element binds NULL, which IN never matches, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      // getCount presizes the list to the exact number of rows.
      final List<DbMessage> _result = new ArrayList<DbMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbMessage _item_1;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        _item_1 = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateStatusAndServerInfo(String clientMsgId, String serverMsgId, long timestamp, int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (serverMsgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serverMsgId);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, timestamp);
      _argIndex = 4;
      if (clientMsgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, clientMsgId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public DbMessage queryLatestChat(String me, String peer) {
    final String _sql = "SELECT * FROM im_message WHERE ((sender = ? AND receiver = ?) OR (sender =? AND receiver = ?))  ORDER BY clientTimestamp DESC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (me == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, me);
    }
    _argIndex = 2;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 3;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 4;
    if (me == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, me);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      final DbMessage _result;
      if(_cursor.moveToFirst()) {
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        _result = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnreadByReceiver(String receiver) {
    final String _sql = "SELECT count(*) FROM im_message WHERE readFlag = 0 AND receiver = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receiver == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiver);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbMessage> queryUnreadBySender(String sender) {
    final String _sql = "SELECT * FROM im_message WHERE (sender = ? AND readFlag = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sender);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      final List<DbMessage> _result = new ArrayList<DbMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbMessage _item;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        _item = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbMessage> queryByClientMsgIds(List<String> clientMsgIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM im_message WHERE clientMsgID IN (");
    final int _inputSize = clientMsgIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : clientMsgIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      final List<DbMessage> _result = new ArrayList<DbMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbMessage _item_1;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        _item_1 = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnreadBySender(String sender) {
    final String _sql = "SELECT count(*) FROM im_message WHERE readFlag = 0 AND sender = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sender);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void markAsRead(List<String> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE im_message SET readFlag = 1 WHERE serverMsgID IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DbMessage queryByServerMsgId(String serverMsgId) {
    final String _sql = "SELECT * FROM im_message WHERE serverMsgID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serverMsgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverMsgId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      final DbMessage _result;
      if(_cursor.moveToFirst()) {
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        _result = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbMessage> queryChatPage(String me, String peer,
      int count, long lastClientTime) {
    final String _sql = "SELECT * FROM im_message WHERE ((sender = ? AND receiver = ?) OR (sender =? AND receiver = ?)) AND clientTimestamp < ? ORDER BY clientTimestamp DESC LIMIT ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (me == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, me);
    }
    _argIndex = 2;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 3;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 4;
    if (me == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, me);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, lastClientTime);
    _argIndex = 6;
    // count is bound to LIMIT. In SQLite a negative LIMIT means no limit, and 0 returns an empty
    // list.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      // getCount sizes the list to the rows returned, which is at most count.
      final List<DbMessage> _result = new ArrayList<DbMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbMessage _item;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        _item = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbMessage> queryUnreadBetween(String sender, String receiver) {
    final String _sql = "SELECT * FROM im_message WHERE (sender = ? AND receiver = ? AND readFlag = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sender);
    }
    _argIndex = 2;
    if (receiver == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receiver);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfServerTimestamp = _cursor.getColumnIndexOrThrow("serverTimestamp");
      final int _cursorIndexOfServerMsgID = _cursor.getColumnIndexOrThrow("serverMsgID");
      final int _cursorIndexOfClientMsgID = _cursor.getColumnIndexOrThrow("clientMsgID");
      final int _cursorIndexOfReadFlag = _cursor.getColumnIndexOrThrow("readFlag");
      final int _cursorIndexOfClientTimestamp = _cursor.getColumnIndexOrThrow("clientTimestamp");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsSelf = _cursor.getColumnIndexOrThrow("isSelf");
      final List<DbMessage> _result = new ArrayList<DbMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbMessage _item;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final long _tmpServerTimestamp;
        _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp);
        final String _tmpServerMsgID;
        _tmpServerMsgID = _cursor.getString(_cursorIndexOfServerMsgID);
        final String _tmpClientMsgID;
        _tmpClientMsgID = _cursor.getString(_cursorIndexOfClientMsgID);
        final int _tmpReadFlag;
        _tmpReadFlag = _cursor.getInt(_cursorIndexOfReadFlag);
        final long _tmpClientTimestamp;
        _tmpClientTimestamp = _cursor.getLong(_cursorIndexOfClientTimestamp);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsSelf;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelf);
        _tmpIsSelf = _tmp != 0;
        _item = new DbMessage(_tmpSessionId,_tmpSender,_tmpReceiver,_tmpContent,_tmpContentType,_tmpServerTimestamp,_tmpServerMsgID,_tmpClientMsgID,_tmpReadFlag,_tmpClientTimestamp,_tmpStatus,_tmpIsSelf);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countMessages() {
    final String _sql = "SELECT count(*) FROM im_message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
