/*
 * Implements the subject-overview data-access interface on a RoomDatabase and runs every operation
 * synchronously through DBUtil.performBlocking. Writes go through one shared insert adapter that
 * binds nine entity properties to the nine placeholders of an INSERT OR REPLACE statement. getAll
 * reverses that mapping column by column. Reads use a read-only connection outside a transaction,
 * while inserts and the delete use a writable connection inside one. A property left null is
 * written as SQL NULL and read back as null, so an unset value survives a round trip.
 */
package com.allalix.hfs.room.student.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.allalix.hfs.room.student.entities.IntelligentPracticeSubjectOverViewDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class IntelligentPracticeSubjectOverViewDao_Impl implements
		IntelligentPracticeSubjectOverViewDao {
	// Database that every statement is prepared against; it is supplied by the caller and kept for
	// the life of this object.
	public final RoomDatabase __db;

	// Built once in the constructor and reused for every insertAll call.
	public final EntityInsertAdapter<IntelligentPracticeSubjectOverViewDb> __insertAdapterOfIntelligentPracticeSubjectOverViewDb;

	public IntelligentPracticeSubjectOverViewDao_Impl(@NonNull
	final RoomDatabase __db) {
		this.__db = __db;
		this.__insertAdapterOfIntelligentPracticeSubjectOverViewDb = new EntityInsertAdapter<IntelligentPracticeSubjectOverViewDb>() {
			@Override
			@NonNull
			public String createQuery() {
				// The column list, the placeholder count and the bind indices below must stay in
				// step, so adding a column means adding a placeholder and a bind at the next
				// index. OR REPLACE removes any row whose key conflicts before inserting, so
				// re-inserting an entity with an existing id overwrites that row.
				return "INSERT OR REPLACE INTO `intelligent_practice_subject_over_view_table` (`id`,`subject`,`tryLeft`,`planMemberNum`,`isJoined`,`latestUnfinishedPracticeId`,`latestFinishedPracticeId`,`weakKnowledgeSize`,`weakKnowledgePointScore`) VALUES (?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(@NonNull final SQLiteStatement statement,
					@NonNull final IntelligentPracticeSubjectOverViewDb entity) {
				// Indices are 1-based and follow the column list above. Each null property binds
				// SQL NULL instead of being skipped, which keeps the later indices aligned.
				if (entity.getId() == null) {
					statement.bindNull(1);
				} else {
					statement.bindLong(1, entity.getId());
				}
				if (entity.getSubject() == null) {
					statement.bindNull(2);
				} else {
					statement.bindLong(2, entity.getSubject());
				}
				if (entity.getTryLeft() == null) {
					statement.bindNull(3);
				} else {
					statement.bindLong(3, entity.getTryLeft());
				}
				if (entity.getPlanMemberNum() == null) {
					statement.bindNull(4);
				} else {
					statement.bindLong(4, entity.getPlanMemberNum());
				}
				// The Boolean is stored as an integer: true becomes 1, false becomes 0, and null
				// stays NULL.
				final Integer _tmp = entity.isJoined() == null ? null : (entity.isJoined() ? 1 : 0);
				if (_tmp == null) {
					statement.bindNull(5);
				} else {
					statement.bindLong(5, _tmp);
				}
				if (entity.getLatestUnfinishedPracticeId() == null) {
					statement.bindNull(6);
				} else {
					statement.bindText(6, entity.getLatestUnfinishedPracticeId());
				}
				if (entity.getLatestFinishedPracticeId() == null) {
					statement.bindNull(7);
				} else {
					statement.bindText(7, entity.getLatestFinishedPracticeId());
				}
				if (entity.getWeakKnowledgeSize() == null) {
					statement.bindNull(8);
				} else {
					statement.bindLong(8, entity.getWeakKnowledgeSize());
				}
				// The Float score is bound as a double, and widening it to double loses nothing.
				if (entity.getWeakKnowledgePointScore() == null) {
					statement.bindNull(9);
				} else {
					statement.bindDouble(9, entity.getWeakKnowledgePointScore());
				}
			}
		};
	}

	@Override
	public void deleteAll() {
		// The flags ask for a writable connection inside a transaction, and with no WHERE clause
		// every row is removed.
		DBUtil.performBlocking(__db, false, true, (_connection) -> {
			final String _sql = "DELETE FROM intelligent_practice_subject_over_view_table";
			final SQLiteStatement _stmt = _connection.prepare(_sql);
			try {
				// A single step executes the DELETE because there is no result row to read.
				_stmt.step();
				return null;
			} finally {
				// Closing in finally releases the prepared statement even when step throws.
				_stmt.close();
			}
		});
	}

	@Override
	public List<Long> insertAll(final List<IntelligentPracticeSubjectOverViewDb> dataList) {
		// The whole batch runs in one write transaction. The returned list holds one row id per
		// entity in input order, and an empty input gives an empty list.
		return DBUtil.performBlocking(__db, false, true, (_connection) -> {
			return __insertAdapterOfIntelligentPracticeSubjectOverViewDb.insertAndReturnIdsList(_connection, dataList);
		});
	}

	@Override
	public List<IntelligentPracticeSubjectOverViewDb> getAll() {
		final String _sql = "SELECT * FROM intelligent_practice_subject_over_view_table";
		// The flags ask for a read-only connection with no transaction.
		return DBUtil.performBlocking(__db, true, false, (_connection) -> {
			final SQLiteStatement _stmt = _connection.prepare(_sql);
			try {
				// Column indices are resolved by name once, before the row loop.
				// getColumnIndexOrThrow throws if the result set lacks a column that the entity
				// needs.
				final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
				final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
				final int _columnIndexOfTryLeft = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tryLeft");
				final int _columnIndexOfPlanMemberNum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "planMemberNum");
				final int _columnIndexOfIsJoined = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isJoined");
				final int _columnIndexOfLatestUnfinishedPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestUnfinishedPracticeId");
				final int _columnIndexOfLatestFinishedPracticeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestFinishedPracticeId");
				final int _columnIndexOfWeakKnowledgeSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weakKnowledgeSize");
				final int _columnIndexOfWeakKnowledgePointScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weakKnowledgePointScore");
				// The list starts empty, so a table with no rows yields an empty list rather than
				// null.
				final List<IntelligentPracticeSubjectOverViewDb> _result = new ArrayList<IntelligentPracticeSubjectOverViewDb>();
				while (_stmt.step()) {
					final Long _tmpId;
					if (_stmt.isNull(_columnIndexOfId)) {
						_tmpId = null;
					} else {
						_tmpId = _stmt.getLong(_columnIndexOfId);
					}
					final Integer _tmpSubject;
					if (_stmt.isNull(_columnIndexOfSubject)) {
						_tmpSubject = null;
					} else {
						// Integer columns are read as long and narrowed with an int cast, which
						// keeps only the low 32 bits; for example, a stored 4294967297 reads back
						// as 1.
						_tmpSubject = (int) (_stmt.getLong(_columnIndexOfSubject));
					}
					final Integer _tmpTryLeft;
					if (_stmt.isNull(_columnIndexOfTryLeft)) {
						_tmpTryLeft = null;
					} else {
						_tmpTryLeft = (int) (_stmt.getLong(_columnIndexOfTryLeft));
					}
					final Integer _tmpPlanMemberNum;
					if (_stmt.isNull(_columnIndexOfPlanMemberNum)) {
						_tmpPlanMemberNum = null;
					} else {
						_tmpPlanMemberNum = (int) (_stmt.getLong(_columnIndexOfPlanMemberNum));
					}
					final Boolean _tmpIsJoined;
					final Integer _tmp;
					if (_stmt.isNull(_columnIndexOfIsJoined)) {
						_tmp = null;
					} else {
						_tmp = (int) (_stmt.getLong(_columnIndexOfIsJoined));
					}
					// Any nonzero stored value reads as true, so 1 and 2 both give true, 0 gives
					// false, and NULL gives null.
					_tmpIsJoined = _tmp == null ? null : _tmp != 0;
					final String _tmpLatestUnfinishedPracticeId;
					if (_stmt.isNull(_columnIndexOfLatestUnfinishedPracticeId)) {
						_tmpLatestUnfinishedPracticeId = null;
					} else {
						_tmpLatestUnfinishedPracticeId = _stmt.getText(_columnIndexOfLatestUnfinishedPracticeId);
					}
					final String _tmpLatestFinishedPracticeId;
					if (_stmt.isNull(_columnIndexOfLatestFinishedPracticeId)) {
						_tmpLatestFinishedPracticeId = null;
					} else {
						_tmpLatestFinishedPracticeId = _stmt.getText(_columnIndexOfLatestFinishedPracticeId);
					}
					final Integer _tmpWeakKnowledgeSize;
					if (_stmt.isNull(_columnIndexOfWeakKnowledgeSize)) {
						_tmpWeakKnowledgeSize = null;
					} else {
						_tmpWeakKnowledgeSize = (int) (_stmt.getLong(_columnIndexOfWeakKnowledgeSize));
					}
					final Float _tmpWeakKnowledgePointScore;
					if (_stmt.isNull(_columnIndexOfWeakKnowledgePointScore)) {
						_tmpWeakKnowledgePointScore = null;
					} else {
						// The REAL column is read as a double and narrowed to float, so digits
						// beyond float precision are dropped.
						_tmpWeakKnowledgePointScore = (float) (_stmt.getDouble(_columnIndexOfWeakKnowledgePointScore));
					}
					// The constructor arguments follow the same column order as the INSERT
					// statement.
					_result.add(new IntelligentPracticeSubjectOverViewDb(_tmpId,_tmpSubject,_tmpTryLeft,_tmpPlanMemberNum,_tmpIsJoined,_tmpLatestUnfinishedPracticeId,_tmpLatestFinishedPracticeId,_tmpWeakKnowledgeSize,_tmpWeakKnowledgePointScore));
				}
				return _result;
			} finally {
				_stmt.close();
			}
		});
	}

	@NonNull
	public static List<Class<?>> getRequiredConverters() {
		// No type converters are needed because every property maps directly to an SQLite integer,
		// real or text value.
		return Collections.emptyList();
	}
}
