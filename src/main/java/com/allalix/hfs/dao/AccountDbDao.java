/*
 * A greenDAO data-access class that maps AccountDb entities to the ACCOUNT_DB table, keyed by the
 * text userId. The ordinals in Properties fix the column order. createTable, both bindValues
 * methods (as 1-based positions) and both readEntity methods (as offset plus ordinal) all follow
 * that order, so a column change must be made in all of them together. Null fields stay SQL NULL,
 * and isLogin is stored as the integer 1 or 0.
 */
package com.allalix.hfs.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.allalix.hfs.greendao.common.AccountDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AccountDbDao extends AbstractDao<AccountDb, String> {

    public static final String TABLENAME = "ACCOUNT_DB";

    /**
     * Properties of entity AccountDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. userId is the only primary key.
         */
        public final static Property userId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property isLogin = new Property(4, Boolean.class, "isLogin", false, "IS_LOGIN");
    }


    public AccountDbDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement runs without error on a database that already has
        // the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_DB\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"PASSWORD\" TEXT," + // 2: password
                "\"TIME\" INTEGER," + // 3: time
                "\"IS_LOGIN\" INTEGER);"); // 4: isLogin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountDb entity) {
        // Clearing first matters when the statement is reused: a null field is then left as SQL
        // NULL instead of a value bound for an earlier entity.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Bind positions are the property ordinals plus one, because SQLite parameter indexes
            // start at 1.
            stmt.bindString(1, userId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
 
        Boolean isLogin = entity.getIsLogin();
        if (isLogin != null) {
            // true is stored as 1 and false as 0. A null isLogin is left unbound and so becomes
            // NULL.
            stmt.bindLong(5, isLogin ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountDb entity) {
        // Same binding as the DatabaseStatement version, for Android's SQLiteStatement. The two
        // methods must be kept identical.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
 
        Boolean isLogin = entity.getIsLogin();
        if (isLogin != null) {
            stmt.bindLong(5, isLogin ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, which lets the
        // entity's columns start partway through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AccountDb readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first. For isLogin, any non-zero stored value reads as
        // true, so a stored 1 becomes true and 0 becomes false.
        AccountDb entity = new AccountDb( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isLogin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountDb entity, int offset) {
        // Fills an existing entity in place with the same column mapping, instead of allocating a
        // new one.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIsLogin(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(AccountDb entity, long rowId) {
        // The row id is ignored because the key is the text userId and not SQLite's rowid, so the
        // entity keeps the key it already had.
        return entity.getUserId();
    }
    
    @Override
    public String getKey(AccountDb entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountDb entity) {
        // Unlike getKey, this method dereferences the entity, so it must not be called with null.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this entity by their key.
        return true;
    }
    
}
