/*
 * Implements DownloadFileDao on Room's connection API. Writes go through two adapters built once
 * in the constructor, each pairing an SQL string with a bind method that copies the ten entity
 * fields into numbered placeholders. Reads prepare a SELECT, look up each column by name and
 * rebuild one DownloadFileDb per row. Every call runs through DBUtil.performBlocking, so it blocks
 * the calling thread: writes use a writable connection inside a transaction, reads a read-only
 * connection without one.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.DownloadFileDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadFileDao_Impl implements DownloadFileDao {
  // Database every call runs against; it supplies the connection handed to each block.
  public final RoomDatabase __db;

  // Reused by each insertFile call; its query and bind method must list the columns in the same
  // order.
  public final EntityInsertAdapter<DownloadFileDb> __insertAdapterOfDownloadFileDb;

  // Reused by each updateFile call.
  public final EntityDeleteOrUpdateAdapter<DownloadFileDb> __updateAdapterOfDownloadFileDb;

  // Both adapters are created here, once per DAO instance, and hold nothing but their SQL and bind
  // logic.
  public DownloadFileDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL, and bind fills its placeholders from one entity.
    this.__insertAdapterOfDownloadFileDb = new EntityInsertAdapter<DownloadFileDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // Ten placeholders, matched by position to the binds below: 1 is id, 6 is status, 10 is
        // lastModifyTime. With OR REPLACE, a row that clashes with an existing one on a unique key
        // is deleted and this one inserted in its place.
        return "INSERT OR REPLACE INTO `download_file_table` (`id`,`name`,`size`,`attribute`,`url`,`status`,`currentSize`,`totalSize`,`localPath`,`lastModifyTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadFileDb entity) {
        // bindLong on a null Long would unbox it and throw NullPointerException, so each field is
        // checked first and bound as SQL NULL when absent.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        // size, currentSize, totalSize and lastModifyTime are Long and are bound as 64-bit
        // integers.
        if (entity.getSize() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getSize());
        }
        if (entity.getAttribute() == null) {
          statement.bindNull(4);
        } else {
          // Integer fields such as attribute and status are widened to long for binding.
          statement.bindLong(4, entity.getAttribute());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getUrl());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getStatus());
        }
        if (entity.getCurrentSize() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getCurrentSize());
        }
        if (entity.getTotalSize() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getTotalSize());
        }
        if (entity.getLocalPath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getLocalPath());
        }
        if (entity.getLastModifyTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getLastModifyTime());
        }
      }
    };
    // Used by updateFile; handle returns the count of changed rows, which updateFile does not
    // keep.
    this.__updateAdapterOfDownloadFileDb = new EntityDeleteOrUpdateAdapter<DownloadFileDb>() {
      @Override
      @NonNull
      public String createQuery() {
        // The WHERE clause finds the row by id, and SET writes all ten columns, id included.
        // Because placeholders 1 and 11 both take getId, an entity with id "a" rewrites row "a" in
        // place. A null id binds NULL to the WHERE, which equals nothing in SQL, so no row
        // changes. OR ABORT undoes this statement's changes if a constraint fails.
        return "UPDATE OR ABORT `download_file_table` SET `id` = ?,`name` = ?,`size` = ?,`attribute` = ?,`url` = ?,`status` = ?,`currentSize` = ?,`totalSize` = ?,`localPath` = ?,`lastModifyTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadFileDb entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getSize() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getSize());
        }
        if (entity.getAttribute() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getAttribute());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getUrl());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getStatus());
        }
        if (entity.getCurrentSize() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getCurrentSize());
        }
        if (entity.getTotalSize() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getTotalSize());
        }
        if (entity.getLocalPath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getLocalPath());
        }
        if (entity.getLastModifyTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getLastModifyTime());
        }
        // Placeholder 11 is the WHERE key; taking it from getId as well keeps the row's id
        // unchanged.
        if (entity.getId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getId());
        }
      }
    };
  }

  @Override
  public void insertFile(final DownloadFileDb file) {
    // Arguments mean not read-only and inside a transaction; the adapter prepares its INSERT,
    // binds the entity and steps it on that connection. The block returns null because the method
    // is void.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfDownloadFileDb.insert(_connection, file);
      return null;
    });
  }

  @Override
  public void updateFile(final DownloadFileDb file) {
    // Same connection mode as insertFile.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle prepares the UPDATE, binds the entity and runs it; an entity with no matching row
      // changes nothing and raises no error.
      __updateAdapterOfDownloadFileDb.handle(_connection, file);
      return null;
    });
  }

  @Override
  public List<DownloadFileDb> getDownloadingFiles() {
    // The status value 2 is fixed in the SQL, so no arguments are bound.
    final String _sql = "SELECT * FROM download_file_table WHERE status = 2";
    // Read-only and outside a transaction; the list the block returns is what performBlocking
    // hands back.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Prepared on the connection performBlocking passes in, and closed before the block returns.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name once, before the loop, so the mapping does not depend on
        // the table's column order; a missing column throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfAttribute = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "attribute");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfCurrentSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currentSize");
        final int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
        final int _columnIndexOfLocalPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localPath");
        final int _columnIndexOfLastModifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModifyTime");
        // Filled in the order SQLite returns rows; the query has no ORDER BY, so that order is not
        // fixed.
        final List<DownloadFileDb> _result = new ArrayList<DownloadFileDb>();
        // step moves to the next row and returns false after the last one, ending the loop.
        while (_stmt.step()) {
          final DownloadFileDb _item;
          final String _tmpId;
          // Each column becomes null when it holds SQL NULL, so the entity's boxed fields keep
          // absent apart from zero.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Long _tmpSize;
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _stmt.getLong(_columnIndexOfSize);
          }
          final Integer _tmpAttribute;
          if (_stmt.isNull(_columnIndexOfAttribute)) {
            _tmpAttribute = null;
          } else {
            // The stored 64-bit value is narrowed to int, keeping only the low 32 bits: a stored
            // 4294967297 would come back as 1.
            _tmpAttribute = (int) (_stmt.getLong(_columnIndexOfAttribute));
          }
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final Integer _tmpStatus;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          }
          final Long _tmpCurrentSize;
          if (_stmt.isNull(_columnIndexOfCurrentSize)) {
            _tmpCurrentSize = null;
          } else {
            _tmpCurrentSize = _stmt.getLong(_columnIndexOfCurrentSize);
          }
          final Long _tmpTotalSize;
          if (_stmt.isNull(_columnIndexOfTotalSize)) {
            _tmpTotalSize = null;
          } else {
            _tmpTotalSize = _stmt.getLong(_columnIndexOfTotalSize);
          }
          final String _tmpLocalPath;
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath);
          }
          final Long _tmpLastModifyTime;
          if (_stmt.isNull(_columnIndexOfLastModifyTime)) {
            _tmpLastModifyTime = null;
          } else {
            _tmpLastModifyTime = _stmt.getLong(_columnIndexOfLastModifyTime);
          }
          // Constructor arguments are passed in the same order as the columns in the INSERT.
          _item = new DownloadFileDb(_tmpId,_tmpName,_tmpSize,_tmpAttribute,_tmpUrl,_tmpStatus,_tmpCurrentSize,_tmpTotalSize,_tmpLocalPath,_tmpLastModifyTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closes the statement whether the loop finishes or a lookup or step throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<DownloadFileDb> getCompletedFiles() {
    // Same mapping as getDownloadingFiles, except rows are selected where status equals 8.
    final String _sql = "SELECT * FROM download_file_table WHERE status = 8";
    // Read-only, no transaction; an empty list is returned when nothing matches.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfAttribute = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "attribute");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfCurrentSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currentSize");
        final int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
        final int _columnIndexOfLocalPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localPath");
        final int _columnIndexOfLastModifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModifyTime");
        // Built fresh on every call, so callers can keep or change it without affecting later
        // results.
        final List<DownloadFileDb> _result = new ArrayList<DownloadFileDb>();
        while (_stmt.step()) {
          final DownloadFileDb _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Long _tmpSize;
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _stmt.getLong(_columnIndexOfSize);
          }
          final Integer _tmpAttribute;
          if (_stmt.isNull(_columnIndexOfAttribute)) {
            _tmpAttribute = null;
          } else {
            _tmpAttribute = (int) (_stmt.getLong(_columnIndexOfAttribute));
          }
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final Integer _tmpStatus;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            // status is narrowed to int as in getDownloadingFiles; rows reach here only after
            // matching status = 8 in SQL.
            _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          }
          final Long _tmpCurrentSize;
          if (_stmt.isNull(_columnIndexOfCurrentSize)) {
            _tmpCurrentSize = null;
          } else {
            _tmpCurrentSize = _stmt.getLong(_columnIndexOfCurrentSize);
          }
          final Long _tmpTotalSize;
          if (_stmt.isNull(_columnIndexOfTotalSize)) {
            _tmpTotalSize = null;
          } else {
            _tmpTotalSize = _stmt.getLong(_columnIndexOfTotalSize);
          }
          final String _tmpLocalPath;
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath);
          }
          final Long _tmpLastModifyTime;
          if (_stmt.isNull(_columnIndexOfLastModifyTime)) {
            _tmpLastModifyTime = null;
          } else {
            _tmpLastModifyTime = _stmt.getLong(_columnIndexOfLastModifyTime);
          }
          _item = new DownloadFileDb(_tmpId,_tmpName,_tmpSize,_tmpAttribute,_tmpUrl,_tmpStatus,_tmpCurrentSize,_tmpTotalSize,_tmpLocalPath,_tmpLastModifyTime);
          _result.add(_item);
        }
        // Returned to performBlocking, which passes it back as the method's result.
        return _result;
      } finally {
        // Released in finally, as in the other reads.
        _stmt.close();
      }
    });
  }

  @Override
  public List<DownloadFileDb> getFilesById(final String id) {
    // The id is the only argument, bound to the single placeholder at index 1.
    final String _sql = "SELECT * FROM download_file_table WHERE id =?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL, and id = NULL is never true in SQL, so the call returns an empty
        // list rather than rows whose id is NULL.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // Column lookups come after binding but before the first step.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfAttribute = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "attribute");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfCurrentSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "currentSize");
        final int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
        final int _columnIndexOfLocalPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localPath");
        final int _columnIndexOfLastModifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastModifyTime");
        // Returns a list, so any number of matching rows is handled; a real id with no match gives
        // an empty list.
        final List<DownloadFileDb> _result = new ArrayList<DownloadFileDb>();
        while (_stmt.step()) {
          final DownloadFileDb _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Long _tmpSize;
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _stmt.getLong(_columnIndexOfSize);
          }
          final Integer _tmpAttribute;
          if (_stmt.isNull(_columnIndexOfAttribute)) {
            _tmpAttribute = null;
          } else {
            _tmpAttribute = (int) (_stmt.getLong(_columnIndexOfAttribute));
          }
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final Integer _tmpStatus;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          }
          final Long _tmpCurrentSize;
          if (_stmt.isNull(_columnIndexOfCurrentSize)) {
            _tmpCurrentSize = null;
          } else {
            _tmpCurrentSize = _stmt.getLong(_columnIndexOfCurrentSize);
          }
          final Long _tmpTotalSize;
          if (_stmt.isNull(_columnIndexOfTotalSize)) {
            _tmpTotalSize = null;
          } else {
            _tmpTotalSize = _stmt.getLong(_columnIndexOfTotalSize);
          }
          final String _tmpLocalPath;
          if (_stmt.isNull(_columnIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath);
          }
          final Long _tmpLastModifyTime;
          if (_stmt.isNull(_columnIndexOfLastModifyTime)) {
            _tmpLastModifyTime = null;
          } else {
            _tmpLastModifyTime = _stmt.getLong(_columnIndexOfLastModifyTime);
          }
          _item = new DownloadFileDb(_tmpId,_tmpName,_tmpSize,_tmpAttribute,_tmpUrl,_tmpStatus,_tmpCurrentSize,_tmpTotalSize,_tmpLocalPath,_tmpLastModifyTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed even when binding or mapping throws.
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every field is a String, Long or Integer that SQLite binds directly as text or
    // integer, so Room needs no TypeConverter classes for this DAO.
    return Collections.emptyList();
  }
}
