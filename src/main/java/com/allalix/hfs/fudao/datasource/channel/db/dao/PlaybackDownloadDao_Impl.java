/*
 * Stores and reads per-session playback download records in the `sessionplaybackinfo` table
 * through Room. The constructor builds two statement adapters that bind the same six columns in
 * one fixed order: an insert that replaces a conflicting row, and an update that finds its row by
 * sessionId. Each write runs its adapter call inside its own transaction on the shared
 * RoomDatabase. The two finders bind lesson ids into a pooled RoomSQLiteQuery, walk the cursor,
 * and rebuild each row as a SessionPlaybackInfo through its six-argument constructor.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.allalix.hfs.fudao.datasource.channel.db.entities.SessionPlaybackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the three final fields set in the constructor, so every method works on
 * the same database and the same two adapters.
 */
public class PlaybackDownloadDao_Impl extends PlaybackDownloadDao {
  /**
   * Used to open and close transactions and to run the two SELECT queries; both adapters are also
   * built on this same instance.
   */
  private final RoomDatabase database;

  /**
   * Shared by insert and insertAll. Its bind fills placeholders 1 to 6 in the column order named
   * in createQuery, so the two must change together.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Used only by update(). Its bind fills seven placeholders: the six new column values, then the
   * sessionId again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public PlaybackDownloadDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SessionPlaybackInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, SessionPlaybackInfo value) {
        // A null string is bound with bindNull rather than bindString, so a missing field is
        // stored as SQL NULL.
        if (value.getLessonId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getLessonId());
        }
        if (value.getSessionId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSessionId());
        }
        if (value.getVideoUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getVideoUrl());
        }
        statement.bindLong(4, value.getVideoSize());
        // The boolean is stored as the integer 1 or 0. Both finders read it back with `!= 0`, so
        // any nonzero stored value reads as true.
        statement.bindLong(5, value.isDownloaded() ? 1 : 0);
        statement.bindLong(6, value.getStatus());
      }

      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row that clashes on a unique or primary key and then
        // inserts the new one. This lets insert and insertAll act as an upsert rather than failing
        // on a duplicate.
        return "INSERT OR REPLACE INTO `sessionplaybackinfo`(`lessonId`,`sessionId`,`videoUrl`,`videoSize`,`isDownloaded`,`status`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SessionPlaybackInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, SessionPlaybackInfo value) {
        if (value.getLessonId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getLessonId());
        }
        if (value.getSessionId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSessionId());
        }
        if (value.getVideoUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getVideoUrl());
        }
        statement.bindLong(4, value.getVideoSize());
        statement.bindLong(5, value.isDownloaded() ? 1 : 0);
        statement.bindLong(6, value.getStatus());
        // Placeholder 7 repeats the entity's own sessionId, so the row it matches is chosen by
        // that value. If sessionId is null, `sessionId = NULL` is never true in SQL, so no row
        // changes.
        if (value.getSessionId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSessionId());
        }
      }

      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops this statement with an error, so
        // database.setTransactionSuccessful() in update() is skipped.
        return "UPDATE OR ABORT `sessionplaybackinfo` SET `lessonId` = ?,`sessionId` = ?,`videoUrl` = ?,`videoSize` = ?,`isDownloaded` = ?,`status` = ? WHERE `sessionId` = ?";
      }
    };
  }

  @Override
  public void insert(final SessionPlaybackInfo sessionPlaybackInfo) {
    // endTransaction() sits in finally, so it runs even if the adapter throws.
    // setTransactionSuccessful() is reached only after the write returns normally.
    database.beginTransaction();
    try {
      insertionAdapter.insert(sessionPlaybackInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<SessionPlaybackInfo> sessionPlaybackInfos) {
    database.beginTransaction();
    try {
      // The whole list goes through one adapter call between a single beginTransaction() and
      // endTransaction(), so a throw on any item skips setTransactionSuccessful() for all of them.
      insertionAdapter.insert((Iterable) sessionPlaybackInfos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<SessionPlaybackInfo> findByLessonIds(List<String> lessonIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM sessionplaybackinfo WHERE lessonId IN (");
    // For lessonIds ["a","b","c"], _inputSize is 3. The SQL becomes `... WHERE lessonId IN
    // (?,?,?)`, _argCount is 3, and the loop binds "a", "b", "c" at indexes 1, 2, 3.
    final int _inputSize = lessonIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // acquire hands out a pooled query object sized for _argCount arguments. It is given back by
    // release() in the finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : lessonIds) {
      // A null id is bound as NULL, and `lessonId IN (NULL)` is never true, so a null entry adds
      // no rows to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, and the finally block still closes
      // the cursor in that case.
      final int _cursorIndexOfLessonId = _cursor.getColumnIndexOrThrow("lessonId");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
      final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("videoSize");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // getCount() only sets the list's starting capacity. When no row matches, an empty list is
      // returned, not null.
      final List<SessionPlaybackInfo> _result = new ArrayList<SessionPlaybackInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SessionPlaybackInfo _item_1;
        final String _tmpLessonId;
        _tmpLessonId = _cursor.getString(_cursorIndexOfLessonId);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        final long _tmpVideoSize;
        _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // The constructor takes the values in table column order (lessonId, sessionId, videoUrl,
        // videoSize, isDownloaded, status), the same order both adapters bind.
        _item_1 = new SessionPlaybackInfo(_tmpLessonId,_tmpSessionId,_tmpVideoUrl,_tmpVideoSize,_tmpIsDownloaded,_tmpStatus);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final SessionPlaybackInfo sessionPlaybackInfo) {
    database.beginTransaction();
    try {
      // handle() returns the number of rows changed, but update() drops it. A caller therefore
      // cannot tell whether any row matched the sessionId.
      updateAdapter.handle(sessionPlaybackInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<SessionPlaybackInfo> findByLessonId(String lessonId) {
    // Uses one placeholder and returns every matching row as a list, which may be empty. A null
    // lessonId is bound as NULL, and `lessonId = NULL` matches nothing, so the list comes back
    // empty.
    final String _sql = "SELECT * FROM sessionplaybackinfo WHERE lessonId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lessonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lessonId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLessonId = _cursor.getColumnIndexOrThrow("lessonId");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
      final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("videoSize");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final List<SessionPlaybackInfo> _result = new ArrayList<SessionPlaybackInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SessionPlaybackInfo _item;
        final String _tmpLessonId;
        _tmpLessonId = _cursor.getString(_cursorIndexOfLessonId);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        final long _tmpVideoSize;
        _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item = new SessionPlaybackInfo(_tmpLessonId,_tmpSessionId,_tmpVideoUrl,_tmpVideoSize,_tmpIsDownloaded,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
