/*
 * Maps the WrongDetailDb entity onto the SQLite table WRONG_DETAIL_DB, which has 36 columns, by
 * extending greenDAO's AbstractDao, which drives every method here. createTable and dropTable
 * manage the schema. The two bindValues methods copy entity fields into a prepared statement for
 * inserts and updates. readKey and the two readEntity methods turn a cursor row back into a key or
 * an entity. updateKeyAfterInsert writes the generated row id back into the entity. One position
 * rule is shared by all of these: property ordinal n is column n in CREATE TABLE, bind parameter
 * n+1, and cursor column offset+n.
 */
package com.allalix.hfs.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.allalix.hfs.greendao.student.WrongDetailDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WRONG_DETAIL_DB".
*/
public class WrongDetailDbDao extends AbstractDao<WrongDetailDb, Long> {

    /**
     * Holds the same table name that createTable and dropTable write out as literals, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "WRONG_DETAIL_DB";

    /**
     * Properties of entity WrongDetailDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes, in order, the ordinal, the Java type, the entity field name, a
         * primary-key flag and the SQL column name. Only id sets the flag, and it maps to the
         * column "_id". The ordinal must equal the column's position in createTable, because the
         * bind and read code depends on that position.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property subject = new Property(1, String.class, "subject", false, "SUBJECT");
        public final static Property questionId = new Property(2, String.class, "questionId", false, "QUESTION_ID");
        public final static Property semesterName = new Property(3, String.class, "semesterName", false, "SEMESTER_NAME");
        public final static Property examName = new Property(4, String.class, "examName", false, "EXAM_NAME");
        /**
         * A Long is stored in an INTEGER column. It is written with bindLong and read with
         * getLong, so its full 64-bit value survives the round trip.
         */
        public final static Property examTime = new Property(5, Long.class, "examTime", false, "EXAM_TIME");
        public final static Property examId = new Property(6, String.class, "examId", false, "EXAM_ID");
        /**
         * An Integer is stored in INTEGER. It is widened to long when bound and narrowed back with
         * getInt when read.
         */
        public final static Property examType = new Property(7, Integer.class, "examType", false, "EXAM_TYPE");
        public final static Property remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property remark2 = new Property(9, String.class, "remark2", false, "REMARK2");
        public final static Property name = new Property(10, String.class, "name", false, "NAME");
        public final static Property shortName = new Property(11, String.class, "shortName", false, "SHORT_NAME");
        /**
         * A Float is stored in a REAL column and widened to double on write. For example, 0.1f is
         * stored as about 0.10000000149, and getFloat narrows it back to 0.1f on read.
         */
        public final static Property score = new Property(12, Float.class, "score", false, "SCORE");
        public final static Property realScore = new Property(13, Float.class, "realScore", false, "REAL_SCORE");
        public final static Property type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property myAnswer = new Property(15, String.class, "myAnswer", false, "MY_ANSWER");
        public final static Property answer = new Property(16, String.class, "answer", false, "ANSWER");
        public final static Property knowledge = new Property(17, String.class, "knowledge", false, "KNOWLEDGE");
        public final static Property knowledges = new Property(18, String.class, "knowledges", false, "KNOWLEDGES");
        public final static Property master = new Property(19, Integer.class, "master", false, "MASTER");
        public final static Property notePics = new Property(20, String.class, "notePics", false, "NOTE_PICS");
        public final static Property noteTxt = new Property(21, String.class, "noteTxt", false, "NOTE_TXT");
        public final static Property classNum = new Property(22, Integer.class, "classNum", false, "CLASS_NUM");
        public final static Property classScore = new Property(23, Float.class, "classScore", false, "CLASS_SCORE");
        public final static Property classManFen = new Property(24, Integer.class, "classManFen", false, "CLASS_MAN_FEN");
        public final static Property gradeNum = new Property(25, Integer.class, "gradeNum", false, "GRADE_NUM");
        public final static Property gradeScore = new Property(26, Float.class, "gradeScore", false, "GRADE_SCORE");
        public final static Property gradeManFen = new Property(27, Integer.class, "gradeManFen", false, "GRADE_MAN_FEN");
        public final static Property pictures = new Property(28, String.class, "pictures", false, "PICTURES");
        public final static Property myAnswers = new Property(29, String.class, "myAnswers", false, "MY_ANSWERS");
        public final static Property xbAnswers = new Property(30, String.class, "xbAnswers", false, "XB_ANSWERS");
        /**
         * A Boolean has no SQLite type of its own, so it is stored as INTEGER 1 or 0, or as NULL
         * when the field is null.
         */
        public final static Property notSelect = new Property(31, Boolean.class, "notSelect", false, "NOT_SELECT");
        public final static Property questionType = new Property(32, Integer.class, "questionType", false, "QUESTION_TYPE");
        public final static Property paperId = new Property(33, String.class, "paperId", false, "PAPER_ID");
        public final static Property paperXbAnsUnlocked = new Property(34, Integer.class, "paperXbAnsUnlocked", false, "PAPER_XB_ANS_UNLOCKED");
        /**
         * The last property, ordinal 35, so the entity has 36 columns. A new property would take
         * ordinal 36, bind index 37 and cursor offset+36.
         */
        public final static Property hideXbAnswer = new Property(35, Boolean.class, "hideXbAnswer", false, "HIDE_XB_ANSWER");
    }


    /**
     * Builds the DAO from a DaoConfig only, so no DaoSession is passed to AbstractDao.
     */
    public WrongDetailDbDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao along with the config.
     */
    public WrongDetailDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on a database that already has the
        // table. Without it, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the column positions used by every bind index and cursor
        // offset below. INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid, so SQLite assigns
        // an id when none is bound and does not reuse ids of deleted rows. All other columns allow
        // NULL, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"WRONG_DETAIL_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SUBJECT\" TEXT," + // 1: subject
                "\"QUESTION_ID\" TEXT," + // 2: questionId
                "\"SEMESTER_NAME\" TEXT," + // 3: semesterName
                "\"EXAM_NAME\" TEXT," + // 4: examName
                "\"EXAM_TIME\" INTEGER," + // 5: examTime
                "\"EXAM_ID\" TEXT," + // 6: examId
                "\"EXAM_TYPE\" INTEGER," + // 7: examType
                "\"REMARK\" TEXT," + // 8: remark
                "\"REMARK2\" TEXT," + // 9: remark2
                "\"NAME\" TEXT," + // 10: name
                "\"SHORT_NAME\" TEXT," + // 11: shortName
                "\"SCORE\" REAL," + // 12: score
                "\"REAL_SCORE\" REAL," + // 13: realScore
                "\"TYPE\" INTEGER," + // 14: type
                "\"MY_ANSWER\" TEXT," + // 15: myAnswer
                "\"ANSWER\" TEXT," + // 16: answer
                "\"KNOWLEDGE\" TEXT," + // 17: knowledge
                "\"KNOWLEDGES\" TEXT," + // 18: knowledges
                "\"MASTER\" INTEGER," + // 19: master
                "\"NOTE_PICS\" TEXT," + // 20: notePics
                "\"NOTE_TXT\" TEXT," + // 21: noteTxt
                "\"CLASS_NUM\" INTEGER," + // 22: classNum
                "\"CLASS_SCORE\" REAL," + // 23: classScore
                "\"CLASS_MAN_FEN\" INTEGER," + // 24: classManFen
                "\"GRADE_NUM\" INTEGER," + // 25: gradeNum
                "\"GRADE_SCORE\" REAL," + // 26: gradeScore
                "\"GRADE_MAN_FEN\" INTEGER," + // 27: gradeManFen
                "\"PICTURES\" TEXT," + // 28: pictures
                "\"MY_ANSWERS\" TEXT," + // 29: myAnswers
                "\"XB_ANSWERS\" TEXT," + // 30: xbAnswers
                "\"NOT_SELECT\" INTEGER," + // 31: notSelect
                "\"QUESTION_TYPE\" INTEGER," + // 32: questionType
                "\"PAPER_ID\" TEXT," + // 33: paperId
                "\"PAPER_XB_ANS_UNLOCKED\" INTEGER," + // 34: paperXbAnsUnlocked
                "\"HIDE_XB_ANSWER\" INTEGER);"); // 35: hideXbAnswer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WRONG_DETAIL_DB\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement for an insert or update. Parameters are 1-based, so the
     * field with ordinal n goes to index n+1. Each null field is skipped, which leaves its
     * parameter as SQL NULL after the clear below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WrongDetailDb entity) {
        // Prepared statements can be reused across entities, and bindings persist until they are
        // cleared. Without this call, a null field would be skipped and would silently keep the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL, and SQLite generates the rowid, which
        // updateKeyAfterInsert then stores in the entity. A non-null id is inserted as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
 
        String semesterName = entity.getSemesterName();
        if (semesterName != null) {
            stmt.bindString(4, semesterName);
        }
 
        String examName = entity.getExamName();
        if (examName != null) {
            stmt.bindString(5, examName);
        }
 
        // Goes to parameter 6 as a 64-bit integer, since examTime has ordinal 5.
        Long examTime = entity.getExamTime();
        if (examTime != null) {
            stmt.bindLong(6, examTime);
        }
 
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(7, examId);
        }
 
        // Integer fields unbox and widen to long because the statement has only a long binder.
        Integer examType = entity.getExamType();
        if (examType != null) {
            stmt.bindLong(8, examType);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String remark2 = entity.getRemark2();
        if (remark2 != null) {
            stmt.bindString(10, remark2);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(12, shortName);
        }
 
        // Float fields widen to double because the statement has only a double binder. The REAL
        // column stores them as doubles.
        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(13, score);
        }
 
        Float realScore = entity.getRealScore();
        if (realScore != null) {
            stmt.bindDouble(14, realScore);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }
 
        String myAnswer = entity.getMyAnswer();
        if (myAnswer != null) {
            stmt.bindString(16, myAnswer);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(17, answer);
        }
 
        String knowledge = entity.getKnowledge();
        if (knowledge != null) {
            stmt.bindString(18, knowledge);
        }
 
        String knowledges = entity.getKnowledges();
        if (knowledges != null) {
            stmt.bindString(19, knowledges);
        }
 
        Integer master = entity.getMaster();
        if (master != null) {
            stmt.bindLong(20, master);
        }
 
        String notePics = entity.getNotePics();
        if (notePics != null) {
            stmt.bindString(21, notePics);
        }
 
        String noteTxt = entity.getNoteTxt();
        if (noteTxt != null) {
            stmt.bindString(22, noteTxt);
        }
 
        Integer classNum = entity.getClassNum();
        if (classNum != null) {
            stmt.bindLong(23, classNum);
        }
 
        Float classScore = entity.getClassScore();
        if (classScore != null) {
            stmt.bindDouble(24, classScore);
        }
 
        Integer classManFen = entity.getClassManFen();
        if (classManFen != null) {
            stmt.bindLong(25, classManFen);
        }
 
        Integer gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindLong(26, gradeNum);
        }
 
        Float gradeScore = entity.getGradeScore();
        if (gradeScore != null) {
            stmt.bindDouble(27, gradeScore);
        }
 
        Integer gradeManFen = entity.getGradeManFen();
        if (gradeManFen != null) {
            stmt.bindLong(28, gradeManFen);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(29, pictures);
        }
 
        String myAnswers = entity.getMyAnswers();
        if (myAnswers != null) {
            stmt.bindString(30, myAnswers);
        }
 
        String xbAnswers = entity.getXbAnswers();
        if (xbAnswers != null) {
            stmt.bindString(31, xbAnswers);
        }
 
        // Booleans are bound as 1L for true and 0L for false. readEntity treats any nonzero value
        // as true.
        Boolean notSelect = entity.getNotSelect();
        if (notSelect != null) {
            stmt.bindLong(32, notSelect ? 1L: 0L);
        }
 
        Integer questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindLong(33, questionType);
        }
 
        String paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindString(34, paperId);
        }
 
        Integer paperXbAnsUnlocked = entity.getPaperXbAnsUnlocked();
        if (paperXbAnsUnlocked != null) {
            stmt.bindLong(35, paperXbAnsUnlocked);
        }
 
        // Index 36 is the last parameter, matching ordinal 35 and the last column of createTable.
        Boolean hideXbAnswer = entity.getHideXbAnswer();
        if (hideXbAnswer != null) {
            stmt.bindLong(36, hideXbAnswer ? 1L: 0L);
        }
    }

    /**
     * Does the same work as the DatabaseStatement version but for Android's SQLiteStatement. Both
     * methods must bind the same fields to the same indexes, or writes would differ depending on
     * which statement type greenDAO uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WrongDetailDb entity) {
        // Clears the previous entity's values so that skipped null fields bind as NULL, as in the
        // other overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
 
        String semesterName = entity.getSemesterName();
        if (semesterName != null) {
            stmt.bindString(4, semesterName);
        }
 
        String examName = entity.getExamName();
        if (examName != null) {
            stmt.bindString(5, examName);
        }
 
        Long examTime = entity.getExamTime();
        if (examTime != null) {
            stmt.bindLong(6, examTime);
        }
 
        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(7, examId);
        }
 
        Integer examType = entity.getExamType();
        if (examType != null) {
            stmt.bindLong(8, examType);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String remark2 = entity.getRemark2();
        if (remark2 != null) {
            stmt.bindString(10, remark2);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(12, shortName);
        }
 
        // Widens score to double for parameter 13, the same as in the other overload.
        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(13, score);
        }
 
        Float realScore = entity.getRealScore();
        if (realScore != null) {
            stmt.bindDouble(14, realScore);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }
 
        String myAnswer = entity.getMyAnswer();
        if (myAnswer != null) {
            stmt.bindString(16, myAnswer);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(17, answer);
        }
 
        String knowledge = entity.getKnowledge();
        if (knowledge != null) {
            stmt.bindString(18, knowledge);
        }
 
        String knowledges = entity.getKnowledges();
        if (knowledges != null) {
            stmt.bindString(19, knowledges);
        }
 
        Integer master = entity.getMaster();
        if (master != null) {
            stmt.bindLong(20, master);
        }
 
        String notePics = entity.getNotePics();
        if (notePics != null) {
            stmt.bindString(21, notePics);
        }
 
        String noteTxt = entity.getNoteTxt();
        if (noteTxt != null) {
            stmt.bindString(22, noteTxt);
        }
 
        Integer classNum = entity.getClassNum();
        if (classNum != null) {
            stmt.bindLong(23, classNum);
        }
 
        Float classScore = entity.getClassScore();
        if (classScore != null) {
            stmt.bindDouble(24, classScore);
        }
 
        Integer classManFen = entity.getClassManFen();
        if (classManFen != null) {
            stmt.bindLong(25, classManFen);
        }
 
        Integer gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindLong(26, gradeNum);
        }
 
        Float gradeScore = entity.getGradeScore();
        if (gradeScore != null) {
            stmt.bindDouble(27, gradeScore);
        }
 
        Integer gradeManFen = entity.getGradeManFen();
        if (gradeManFen != null) {
            stmt.bindLong(28, gradeManFen);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(29, pictures);
        }
 
        String myAnswers = entity.getMyAnswers();
        if (myAnswers != null) {
            stmt.bindString(30, myAnswers);
        }
 
        String xbAnswers = entity.getXbAnswers();
        if (xbAnswers != null) {
            stmt.bindString(31, xbAnswers);
        }
 
        // Stores notSelect as 1 or 0 at parameter 32. A null leaves the parameter NULL, and
        // readEntity reads that back as null, not false.
        Boolean notSelect = entity.getNotSelect();
        if (notSelect != null) {
            stmt.bindLong(32, notSelect ? 1L: 0L);
        }
 
        Integer questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindLong(33, questionType);
        }
 
        String paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindString(34, paperId);
        }
 
        Integer paperXbAnsUnlocked = entity.getPaperXbAnsUnlocked();
        if (paperXbAnsUnlocked != null) {
            stmt.bindLong(35, paperXbAnsUnlocked);
        }
 
        // Parameter 36, hideXbAnswer, is the last binding, matching the DatabaseStatement
        // overload.
        Boolean hideXbAnswer = entity.getHideXbAnswer();
        if (hideXbAnswer != null) {
            stmt.bindLong(36, hideXbAnswer ? 1L: 0L);
        }
    }

    /**
     * Reads only the primary key from column offset+0. The offset lets this row's columns begin
     * partway into a wider cursor. A NULL _id yields null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check comes first because getLong returns 0 for NULL, which would be mistaken
        // for a real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WrongDetailDb readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset+0 through offset+35, passing the values
        // positionally to the constructor, so this order must follow the Properties ordinals. Each
        // column is checked with isNull before it is read, because getInt, getFloat and the other
        // typed getters return 0 for NULL. That check keeps SQL NULL and Java null distinct from a
        // stored zero.
        WrongDetailDb entity = new WrongDetailDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // questionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // semesterName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // examName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // examTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // examId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // examType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shortName
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // score
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // realScore
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // myAnswer
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // answer
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // knowledge
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // knowledges
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // master
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // notePics
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // noteTxt
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // classNum
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // classScore
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // classManFen
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // gradeNum
            cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26), // gradeScore
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // gradeManFen
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // pictures
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // myAnswers
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // xbAnswers
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // notSelect
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // questionType
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // paperId
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // paperXbAnsUnlocked
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0 // hideXbAnswer
        );
        // Returns a new instance on every call. The overload below instead fills an entity that
        // already exists.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WrongDetailDb entity, int offset) {
        // Overwrites every field of an existing entity from the row at the given offset, including
        // setting fields to null where the column is NULL. No field keeps its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSemesterName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExamName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // examTime reads back as a full long, the way it was bound.
        entity.setExamTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setExamId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExamType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShortName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // getFloat narrows the stored REAL value back to float, undoing the widening done in
        // bindValues.
        entity.setScore(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setRealScore(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMyAnswer(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAnswer(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setKnowledge(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setKnowledges(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMaster(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setNotePics(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNoteTxt(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setClassNum(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setClassScore(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setClassManFen(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setGradeNum(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setGradeScore(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setGradeManFen(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setPictures(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMyAnswers(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setXbAnswers(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Any nonzero stored value becomes true. For example, 1 or 2 reads as true, 0 reads as
        // false and NULL reads as null.
        entity.setNotSelect(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setQuestionType(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setPaperId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setPaperXbAnsUnlocked(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        // Same boolean rule for the last column, offset+35, so this setter list ends on the same
        // ordinal as Properties.
        entity.setHideXbAnswer(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WrongDetailDb entity, long rowId) {
        // Copies the rowid that SQLite generated into the entity, so the object holds the same id
        // as its row after an insert. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WrongDetailDb entity) {
        // Returns null both for a null entity and for an entity that has no id yet. A caller
        // cannot tell these two cases apart from the result.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WrongDetailDb entity) {
        // Unlike getKey, this reads the id without a null check, so it needs a non-null entity. It
        // reports whether an id is already set, which tells a persisted entity apart from one
        // whose id SQLite has not yet assigned.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this entity may be updated in place, using
        // the bindValues layout, rather than only inserted.
        return true;
    }
    
}
