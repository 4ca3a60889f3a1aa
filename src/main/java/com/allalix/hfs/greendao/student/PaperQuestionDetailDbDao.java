/*
 * Maps PaperQuestionDetailDb to the SQLite table PAPER_QUESTION_DETAIL_DB through greenDAO's
 * AbstractDao, with the String questionId as the key. createTable and dropTable manage the schema,
 * and Properties exposes each column's ordinal and name for queries. bindValues turns an entity
 * into statement parameters, and the readEntity methods turn a cursor row back into an entity.
 * Four orderings must agree: the Properties ordinal, the CREATE TABLE column order, the bind index
 * (ordinal + 1) and the cursor offset (ordinal). Booleans are stored as INTEGER 0/1, Floats as
 * REAL, and null fields as SQL NULL.
 */
package com.allalix.hfs.greendao.student;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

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
     * The SQL in createTable and dropTable repeats this name as a literal, so renaming the table
     * means editing those strings as well.
     */
    public static final String TABLENAME = "PAPER_QUESTION_DETAIL_DB";

    /**
     * Properties of entity PaperQuestionDetailDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are the column ordinal, the Java type, the entity field name, a
         * primary-key flag and the SQL column name. The ordinal must equal this column's position
         * in CREATE TABLE and its cursor offset in readEntity.
         */
        public final static Property ExamId = new Property(0, String.class, "examId", false, "EXAM_ID");
        public final static Property PaperId = new Property(1, String.class, "paperId", false, "PAPER_ID");
        /**
         * This is the only property whose primary-key flag is true, matching the PRIMARY KEY
         * constraint on QUESTION_ID and the key returned by getKey.
         */
        public final static Property QuestionId = new Property(2, String.class, "questionId", true, "QUESTION_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Score = new Property(4, Float.class, "score", false, "SCORE");
        public final static Property Manfen = new Property(5, Float.class, "manfen", false, "MANFEN");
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


    public PaperQuestionDetailDbDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao. The DAO itself does nothing else with it.
     */
    public PaperQuestionDetailDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space lets the fragment drop directly between "CREATE TABLE " and the
        // quoted table name. With false, creating a table that already exists makes SQLite raise
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the Java types: TEXT for String, REAL for Float, and INTEGER for
        // Integer and Boolean. Only QUESTION_ID carries a constraint, so every other column
        // accepts NULL.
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
        // With ifExists false, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAPER_QUESTION_DETAIL_DB\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement for one entity. Parameter indexes are the property
     * ordinal plus one because SQL parameters are 1-based; for example, questionId has ordinal 2
     * and binds to parameter 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PaperQuestionDetailDb entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value in those slots instead of NULL.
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
            // The Float is widened to double for binding, and readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(5, score);
        }
 
        Float manfen = entity.getManfen();
        if (manfen != null) {
            stmt.bindDouble(6, manfen);
        }
 
        Boolean notSelect = entity.getNotSelect();
        if (notSelect != null) {
            // true becomes 1 and false becomes 0. readEntity decodes any nonzero value as true.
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
            // Index 24 is the last parameter and matches hideXbAnswer's ordinal 23 plus one.
            stmt.bindLong(24, hideXbAnswer ? 1L: 0L);
        }
    }

    /**
     * Same mapping for Android's own SQLiteStatement type. Both overloads must stay identical, or
     * an entity would be written differently depending on which statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PaperQuestionDetailDb entity) {
        // As in the other overload, clearing leaves skipped null fields bound as NULL rather than
        // as stale values.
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
            stmt.bindLong(24, hideXbAnswer ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key lives at offset + 2 because questionId is ordinal 2. The offset lets this
        // entity's columns start partway through a wider cursor row, such as a join.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public PaperQuestionDetailDb readEntity(Cursor cursor, int offset) {
        // Builds the entity through the 24-argument constructor, reading column offset+i for
        // ordinal i. Each column is checked with isNull first so that NULL becomes null instead of
        // the cursor's default value. Booleans decode as getShort(...) != 0, so a stored 1 reads
        // as true and 0 reads as false.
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
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PaperQuestionDetailDb entity, int offset) {
        // Overwrites every field of an existing instance, including the key, and sets fields to
        // null where the column is NULL, so no values from the instance's earlier state survive.
        entity.setExamId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPaperId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setManfen(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        // Decodes the same way as the constructor path: any nonzero short is true.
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
        entity.setHideXbAnswer(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PaperQuestionDetailDb entity, long rowId) {
        // Ignores the SQLite rowId and returns questionId, because the key is the text column
        // rather than the row id. Insert therefore never assigns a key.
        return entity.getQuestionId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PaperQuestionDetailDb entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getQuestionId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true means entities of this type may be updated and refreshed in place through
        // the DAO.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(PaperQuestionDetailDb entity) {
        // An entity whose questionId is null counts as having no key.
        return entity.getQuestionId() != null;
    }

}
