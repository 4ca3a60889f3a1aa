/*
 * Stores, reads and rewrites psychology test rows in psychology_test_table through a Room
 * database, and each call gets its own blocking connection via DBUtil.performBlocking. Writes go
 * through two statement adapters built once in the constructor, which bind the six columns of a
 * PsychologyTestDb in the fixed order id, no, title, progress, genTime, data. Reads prepare a
 * SELECT, look up each column index by name, then copy each row into a new PsychologyTestDb,
 * turning SQL NULL into a null field. The three readers repeat the same row mapping, so a column
 * added to the entity must be added to every reader and to both adapters.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.PsychologyTestDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PsychologyTestDbDao_Impl implements PsychologyTestDbDao {
  /**
   * The database every method runs against; each call obtains a connection from it for the length
   * of that call only.
   */
  public final RoomDatabase database;

  /**
   * Used by insert for every list; its bind fills placeholders 1 to 6 to match the column list in
   * its query.
   */
  public final EntityInsertAdapter<PsychologyTestDb> insertAdapter;

  /**
   * Shared by update and updateItem; it binds placeholders 1 to 6 for the SET list and placeholder
   * 7 for the WHERE id, so the row is located by the entity's current id.
   */
  public final EntityDeleteOrUpdateAdapter<PsychologyTestDb> deleteOrUpdateAdapter;

  public PsychologyTestDbDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertAdapter<PsychologyTestDb>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PsychologyTestDb entity) {
        // A null getter binds SQL NULL instead of being unboxed by bindLong, which would throw
        // NullPointerException for a null id, progress or genTime.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getNo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNo());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getProgress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getProgress());
        }
        if (entity.getGenTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGenTime());
        }
        if (entity.getData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getData());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, a row whose primary key or unique column collides with the new one is
        // removed before the new row is written, so inserting an existing id overwrites that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `psychology_test_table` (`id`,`no`,`title`,`progress`,`genTime`,`data`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.deleteOrUpdateAdapter = new EntityDeleteOrUpdateAdapter<PsychologyTestDb>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PsychologyTestDb entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getNo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNo());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getProgress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getProgress());
        }
        if (entity.getGenTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGenTime());
        }
        if (entity.getData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getData());
        }
        // The id is bound a second time for the WHERE clause, so the entity's id is both the new
        // value and the key, and an update can never move a row to a different id.
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getId());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // If no row has this id, the statement changes nothing and adds no row; OR REPLACE only
        // matters when the new values clash with another row's unique column.
        return "UPDATE OR REPLACE `psychology_test_table` SET `id` = ?,`no` = ?,`title` = ?,`progress` = ?,`genTime` = ?,`data` = ? WHERE `id` = ?";
      }
    };
  }

  @Override
  public void deleteAll() {
    // The flags false, true ask for a writable connection with the work run inside a transaction.
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      final String _sql = "DELETE FROM  psychology_test_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE, which returns no rows; the finally closes the statement
        // even when the step throws.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void insert(@NonNull final List<PsychologyTestDb> data) {
    // The whole list is written through insertAdapter within one transaction; an empty list writes
    // nothing.
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      PsychologyTestDbDao_Impl.this.insertAdapter.insert(_connection, data);
      return null;
    });
  }

  /**
   * Returns all rows newest genTime first: for genTime values 100, 300, 200 the list is 300, 200,
   * 100, and rows with a NULL genTime come last because SQLite sorts NULL lowest. An empty table
   * gives an empty list, not null.
   */
  @Override
  @NonNull
  public List<PsychologyTestDb> getAll() {
    final String _sql = "SELECT * FROM psychology_test_table ORDER BY genTime DESC";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indices are resolved by name once before the loop, so the column order of SELECT * does
        // not matter, and a missing column throws here instead of yielding misread data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "no");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progress");
        final int _columnIndexOfGenTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "genTime");
        final int _columnIndexOfData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
        final List<PsychologyTestDb> _result = new ArrayList<PsychologyTestDb>();
        // Each step() advances one row and returns false after the last, ending the loop.
        while (_stmt.step()) {
          final PsychologyTestDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpNo;
          if (_stmt.isNull(_columnIndexOfNo)) {
            _tmpNo = null;
          } else {
            _tmpNo = _stmt.getText(_columnIndexOfNo);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final Integer _tmpProgress;
          if (_stmt.isNull(_columnIndexOfProgress)) {
            _tmpProgress = null;
          } else {
            // progress is read as a long and narrowed to int, so a stored value outside the int
            // range keeps only its low 32 bits.
            _tmpProgress = (int) (_stmt.getLong(_columnIndexOfProgress));
          }
          final Long _tmpGenTime;
          if (_stmt.isNull(_columnIndexOfGenTime)) {
            _tmpGenTime = null;
          } else {
            _tmpGenTime = _stmt.getLong(_columnIndexOfGenTime);
          }
          final String _tmpData;
          if (_stmt.isNull(_columnIndexOfData)) {
            _tmpData = null;
          } else {
            _tmpData = _stmt.getText(_columnIndexOfData);
          }
          // The constructor takes the fields in the same order the adapters bind them.
          _item = new PsychologyTestDb(_tmpId,_tmpNo,_tmpTitle,_tmpProgress,_tmpGenTime,_tmpData);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Rewrites the stored row that has the entity's id using deleteOrUpdateAdapter inside a write
   * transaction; updateItem runs the very same statement.
   */
  @Override
  public void update(@NonNull final PsychologyTestDb psychologyTestDb) {
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      PsychologyTestDbDao_Impl.this.deleteOrUpdateAdapter.handle(_connection, psychologyTestDb);
      return null;
    });
  }

  /**
   * Counts rows whose no equals the argument. A null argument binds NULL, and since `no` = NULL is
   * never true in SQL, the count is 0 even when rows hold a NULL no.
   */
  @Override
  public long countByNo(final String no) {
    final String _sql = "SELECT COUNT(*) FROM psychology_test_table WHERE psychology_test_table.`no`=?";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (no == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, no);
        }
        final long _result;
        // COUNT(*) always yields one row, so the 0L fallback only covers a step that returns no
        // row.
        if (_stmt.step()) {
          _result = _stmt.getLong(0);
        } else {
          _result = 0L;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Identical to update apart from the parameter name.
   */
  @Override
  public void updateItem(@NonNull final PsychologyTestDb item) {
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      PsychologyTestDbDao_Impl.this.deleteOrUpdateAdapter.handle(_connection, item);
      return null;
    });
  }

  /**
   * Returns every row whose genTime equals the argument exactly, in no set order since the query
   * has no ORDER BY, or an empty list when none match.
   */
  @Override
  @NonNull
  public List<PsychologyTestDb> getByGenTime(final long genTime) {
    final String _sql = "SELECT * FROM psychology_test_table WHERE genTime=?";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // genTime is a primitive long, so unlike no it never binds NULL, and rows with a NULL
        // genTime never match.
        _stmt.bindLong(_argIndex, genTime);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "no");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progress");
        final int _columnIndexOfGenTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "genTime");
        final int _columnIndexOfData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
        final List<PsychologyTestDb> _result = new ArrayList<PsychologyTestDb>();
        while (_stmt.step()) {
          final PsychologyTestDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpNo;
          if (_stmt.isNull(_columnIndexOfNo)) {
            _tmpNo = null;
          } else {
            _tmpNo = _stmt.getText(_columnIndexOfNo);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final Integer _tmpProgress;
          if (_stmt.isNull(_columnIndexOfProgress)) {
            _tmpProgress = null;
          } else {
            _tmpProgress = (int) (_stmt.getLong(_columnIndexOfProgress));
          }
          final Long _tmpGenTime;
          if (_stmt.isNull(_columnIndexOfGenTime)) {
            _tmpGenTime = null;
          } else {
            _tmpGenTime = _stmt.getLong(_columnIndexOfGenTime);
          }
          final String _tmpData;
          if (_stmt.isNull(_columnIndexOfData)) {
            _tmpData = null;
          } else {
            _tmpData = _stmt.getText(_columnIndexOfData);
          }
          _item = new PsychologyTestDb(_tmpId,_tmpNo,_tmpTitle,_tmpProgress,_tmpGenTime,_tmpData);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the matching rows, unordered; as in countByNo, a null argument matches nothing, and
   * countByNo(no) equals getByNo(no).size() because both use the same WHERE.
   */
  @Override
  @NonNull
  public List<PsychologyTestDb> getByNo(final String no) {
    final String _sql = "SELECT * FROM psychology_test_table WHERE psychology_test_table.`no`=?";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (no == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, no);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "no");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progress");
        final int _columnIndexOfGenTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "genTime");
        final int _columnIndexOfData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
        final List<PsychologyTestDb> _result = new ArrayList<PsychologyTestDb>();
        while (_stmt.step()) {
          final PsychologyTestDb _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpNo;
          if (_stmt.isNull(_columnIndexOfNo)) {
            _tmpNo = null;
          } else {
            _tmpNo = _stmt.getText(_columnIndexOfNo);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final Integer _tmpProgress;
          if (_stmt.isNull(_columnIndexOfProgress)) {
            _tmpProgress = null;
          } else {
            _tmpProgress = (int) (_stmt.getLong(_columnIndexOfProgress));
          }
          final Long _tmpGenTime;
          if (_stmt.isNull(_columnIndexOfGenTime)) {
            _tmpGenTime = null;
          } else {
            _tmpGenTime = _stmt.getLong(_columnIndexOfGenTime);
          }
          final String _tmpData;
          if (_stmt.isNull(_columnIndexOfData)) {
            _tmpData = null;
          } else {
            _tmpData = _stmt.getText(_columnIndexOfData);
          }
          _item = new PsychologyTestDb(_tmpId,_tmpNo,_tmpTitle,_tmpProgress,_tmpGenTime,_tmpData);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * No type converters are needed, since every field maps straight to a long or text value through
   * bindLong, bindText, getLong and getText.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
