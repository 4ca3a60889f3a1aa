/*
 * Keeps local records of practice entries such as papers and zones as PractiseRecordDb rows. The
 * rows come from three sources: PractiseRecord lists, a JoinPk, or a Specific. Each source has its
 * own converter, and convertDbToRecord maps rows back to PractiseRecord. saveJoinPk and
 * saveSpecific insert the record and then call PracticeQuestionsImpl.replaceQuestions for the same
 * practice id, so the record and its questions are written together. That call takes
 * PracticeQuestionsImpl's lock while this instance's lock is still held. The remaining methods
 * delete or look up rows by type, practice id or all at once.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.PractiseRecordDb;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.question.Specific;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 试卷，专区等练习入口
 */
public final class PractiseRecordDbIml {
    @NotNull
    public static final PractiseRecordDbIml instance = new PractiseRecordDbIml();

    public final synchronized void init() {
    }

    /**
     * Copies every field one to one. The avatar is read with getTeacherAvater and stored with
     * setTeacherAvatar.
     */
    public final PractiseRecordDb convertRecordToDb(PractiseRecord record) {
        if (record == null) {
            return null;
        }

        PractiseRecordDb db = new PractiseRecordDb();
        db.setSubject(record.getSubject());
        db.setContent(record.getContent());
        db.setCorrectStatus(record.getCorrectStatus());
        db.setKnowledgeName(record.getKnowledgeName());
        db.setDeadline(record.getDeadline());
        db.setPayStatus(record.getPayStatus());
        db.setPracticeId(record.getPracticeId());
        db.setPractiseType(record.getPractiseType());
        db.setRightCount(record.getRightCount());
        db.setSubmitStatus(record.getSubmitStatus());
        db.setTeacherId(record.getTeacherId());
        db.setTeacherName(record.getTeacherName());
        db.setTeacherAvatar(record.getTeacherAvater());
        db.setTime(record.getTime());
        db.setTotalCount(record.getTotalCount());
        return db;
    }

    /**
     * A JoinPk supplies only subject, id, type and knowledge name. The status and count fields get
     * fixed defaults, and time is the moment of saving in epoch milliseconds. Teacher fields and
     * the deadline stay unset.
     */
    public final PractiseRecordDb convertJoinPkToDb(JoinPk joinPk) {
        if (joinPk == null) {
            return null;
        }
        PractiseRecordDb db = new PractiseRecordDb();
        db.setSubject(joinPk.getSubject());
        db.setPracticeId(joinPk.getId());
        db.setPractiseType(joinPk.getPractiseType());
        db.setKnowledgeName(joinPk.getKnowledgeName());
        //以下字段填默认值
        db.setContent("");
        db.setCorrectStatus(-1);
        db.setPayStatus(-1);
        db.setRightCount(-1);
        db.setSubmitStatus(-1);
        db.setTime(System.currentTimeMillis());
        db.setTotalCount(0);
        return db;
    }

    /**
     * Teacher fields and the deadline are not set from a Specific. The other fields are copied,
     * except that the type is normalized.
     */
    public final PractiseRecordDb convertSpecificToDb(Specific specific) {
        if (specific == null) {
            return null;
        }
        PractiseRecordDb db = new PractiseRecordDb();
        db.setSubject(specific.getSubject());
        db.setContent(specific.getContent());
        db.setCorrectStatus(specific.getCorrectStatus());
        db.setPayStatus(specific.getPayStatus());
        db.setPracticeId(specific.getPracticeId());
        //practiseType 小于0时按1处理
        int type = specific.getPractiseType() < 0 ? 1 : specific.getPractiseType();
        db.setPractiseType(type);
        db.setRightCount(specific.getRightCount());
        db.setSubmitStatus(specific.getSubmitStatus());
        db.setTime(specific.getTime());
        db.setTotalCount(specific.getTotalCount());
        db.setKnowledgeName(specific.getKnowledgeName());
        return db;
    }


    /**
     * Null or empty input returns null; null records are skipped.
     */
    public final List<PractiseRecordDb> convertRecordsToDb(List<? extends PractiseRecord> records) {
        if (ListUtils.isEmpty(records)) {
            return null;
        }
        List<PractiseRecordDb> recordDbs = new ArrayList<>();
        if (records != null) {
            for (PractiseRecord record : records) {
                PractiseRecordDb db = instance.convertRecordToDb(record);
                if (db != null) {
                    recordDbs.add(db);
                }
            }
        }
        return recordDbs;
    }

    /**
     * Each null column leaves that record field at its default, except deadline: it is always set,
     * and becomes 0 when the column is null.
     */
    public final PractiseRecord convertDbToRecord(PractiseRecordDb db) {
        if (db == null) {
            return null;
        }
        PractiseRecord record = new PractiseRecord();

        Number subject = db.getSubject();
        String teacherId = db.getTeacherId();
        String teacherName = db.getTeacherName();
        String teacherAvatar = db.getTeacherAvatar();
        String content = db.getContent();
        Number correctStatus = db.getCorrectStatus();
        String knowledgeName = db.getKnowledgeName();
        Number deadline = db.getDeadline();
        Number payStatus = db.getPayStatus();
        String practiceId = db.getPracticeId();
        Number practiseType = db.getPractiseType();
        Number rightCount = db.getRightCount();
        Number submitStatus = db.getSubmitStatus();
        Number time = db.getTime();
        Number totalCount = db.getTotalCount();
        if (subject != null) {
            record.setSubject(subject.intValue());
        }
        if (teacherId != null) {
            record.setTeacherId(teacherId);
        }
        if (teacherName != null) {
            record.setTeacherName(teacherName);
        }
        if (teacherAvatar != null) {
            record.setTeacherAvater(teacherAvatar);
        }
        if (content != null) {
            record.setContent(content);
        }
        if (correctStatus != null) {
            record.setCorrectStatus(correctStatus.intValue());
        }
        if (knowledgeName != null) {
            record.setKnowledgeName(knowledgeName);
        }
        // A null deadline column becomes 0L; 1700 stays 1700L.
        long ddl = deadline == null ? 0L : deadline.longValue();
        record.setDeadline(ddl);
        if (payStatus != null) {
            record.setPayStatus(payStatus.intValue());
        }
        if (practiceId != null) {
            record.setPracticeId(practiceId);
        }
        if (practiseType != null) {
            record.setPractiseType(practiseType.intValue());
        }
        if (rightCount != null) {
            record.setRightCount(rightCount.intValue());
        }
        if (submitStatus != null) {
            record.setSubmitStatus(submitStatus.intValue());
        }
        if (time != null) {
            record.setTime(time.longValue());
        }
        if (totalCount != null) {
            record.setTotalCount(totalCount.intValue());
        }
        return record;
    }

    public final synchronized void deleteAll() {
        StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().deleteAll();
    }

    /**
     * A null type is a no-op; otherwise the DAO deletes every row of that type.
     */
    public final synchronized void deleteRecordsByType(@Nullable Integer type) {
        if (type == null) {
            return;
        }
        StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().deleteByType(type);
    }

    /**
     * A null id is a no-op; otherwise the value is passed to the DAO's deleteBySubject.
     */
    public final synchronized void deleteRecordById(@Nullable Integer id) {
        if (id == null) {
            return;
        }
        StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().deleteBySubject(id);
    }

    @Nullable
    public final synchronized PractiseRecord findRecordByPracticeId(@Nullable String practiceId) {
        if (practiceId != null) {
            List<PractiseRecordDb> list = StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().getByPracticeId(practiceId);
            if (list == null || ListUtils.isEmpty(list)) {
                return null;
            }
            return instance.convertDbToRecord(list.get(0));
        }
        return null;
    }

    @Nullable
    public final synchronized List<PractiseRecord> findRecordsByType(int type) {
        List<PractiseRecordDb> list = StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().getByType(type);
        // records is null exactly when the query gives null or an empty list, so an empty result
        // returns null rather than an empty list. The inner null check only guards that case.
        List<PractiseRecord> records = ListUtils.isEmpty(list) ? null : new ArrayList<>();
        if (list != null) {
            for (PractiseRecordDb db : list) {
                PractiseRecord record = instance.convertDbToRecord(db);
                if (record != null) {
                    if (records != null) {
                        records.add(record);
                    }
                }
            }
        }

        return records;
    }

    /**
     * Rows are inserted one at a time under this lock. How an existing practice id is handled
     * depends on the DAO's insert.
     */
    public final synchronized void saveRecords(@Nullable List<? extends PractiseRecord> records) {
        if (ListUtils.isEmpty(records)) {
            return;
        }

        List<PractiseRecordDb> list = convertRecordsToDb(records);
        if (list != null) {
            for (PractiseRecordDb db : list) {
                StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().insert(db);
            }
        }
    }

    /**
     * The record is inserted before the questions are replaced. A JoinPk without questions
     * therefore still removes any questions stored under its id.
     */
    public final synchronized void saveJoinPk(@Nullable JoinPk joinPk) {
        if (joinPk == null) {
            return;
        }
        PractiseRecordDb recordDb = instance.convertJoinPkToDb(joinPk);
        if (recordDb != null) {
            StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().insert(recordDb);
        }
        //记录同时保存习题
        PracticeQuestionsImpl.instance.replaceQuestions(joinPk.getId(), joinPk.getQuestions());
    }

    /**
     * Works like saveJoinPk, keyed by getPracticeId. When that id is null, replaceQuestions
     * returns early and only the record is inserted.
     */
    public final synchronized void saveSpecific(@Nullable Specific specific) {
        if (specific == null) {
            return;
        }
        PractiseRecordDb recordDb = instance.convertSpecificToDb(specific);
        if (recordDb != null) {
            StudentDataBase.Companion.getOrCreateDatabase().practiseRecordDbDao().insert(recordDb);
        }
        //记录同时保存习题
        PracticeQuestionsImpl.instance.replaceQuestions(specific.getPracticeId(), specific.getQuestions());
    }

}
