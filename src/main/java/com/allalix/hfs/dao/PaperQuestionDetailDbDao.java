/*
 * Maps PaperQuestionDetailDb objects to and from the PAPER_QUESTION_DETAIL_DB SQLite table through
 * greenDAO, with the question id string as the primary key. createTable and dropTable manage the
 * schema. The two bindValues overloads copy entity fields into statement parameters 1 to 24.
 * readKey and both readEntity methods copy cursor columns offset+0 to offset+23 back into objects.
 * One column order is shared by the Properties ordinals, the CREATE TABLE statement, the bind
 * indices and the cursor offsets, so adding, removing or moving a column means changing all four
 * together.
 */
package com.allalix.hfs.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.allalix.hfs.greendao.student.PaperQuestionDetailDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PAPER_QUESTION_DETAIL_DB".
*/
public class PaperQuestionDetailDbDao extends AbstractDao<PaperQuestionDetailDb, String> {

    /**
     * createTable and dropTable write this table name out again instead of using the constant, so
     * a rename has to touch all three places.
     */
    public static final String TABLENAME = "PAPER_QUESTION_DETAIL_DB";

    /**
     * Properties of entity PaperQuestionDetailDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: ordinal n is bound at parameter n+1 and read
         * at cursor offset+n. For example, Score has ordinal 4, is bound at index 5 and is read
         * from offset+4. The fourth argument marks the primary key.
         */
        public final static Property ExamId = new Property(0, String.class, "examId", false, "EXAM_ID");
        public final static Property PaperId = new Property(1, String.class, "paperId", false, "PAPER_ID");
        /**
         * The only property flagged as primary key, so rows are identified by this string rather
         * than by SQLite's rowid.
         */
        public final static Property QuestionId = new Property(2, String.class, "questionId", true, "QUESTION_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Score = new Property(4, Float.class, "score", false, "SCORE");
        public final static Property Manfen = new Property(5, Float.class, "manfen", false, "MANFEN");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0, and Float properties are
         * stored in REAL columns.
         */
        public final static Property NotSelect = new Property(6, Boolean.class, "notSelect", false, "NOT_SELECT");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property AdditionalType = new Property(8, Integer.class, "additionalType", false, "ADDITIONAL_TYPE");
        public final static Property Pictures = new Property(9, String.class, "pictures", false, "PICTURES");
        public final static Property MyAnswer = new Property(10, String.class, "myAnswer", false, "MY_ANSWER");
        public final static Property Answer = new Property(11, String.class, "answer", false, "ANSWER");
        public final static Property MyAnswerPics = new Property(12, String.class, "myAnswerPics", false, "MY_ANSWER_PICS");
        public final static Property XbAnswerPics = new Property(13, String.class, "xbAnswerPics", false, "XB_ANSWER_PICS");
        public final static Property NotePics = new Property(14, String.class, "notePics", false, "NOTE_PICS");
        public final static Property NoteText = new Property(15, String.class, "noteText", false, "NOTE_TEXT");
        public final static Property Remark = new Property(16, String.class, "remark", false, "REMARK");
        public final static Property Remark2 = new Property(17, String.class, "remark2", false, "REMARK2");
        public final static Property ClassScoreRate = new Property(18, Float.class, "classScoreRate", false, "CLASS_SCORE_RATE");
        public final static Property GradeScoreRate = new Property(19, Float.class, "gradeScoreRate", false, "GRADE_SCORE_RATE");
        public final static Property ClassAnswerDetails = new Property(20, String.class, "classAnswerDetails", false, "CLASS_ANSWER_DETAILS");
        public final static Property Difficulty = new Property(21, Integer.class, "difficulty", false, "DIFFICULTY");
        public final static Property IsWrong = new Property(22, Boolean.class, "isWrong", false, "IS_WRONG");
        public final static Property HideXbAnswer = new Property(23, Boolean.class, "hideXbAnswer", false, "HIDE_XB_ANSWER");
    }


    /**
     * Builds the DAO with no session and passes the config straight to AbstractDao.
     */
    public PaperQuestionDetailDbDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but also passes the session to the superclass.
     */
    public PaperQuestionDetailDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes "CREATE TABLE IF NOT EXISTS ...", so running it
        // against an existing table changes nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions that every bind index and cursor offset below
        // relies on. Because QUESTION_ID is declared NOT NULL, a row whose question id is null is
        // rejected by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"PAPER_QUESTION_DETAIL_DB\" (" + //
                "\"EXAM_ID\" TEXT," + // 0: examId
                "\"PAPER_ID\" TEXT," + // 1: paperId
                "\"QUESTION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 2: questionId
                "\"NAME\" TEXT," + // 3: name
                "\"SCORE\" REAL," + // 4: score
                "\"MANFEN\" REAL," + // 5: manfen
                "\"NOT_SELECT\" INTEGER," + // 6: notSelect
                "\"TYPE\" INTEGER," + // 7: type
                "\"ADDITIONAL_TYPE\" INTEGER," + // 8: additionalType
                "\"PICTURES\" TEXT," + // 9: pictures
                "\"MY_ANSWER\" TEXT," + // 10: myAnswer
                "\"ANSWER\" TEXT," + // 11: answer
                "\"MY_ANSWER_PICS\" TEXT," + // 12: myAnswerPics
                "\"XB_ANSWER_PICS\" TEXT," + // 13: xbAnswerPics
                "\"NOTE_PICS\" TEXT," + // 14: notePics
                "\"NOTE_TEXT\" TEXT," + // 15: noteText
                "\"REMARK\" TEXT," + // 16: remark
                "\"REMARK2\" TEXT," + // 17: remark2
                "\"CLASS_SCORE_RATE\" REAL," + // 18: classScoreRate
                "\"GRADE_SCORE_RATE\" REAL," + // 19: gradeScoreRate
                "\"CLASS_ANSWER_DETAILS\" TEXT," + // 20: classAnswerDetails
                "\"DIFFICULTY\" INTEGER," + // 21: difficulty
                "\"IS_WRONG\" INTEGER," + // 22: isWrong
                "\"HIDE_XB_ANSWER\" INTEGER);"); // 23: hideXbAnswer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives "DROP TABLE IF EXISTS ...", so dropping a missing table succeeds
        // quietly; with false SQLite reports an error for a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAPER_QUESTION_DETAIL_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PaperQuestionDetailDb entity) {
        // The statement can be reused across entities, and null fields below are skipped rather
        // than bound. Without clearing, a value left from the previous entity would stay at that
        // index. After clearing, every skipped parameter is written as SQL NULL.
        stmt.clearBindings();
 
        // Each field is bound at its Properties ordinal plus one because statement parameters
        // start at 1. A null field is left unbound and so stored as NULL.
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(1, examId);
        }
 
        String paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindString(2, paperId);
        }
 
        // If the question id is null, parameter 3 stays NULL and an insert breaks the NOT NULL
        // primary key constraint.
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Float score = entity.getScore();
        if (score != null) {
            // The Float is widened to double for bindDouble and stored in the REAL column. On
            // reading, it is narrowed back to float.
            stmt.bindDouble(5, score);
        }
 
        Float manfen = entity.getManfen();
        if (manfen != null) {
            stmt.bindDouble(6, manfen);
        }
 
        Boolean notSelect = entity.getNotSelect();
        if (notSelect != null) {
            // true is bound as 1 and false as 0. readEntity reverses this by testing for a
            // non-zero value.
            stmt.bindLong(7, notSelect ? 1L: 0L);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer is unboxed and widened to long for bindLong. This is safe for any int value.
            stmt.bindLong(8, type);
        }
 
        Integer additionalType = entity.getAdditionalType();
        if (additionalType != null) {
            stmt.bindLong(9, additionalType);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(10, pictures);
        }
 
        String myAnswer = entity.getMyAnswer();
        if (myAnswer != null) {
            stmt.bindString(11, myAnswer);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(12, answer);
        }
 
        String myAnswerPics = entity.getMyAnswerPics();
        if (myAnswerPics != null) {
            stmt.bindString(13, myAnswerPics);
        }
 
        String xbAnswerPics = entity.getXbAnswerPics();
        if (xbAnswerPics != null) {
            stmt.bindString(14, xbAnswerPics);
        }
 
        String notePics = entity.getNotePics();
        if (notePics != null) {
            stmt.bindString(15, notePics);
        }
 
        String noteText = entity.getNoteText();
        if (noteText != null) {
            stmt.bindString(16, noteText);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
 
        String remark2 = entity.getRemark2();
        if (remark2 != null) {
            stmt.bindString(18, remark2);
        }
 
        Float classScoreRate = entity.getClassScoreRate();
        if (classScoreRate != null) {
            stmt.bindDouble(19, classScoreRate);
        }
 
        Float gradeScoreRate = entity.getGradeScoreRate();
        if (gradeScoreRate != null) {
            stmt.bindDouble(20, gradeScoreRate);
        }
 
        String classAnswerDetails = entity.getClassAnswerDetails();
        if (classAnswerDetails != null) {
            stmt.bindString(21, classAnswerDetails);
        }
 
        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(22, difficulty);
        }
 
        Boolean isWrong = entity.getIsWrong();
        if (isWrong != null) {
            // Same 1/0 encoding as notSelect. A null Boolean stays NULL rather than becoming 0, so
            // "unknown" and "false" remain distinct in the table.
            stmt.bindLong(23, isWrong ? 1L: 0L);
        }
 
        Boolean hideXbAnswer = entity.getHideXbAnswer();
        if (hideXbAnswer != null) {
            stmt.bindLong(24, hideXbAnswer ? 1L: 0L);
        }
    }

    /**
     * Does the same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement.
     * Both overloads must stay identical, or the same entity would be stored differently depending
     * on which statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PaperQuestionDetailDb entity) {
        // Clears old bindings for the same reason as the other overload: skipped null fields must
        // not keep a previous entity's values.
        stmt.clearBindings();
 
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(1, examId);
        }
 
        String paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindString(2, paperId);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(5, score);
        }
 
        Float manfen = entity.getManfen();
        if (manfen != null) {
            stmt.bindDouble(6, manfen);
        }
 
        Boolean notSelect = entity.getNotSelect();
        if (notSelect != null) {
            stmt.bindLong(7, notSelect ? 1L: 0L);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        Integer additionalType = entity.getAdditionalType();
        if (additionalType != null) {
            stmt.bindLong(9, additionalType);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(10, pictures);
        }
 
        String myAnswer = entity.getMyAnswer();
        if (myAnswer != null) {
            stmt.bindString(11, myAnswer);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(12, answer);
        }
 
        String myAnswerPics = entity.getMyAnswerPics();
        if (myAnswerPics != null) {
            stmt.bindString(13, myAnswerPics);
        }
 
        String xbAnswerPics = entity.getXbAnswerPics();
        if (xbAnswerPics != null) {
            stmt.bindString(14, xbAnswerPics);
        }
 
        String notePics = entity.getNotePics();
        if (notePics != null) {
            stmt.bindString(15, notePics);
        }
 
        String noteText = entity.getNoteText();
        if (noteText != null) {
            stmt.bindString(16, noteText);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
 
        String remark2 = entity.getRemark2();
        if (remark2 != null) {
            stmt.bindString(18, remark2);
        }
 
        Float classScoreRate = entity.getClassScoreRate();
        if (classScoreRate != null) {
            stmt.bindDouble(19, classScoreRate);
        }
 
        Float gradeScoreRate = entity.getGradeScoreRate();
        if (gradeScoreRate != null) {
            stmt.bindDouble(20, gradeScoreRate);
        }
 
        String classAnswerDetails = entity.getClassAnswerDetails();
        if (classAnswerDetails != null) {
            stmt.bindString(21, classAnswerDetails);
        }
 
        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(22, difficulty);
        }
 
        Boolean isWrong = entity.getIsWrong();
        if (isWrong != null) {
            stmt.bindLong(23, isWrong ? 1L: 0L);
        }
 
        Boolean hideXbAnswer = entity.getHideXbAnswer();
        if (hideXbAnswer != null) {
            // The last parameter, 24, matches HIDE_XB_ANSWER, the 24th and final column of the
            // table.
            stmt.bindLong(24, hideXbAnswer ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the third column (QUESTION_ID), so it is read at offset+2. offset is the
        // cursor column where this entity's columns begin; with offset 0 the key comes from column
        // 2. A NULL column is returned as null.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }
        
    /** @inheritdoc */
    @Override
    public PaperQuestionDetailDb readEntity(Cursor cursor, int offset) {
        // Passes all 24 values in column order 0 to 23. Each isNull check turns SQL NULL into Java
        // null, so a missing score or flag is not read as 0 or false. Boolean columns become true
        // for any non-zero value, so 1 gives true and 0 gives false.
        PaperQuestionDetailDb entity = new PaperQuestionDetailDb( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // examId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // paperId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // questionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // manfen
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // notSelect
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // additionalType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pictures
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // myAnswer
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // answer
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // myAnswerPics
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // xbAnswerPics
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // notePics
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // noteText
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // remark
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remark2
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // classScoreRate
            cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19), // gradeScoreRate
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // classAnswerDetails
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // difficulty
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // isWrong
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0 // hideXbAnswer
        );
        // Returns a new object on every call; no instance is reused or cached here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PaperQuestionDetailDb entity, int offset) {
        // Fills an existing entity in place rather than building a new one. Every field is
        // overwritten, and a NULL column sets the field to null instead of keeping its old value.
        entity.setExamId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPaperId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setManfen(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        // Any non-zero stored value reads as true, so a column holding 2 would also give true.
        entity.setNotSelect(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAdditionalType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPictures(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMyAnswer(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAnswer(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMyAnswerPics(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setXbAnswerPics(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNotePics(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNoteText(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRemark(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRemark2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setClassScoreRate(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setGradeScoreRate(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setClassAnswerDetails(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDifficulty(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setIsWrong(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        // The last cursor column read is offset+23, so the cursor must have at least offset+24
        // columns.
        entity.setHideXbAnswer(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PaperQuestionDetailDb entity, long rowId) {
        // The key is the caller-supplied question id, not SQLite's rowid. rowId is ignored and the
        // entity's own id is returned unchanged.
        return entity.getQuestionId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PaperQuestionDetailDb entity) {
        // Returns null for a null entity instead of failing; otherwise returns the question id
        // even if it is itself null.
        if(entity != null) {
            return entity.getQuestionId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PaperQuestionDetailDb entity) {
        // An entity counts as keyed only when its question id is set; an empty string still counts
        // as a key.
        return entity.getQuestionId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this type may be updated.
        return true;
    }
    
}
