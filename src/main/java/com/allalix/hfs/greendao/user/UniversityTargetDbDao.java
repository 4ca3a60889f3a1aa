/*
 * Maps UniversityTargetDb entities to rows of a seven-column SQLite table through greenDAO's
 * AbstractDao. Each column has a fixed position, and four places must agree on it: the Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind positions in both bindValues overloads,
 * and the 0-based cursor offsets in both readEntity methods. Adding or moving a column means
 * changing all four. The long "_id" column is the key. It is written back into the entity after an
 * insert, and entities can be updated in place.
 */
package com.allalix.hfs.greendao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UNIVERSITY_TARGET_DB".
*/
public class UniversityTargetDbDao extends AbstractDao<UniversityTargetDb, Long> {

    public static final String TABLENAME = "UNIVERSITY_TARGET_DB";

    /**
     * Properties of entity UniversityTargetDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property passes true as the primary-key flag, and it maps to the "_id" column
         * name that Android cursors expect.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property universityId = new Property(1, String.class, "university_id", false, "UNIVERSITY_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property badge = new Property(3, String.class, "badge", false, "BADGE");
        public final static Property percent = new Property(4, String.class, "percent", false, "PERCENT");
        public final static Property lable = new Property(5, String.class, "lable", false, "LABLE");
        /**
         * Stored as an INTEGER and read back with getInt, so it holds a nullable whole number
         * rather than a boolean.
         */
        public final static Property isTarget = new Property(6, Integer.class, "isTarget", false, "IS_TARGET");
    }


    public UniversityTargetDbDao(DaoConfig config) {
        super(config);
    }
    
    public UniversityTargetDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign "_id" when no id is bound. No other column is NOT NULL,
        // which matches the nullable entity fields.
        db.execSQL("CREATE TABLE " + constraint + "\"UNIVERSITY_TARGET_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UNIVERSITY_ID\" TEXT," + // 1: universityId
                "\"NAME\" TEXT," + // 2: name
                "\"BADGE\" TEXT," + // 3: badge
                "\"PERCENT\" TEXT," + // 4: percent
                "\"LABLE\" TEXT," + // 5: lable
                "\"IS_TARGET\" INTEGER);"); // 6: isTarget
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNIVERSITY_TARGET_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UniversityTargetDb entity) {
        // Statements are reused between entities, and a null field is simply left unbound. Without
        // this clear, a null field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the Properties ordinal plus one. A null id leaves parameter 1
            // NULL, so SQLite generates the key.
            stmt.bindLong(1, id);
        }
 
        String universityId = entity.getUniversity_id();
        if (universityId != null) {
            stmt.bindString(2, universityId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String badge = entity.getBadge();
        if (badge != null) {
            stmt.bindString(4, badge);
        }
 
        String percent = entity.getPercent();
        if (percent != null) {
            stmt.bindString(5, percent);
        }
 
        String lable = entity.getLable();
        if (lable != null) {
            stmt.bindString(6, lable);
        }
 
        Integer isTarget = entity.getIsTarget();
        if (isTarget != null) {
            // The Integer is widened to long because the statement only has a long binder for
            // numbers.
            stmt.bindLong(7, isTarget);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the platform SQLiteStatement. The
     * two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UniversityTargetDb entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String universityId = entity.getUniversity_id();
        if (universityId != null) {
            stmt.bindString(2, universityId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String badge = entity.getBadge();
        if (badge != null) {
            stmt.bindString(4, badge);
        }
 
        String percent = entity.getPercent();
        if (percent != null) {
            stmt.bindString(5, percent);
        }
 
        String lable = entity.getLable();
        if (lable != null) {
            stmt.bindString(6, lable);
        }
 
        Integer isTarget = entity.getIsTarget();
        if (isTarget != null) {
            stmt.bindLong(7, isTarget);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row window that starts at offset. Checking isNull
        // first returns null for a NULL column instead of getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UniversityTargetDb readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order.
        // The isNull checks keep SQL NULL as Java null rather than an empty or zero value.
        UniversityTargetDb entity = new UniversityTargetDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // universityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // badge
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // percent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lable
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // isTarget
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UniversityTargetDb entity, int offset) {
        // Refills an existing entity from the same column positions instead of allocating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUniversity_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBadge(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPercent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLable(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsTarget(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UniversityTargetDb entity, long rowId) {
        // Stores the SQLite row id in the entity, so it now carries its key. For example, if
        // SQLite reports rowId 42, getId() returns 42 afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UniversityTargetDb entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UniversityTargetDb entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null. An entity
        // whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
