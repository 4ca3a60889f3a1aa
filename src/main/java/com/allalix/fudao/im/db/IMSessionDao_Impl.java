/*
 * Stores chat session rows in the im_session table through Room, using adapters and shared
 * statements that the constructor builds once and that every DAO method reuses. Each write runs
 * inside a database transaction that commits only if setTransactionSuccessful is reached, and a
 * thrown exception rolls the work back when endTransaction runs in finally. Each read acquires a
 * pooled RoomSQLiteQuery, maps every column of each row into a DbSession through its
 * eleven-argument constructor, and then closes the cursor and releases the query. Full-row delete
 * and update match rows by username, while updateSessionFields and querySessionById match by
 * sessionId.
 */
package com.allalix.fudao.im.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class IMSessionDao_Impl implements IMSessionDao {
    private final RoomDatabase database;

    /**
     * Writes all eleven columns. OR REPLACE means a row that hits a uniqueness or primary-key
     * conflict replaces the stored row instead of failing the insert.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Matches rows by username alone, so every other field of the passed entity is ignored when
     * deleting.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Overwrites all eleven columns of the row whose username equals the entity's username.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Shared statements are compiled when first acquired and then reused, so each acquire must be
     * paired with a release.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement updateSessionStatement;

    public IMSessionDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<DbSession>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `im_session`(`sessionId`,`username`,`realName`,`avatar`,`msgId`,`sender`,`receiver`,`content`,`msgType`,`displayName`,`msgTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DbSession dbSession) {
                // A null String field is bound with bindNull rather than passed to bindString. The
                // parameter indexes follow the column order in createQuery, so adding a column
                // means changing both places.
                if (dbSession.getSessionId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, dbSession.getSessionId());
                }
                if (dbSession.getUsername() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, dbSession.getUsername());
                }
                if (dbSession.getRealName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, dbSession.getRealName());
                }
                if (dbSession.getAvatar() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, dbSession.getAvatar());
                }
                if (dbSession.getMsgId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, dbSession.getMsgId());
                }
                if (dbSession.getSender() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, dbSession.getSender());
                }
                if (dbSession.getReceiver() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, dbSession.getReceiver());
                }
                if (dbSession.getContent() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, dbSession.getContent());
                }
                if (dbSession.getMsgType() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, dbSession.getMsgType());
                }
                if (dbSession.getDisplayName() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, dbSession.getDisplayName());
                }
                // msgTime is a primitive long, so it needs no null check and is always bound.
                supportSQLiteStatement.bindLong(11, dbSession.getMsgTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DbSession>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `im_session` WHERE `username` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DbSession dbSession) {
                if (dbSession.getUsername() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, dbSession.getUsername());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DbSession>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `im_session` SET `sessionId` = ?,`username` = ?,`realName` = ?,`avatar` = ?,`msgId` = ?,`sender` = ?,`receiver` = ?,`content` = ?,`msgType` = ?,`displayName` = ?,`msgTime` = ? WHERE `username` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DbSession dbSession) {
                if (dbSession.getSessionId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, dbSession.getSessionId());
                }
                if (dbSession.getUsername() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, dbSession.getUsername());
                }
                if (dbSession.getRealName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, dbSession.getRealName());
                }
                if (dbSession.getAvatar() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, dbSession.getAvatar());
                }
                if (dbSession.getMsgId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, dbSession.getMsgId());
                }
                if (dbSession.getSender() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, dbSession.getSender());
                }
                if (dbSession.getReceiver() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, dbSession.getReceiver());
                }
                if (dbSession.getContent() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, dbSession.getContent());
                }
                if (dbSession.getMsgType() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, dbSession.getMsgType());
                }
                if (dbSession.getDisplayName() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, dbSession.getDisplayName());
                }
                supportSQLiteStatement.bindLong(11, dbSession.getMsgTime());
                // Index 12 is the WHERE key, and it takes the same username value as SET index 2.
                // As a result, only a row that already has this username is updated. An entity
                // carrying a new username matches no row and changes nothing.
                if (dbSession.getUsername() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, dbSession.getUsername());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // With no WHERE clause, this statement empties the whole table.
                return "DELETE FROM im_session";
            }
        };
        this.updateSessionStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Rewrites only the latest-message columns of one session. The sessionId,
                // username, realName, avatar and displayName columns keep their values.
                return "UPDATE im_session SET msgId = ?,sender = ?,receiver = ?,content = ?,msgType = ?,msgTime = ? WHERE sessionId = ?";
            }
        };
    }

    @Override
    public void insertSessions(List<DbSession> list) {
        this.database.beginTransaction();
        try {
            // The whole list is written in one transaction, so if any insert throws, none of the
            // rows stay. An empty list commits an empty transaction.
            this.insertionAdapter.insert((Iterable) list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteSession(DbSession dbSession) {
        this.database.beginTransaction();
        try {
            // The affected-row count from handle is discarded, so a session whose username matches
            // no row is deleted silently with no error.
            this.deletionAdapter.handle(dbSession);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateSessionEntity(DbSession dbSession) {
        this.database.beginTransaction();
        try {
            // As with delete, if no row matches, nothing changes and no error is reported.
            this.updateAdapter.handle(dbSession);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertSession(DbSession dbSession) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(dbSession);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteSessions(List<DbSession> list) {
        this.database.beginTransaction();
        try {
            // handleMultiple runs the delete once for each entity, and all of them share this
            // single transaction.
            this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAllSessions() {
        // The statement is acquired before the transaction begins and released after it ends, in
        // finally, so it goes back for reuse even when the delete throws.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public void updateSessionFields(String sessionId, String msgId, String sender, String receiver, String content, String msgType, long msgTime) {
        // sessionId comes first in the parameter list, but it is bound last. The six SET values
        // take indexes 1 to 6 and the WHERE key takes index 7, matching the SQL text.
        SupportSQLiteStatement statement = this.updateSessionStatement.acquire();
        this.database.beginTransaction();
        try {
            if (msgId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, msgId);
            }
            if (sender == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, sender);
            }
            if (receiver == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, receiver);
            }
            if (content == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, content);
            }
            if (msgType == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, msgType);
            }
            statement.bindLong(6, msgTime);
            // A null sessionId is bound as NULL, and in SQL `sessionId = NULL` is never true, so
            // no row is updated.
            if (sessionId == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, sessionId);
            }
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateSessionStatement.release(statement);
        }
    }

    @Override
    public List<DbSession> querySessionPage(int limit, long msgTime) {
        // Pages backwards in time by returning rows strictly older than msgTime, newest first, at
        // most limit of them. Example: with stored times 500, 400, 300 and 200, msgTime 450 and
        // limit 2 return 400 and 300. Passing 300 on the next call then returns 200.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM im_session WHERE msgTime < ? ORDER BY msgTime DESC LIMIT ? ", 2);
        query.bindLong(1, msgTime);
        query.bindLong(2, (long) limit);
        Cursor cursor = this.database.query(query);
        try {
            // Column indexes are looked up by name once before the loop. getColumnIndexOrThrow
            // throws if the result set lacks a column.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("sessionId");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("username");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("realName");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("avatar");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("msgId");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("sender");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("receiver");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("content");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("msgType");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("displayName");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("msgTime");
            // The list is presized to the cursor's row count, and an empty result gives an empty
            // list, not null.
            List arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new DbSession(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4), cursor.getString(columnIndexOrThrow5), cursor.getString(columnIndexOrThrow6), cursor.getString(columnIndexOrThrow7), cursor.getString(columnIndexOrThrow8), cursor.getString(columnIndexOrThrow9), cursor.getString(columnIndexOrThrow10), cursor.getLong(columnIndexOrThrow11)));
            }
            return arrayList;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public DbSession querySessionById(String sessionId) {
        // The select has no ORDER BY, so if several rows share a sessionId, which of them is
        // returned is not fixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM im_session WHERE sessionId = ? ", 1);
        if (sessionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sessionId);
        }
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("sessionId");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("username");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("realName");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("avatar");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("msgId");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("sender");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("receiver");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("content");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("msgType");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("displayName");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("msgTime");
            DbSession dbSession = null;
            // Only the first row is read, and null is returned when no row matches.
            if (cursor.moveToFirst()) {
                dbSession = new DbSession(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4), cursor.getString(columnIndexOrThrow5), cursor.getString(columnIndexOrThrow6), cursor.getString(columnIndexOrThrow7), cursor.getString(columnIndexOrThrow8), cursor.getString(columnIndexOrThrow9), cursor.getString(columnIndexOrThrow10), cursor.getLong(columnIndexOrThrow11));
            }
            return dbSession;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
