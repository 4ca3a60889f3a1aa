/*
 * Stores and queries rows of weak_knowledge_point_table through Room, each row mapping to a
 * WeakKnowledgePointDb with id, knowledgeId, subject, name, score, chance and level. insertAll and
 * deleteAll run as write transactions through DBUtil.performBlocking, and insertAll binds each
 * entity into an INSERT OR REPLACE statement through a reusable adapter. getBySubject and getAll
 * run read-only, resolve column positions by name once, and build one entity per row. Every
 * statement is closed in a finally block.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.WeakKnowledgePointDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WeakKnowledgePointDbDao_Impl implements WeakKnowledgePointDbDao {
  /**
   * Database on which every method runs its statement through DBUtil.performBlocking.
   */
  public final RoomDatabase __db;

  /**
   * Built once and reused by insertAll; it prepares the SQL from createQuery and calls bind for
   * each entity in the list.
   */
  public final EntityInsertAdapter<WeakKnowledgePointDb> __insertAdapterOfWeakKnowledgePointDb;

  public WeakKnowledgePointDbDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfWeakKnowledgePointDb = new EntityInsertAdapter<WeakKnowledgePointDb>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final WeakKnowledgePointDb entity) {
        // Bind positions 1 to 7 follow the column order in createQuery, with id first here. Null
        // fields bind SQL NULL, so no placeholder is ever left without a value.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getKnowledgeId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getKnowledgeId());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSubject());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getName());
        }
        if (entity.getScore() == null) {
          statement.bindNull(5);
        } else {
          // The Float is widened to double for bindDouble. Narrowing it back on read returns the
          // same float, so scores round-trip exactly.
          statement.bindDouble(5, entity.getScore());
        }
        if (entity.getChance() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getChance());
        }
        if (entity.getLevel() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getLevel());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE turns a clash on a key or unique constraint into an overwrite of the existing
        // row instead of an error.
        return "INSERT OR REPLACE INTO `weak_knowledge_point_table` (`id`,`knowledgeId`,`subject`,`name`,`score`,`chance`,`level`) VALUES (?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public void deleteAll() {
    // Arguments false, true mean a write inside a transaction. One step of the DELETE clears every
    // row.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM weak_knowledge_point_table";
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
  public void insertAll(final List<WeakKnowledgePointDb> dbList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The list is inserted in one transaction, so an exception on any row rolls back the rows
      // already inserted by this call.
      __insertAdapterOfWeakKnowledgePointDb.insert(_connection, dbList);
      return null;
    });
  }

  @Override
  public List<WeakKnowledgePointDb> getBySubject(final String subject) {
    // Arguments true, false mean a read-only run with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM weak_knowledge_point_table WHERE subject=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null subject binds NULL, and subject=NULL is never true in SQL, so the result is an
        // empty list.
        if (subject == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subject);
        }
        // Positions are resolved by name before the loop, so column order does not matter, and a
        // missing column throws here.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfChance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chance");
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        // No matching rows give an empty list, never null.
        final List<WeakKnowledgePointDb> _result = new ArrayList<WeakKnowledgePointDb>();
        while (_stmt.step()) {
          final WeakKnowledgePointDb _item;
          // id is read as a full 64-bit Long, unlike knowledgeId and level, which are cut to int.
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final Integer _tmpKnowledgeId;
          if (_stmt.isNull(_columnIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = (int) (_stmt.getLong(_columnIndexOfKnowledgeId));
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            // Narrowing from double to float keeps the nearest float, so a REAL stored as 0.1
            // comes back as 0.1f.
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpChance;
          if (_stmt.isNull(_columnIndexOfChance)) {
            _tmpChance = null;
          } else {
            _tmpChance = (float) (_stmt.getDouble(_columnIndexOfChance));
          }
          final Integer _tmpLevel;
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
          }
          // All seven fields, id included, go through the constructor, so no setter call follows.
          _item = new WeakKnowledgePointDb(_tmpId,_tmpKnowledgeId,_tmpSubject,_tmpName,_tmpScore,_tmpChance,_tmpLevel);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even if a step or a column read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<WeakKnowledgePointDb> getAll() {
    // Maps rows the same way as getBySubject but binds nothing. With no ORDER BY, the order of the
    // returned rows is whatever SQLite yields.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM weak_knowledge_point_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfKnowledgeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "knowledgeId");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfChance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chance");
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
        final List<WeakKnowledgePointDb> _result = new ArrayList<WeakKnowledgePointDb>();
        while (_stmt.step()) {
          final WeakKnowledgePointDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final Integer _tmpKnowledgeId;
          if (_stmt.isNull(_columnIndexOfKnowledgeId)) {
            _tmpKnowledgeId = null;
          } else {
            _tmpKnowledgeId = (int) (_stmt.getLong(_columnIndexOfKnowledgeId));
          }
          final String _tmpSubject;
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Float _tmpScore;
          if (_stmt.isNull(_columnIndexOfScore)) {
            _tmpScore = null;
          } else {
            _tmpScore = (float) (_stmt.getDouble(_columnIndexOfScore));
          }
          final Float _tmpChance;
          if (_stmt.isNull(_columnIndexOfChance)) {
            _tmpChance = null;
          } else {
            _tmpChance = (float) (_stmt.getDouble(_columnIndexOfChance));
          }
          final Integer _tmpLevel;
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _tmpLevel = null;
          } else {
            _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
          }
          _item = new WeakKnowledgePointDb(_tmpId,_tmpKnowledgeId,_tmpSubject,_tmpName,_tmpScore,_tmpChance,_tmpLevel);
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
    // Empty because every column maps directly to text, integer or real, so no type converter
    // classes are needed.
    return Collections.emptyList();
  }
}
