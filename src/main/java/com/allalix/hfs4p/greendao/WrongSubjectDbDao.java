/*
 * Maps WrongSubjectDb entities to rows of the WRONG_SUBJECT_DB table for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind indices and the cursor offsets all
 * describe the same five columns in the same order, so a change to one must be made in all of
 * them. Writes go through bindValues and reads through readEntity or readKey, and after an insert
 * the new row id is written back into the entity. The Boolean field is stored as INTEGER 1 or 0,
 * and a null field becomes SQL NULL.
 */
package com.allalix.hfs4p.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WrongSubjectDbDao extends AbstractDao<WrongSubjectDb, Long> {

    public static final String TABLENAME = "WRONG_SUBJECT_DB";

    /**
     * Properties of entity WrongSubjectDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this property to the "_id" column; each later
         * ordinal equals the column's position in createTable and its offset in readEntity.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");

        public final static Property subjectProperty = new Property(1, String.class, "subject", false, "SUBJECT");

        public final static Property noReviewProperty = new Property(2, Integer.class, "noReview", false, "NO_REVIEW");

        public final static Property rankProperty = new Property(3, String.class, "rank", false, "RANK");

        public final static Property isNewWrongReadProperty = new Property(4, Boolean.class,
                "isNewWrongRead", false, "IS_NEW_WRONG_READ");

    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "WRONG_SUBJECT_DB" (...), so it does nothing on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WRONG_SUBJECT_DB\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"SUBJECT\" TEXT," + "\"NO_REVIEW\" INTEGER," + "\"RANK\" TEXT," + "\"IS_NEW_WRONG_READ\" INTEGER);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WRONG_SUBJECT_DB\"";
        db.execSQL(sql);
    }

    public WrongSubjectDbDao(DaoConfig config) {
        super(config);
    }

    public WrongSubjectDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WrongSubjectDb entity) {
        // Bindings are cleared first because a statement can be reused: a field left null below is
        // not bound at all and is then written as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices are one above the property ordinals: id 1, subject 2, noReview 3, rank
            // 4, isNewWrongRead 5.
            stmt.bindLong(1, id);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }

        Integer noReview = entity.getNoReview();
        if (noReview != null) {
            stmt.bindLong(3, noReview);
        }

        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(4, rank);
        }

        Boolean isNewWrongRead = entity.getIsNewWrongRead();
        if (isNewWrongRead != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(5, isNewWrongRead ? 1l : 0l);
        }
    }

    /**
     * Same binding for the raw Android statement type; both overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WrongSubjectDb entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }

        Integer noReview = entity.getNoReview();
        if (noReview != null) {
            stmt.bindLong(3, noReview);
        }

        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(4, rank);
        }

        Boolean isNewWrongRead = entity.getIsNewWrongRead();
        if (isNewWrongRead != null) {
            stmt.bindLong(5, isNewWrongRead ? 1l : 0l);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WrongSubjectDb readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and a NULL column gives a null field.
        // Example with offset 0: a row (7, "Math", NULL, "A", 1) yields id 7, noReview null, rank
        // "A", isNewWrongRead true.
        WrongSubjectDb entity = new WrongSubjectDb(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // noReview
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rank
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isNewWrongRead
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WrongSubjectDb entity, int offset) {
        // Fills an existing entity in place with the same mapping, overwriting every field, nulls
        // included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNoReview(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsNewWrongRead(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(WrongSubjectDb entity, long rowId) {
        // The INTEGER PRIMARY KEY column is SQLite's row id, so the id returned by the insert
        // becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WrongSubjectDb entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WrongSubjectDb entity) {
        // Unlike getKey this reads entity directly, so the entity must be non-null; it counts as
        // keyed only once it has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity may be modified, which lets it set the key on
        // the entity after an insert.
        return true;
    }

}
