/*
 * Converts wrong-question records between WrongDetail beans and WrongDetailDb database rows, and
 * wraps the wrongDetailDbDao calls used to read, replace, update and delete them. Writes go
 * through toDbList, which turns list fields into JSON strings. Reads go back through
 * toWrongDetails, which parses those strings and copies each nullable numeric column only when it
 * is present. Every database method is synchronized on the one shared instance. replaceAll and
 * updateMaster also lock the object returned by wrongDetailDbDao() while they run their
 * read-then-write steps. updateMaster also shifts the per-semester and per-subject review counters
 * held by WrongSemesterImpl and WrongSubjectImpl.
 */
package com.allalix.hfs.room.student.impl;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.dao.WrongDetailDbDao;
import com.allalix.hfs.room.student.entities.WrongDetailDb;
import com.allalix.hfs.room.utils.GreenDaoUtils;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton with no per-instance state; the static block creates the only object, and callers
 * reach it through instance.
 */
public final class WrongDetailImpl {
    @NotNull
    public static final WrongDetailImpl instance;

    private WrongDetailImpl() {
    }

    @Nullable
    public final List<WrongDetailDb> toDbList(@NotNull String subject, @Nullable List<? extends WrongDetail> beanList) {
        if (beanList != null) {
            List<WrongDetailDb> l = new ArrayList<>();
            Iterator<? extends WrongDetail> iterator = beanList.iterator();

            while(iterator.hasNext()) {
                WrongDetail it = iterator.next();
                WrongDetailDb db = new WrongDetailDb();
                db.setSubject(subject);
                db.setQuestionId(it.getQuestionId());
                db.setSemesterName(it.getSemesterName());
                db.setExamName(it.getExamName());
                db.setExamTime(it.getExamTime());
                // When ListUtils.isEmpty reports the list empty, an empty string is stored instead
                // of JSON. toWrongDetails reads an empty column back as a null list. remark2,
                // xbAnswers and knowledges follow the same rule.
                db.setRemark(ListUtils.isEmpty(it.getRemark()) ? "" : JsonUtils.toJson3(it.getRemark()));
                db.setRemark2(ListUtils.isEmpty(it.getRemark2()) ? "" : JsonUtils.toJson3(it.getRemark2()));
                db.setName(it.getName());
                db.setShortName(it.getShortName());
                db.setScore(it.getScore());
                db.setRealScore(it.getRealScore());
                db.setType(it.getType());
                db.setMyAnswer(it.getMyAnswer());
                db.setAnswer(it.getAnswer());
                // knowledge, notePics, pictures and myAnswerArr are encoded by
                // GreenDaoUtils.toJson rather than JsonUtils, so their stored form for empty input
                // is whatever that helper produces.
                db.setKnowledge(GreenDaoUtils.toJson(it.getKnowledge()));
                db.setMaster(it.getMaster());
                db.setNotePics(GreenDaoUtils.toJson(it.getNotePics()));
                db.setNoteTxt(it.getNoteText());
                db.setClassNum(it.getClassNum());
                db.setClassScore(it.getClassScore());
                db.setClassManFen(it.getClassManfen());
                db.setGradeNum(it.getGradeNum());
                db.setGradeScore(it.getGradeScore());
                db.setGradeManFen(it.getGradeManfen());
                db.setPictures(GreenDaoUtils.toJson(it.getPictures()));
                db.setMyAnswers(GreenDaoUtils.toJson(it.getMyAnswerArr()));
                db.setXbAnswers(ListUtils.isEmpty(it.getXbAnswers()) ? "" : JsonUtils.toJson3(it.getXbAnswers()));
                db.setExamId(it.getExamId());
                db.setExamType(it.getExamType());
                db.setKnowledges(ListUtils.isEmpty(it.getKnowledges()) ? "" : JsonUtils.toJson3(it.getKnowledges()));
                db.setQuestionType(it.getQuestionType());
                db.setNotSelect(it.isNotSelect());
                db.setPaperId(it.getPaperId());
                l.add(db);
            }

            return l;
        } else {
            return null;
        }
    }

    /**
     * Reverse mapping of toDbList, one bean per row in order; a null list gives null.
     */
    public final List<WrongDetail> toWrongDetails(List<WrongDetailDb> dbList) {
        if (dbList != null) {
            List<WrongDetail> l = new ArrayList<>();
            Iterator<WrongDetailDb> iterator = dbList.iterator();

            while(iterator.hasNext()) {
                WrongDetailDb db = iterator.next();
                WrongDetail bean = new WrongDetail();
                bean.setQuestionId(db.getQuestionId());
                bean.setSemesterName(db.getSemesterName());
                bean.setExamName(db.getExamName());
                // Numeric columns are boxed and may be null. A null leaves the bean field at the
                // default WrongDetail gives it, rather than setting zero.
                Number examTime = db.getExamTime();
                if (examTime != null) {
                    bean.setExamTime(examTime.longValue());
                }

                bean.setName(db.getName());
                bean.setShortName(db.getShortName());
                Number score = db.getScore();
                if (score != null) {
                    bean.setScore(score.floatValue());
                }

                Number realScore = db.getRealScore();
                if (realScore != null) {
                    bean.setRealScore(realScore.floatValue());
                }

                Number type = db.getType();
                if (type != null) {
                    bean.setType(type.intValue());
                }

                bean.setMyAnswer(db.getMyAnswer());
                bean.setAnswer(db.getAnswer());
                Number master = db.getMaster();
                if (master != null) {
                    bean.setMaster(master.intValue());
                }

                Number classNum = db.getClassNum();
                if (classNum != null) {
                    bean.setClassNum(classNum.intValue());
                }

                Number classScore = db.getClassScore();
                if (classScore != null) {
                    bean.setClassScore(classScore.floatValue());
                }

                Number classManFen = db.getClassManFen();
                if (classManFen != null) {
                    bean.setClassManfen(classManFen.intValue());
                }

                Number gradeNum = db.getGradeNum();
                if (gradeNum != null) {
                    bean.setGradeNum(gradeNum.intValue());
                }

                Number gradeScore = db.getGradeScore();
                if (gradeScore != null) {
                    bean.setGradeScore(gradeScore.floatValue());
                }

                Number gradeManFen = db.getGradeManFen();
                if (gradeManFen != null) {
                    bean.setGradeManfen(gradeManFen.intValue());
                }

                bean.setKnowledge(GreenDaoUtils.fromJson(db.getKnowledge()));
                bean.setNoteText(db.getNoteTxt());
                bean.setNotePics(GreenDaoUtils.fromJson(db.getNotePics()));
                // One raw List variable holds first the parsed remark list and then the remark2
                // list.
                List remark = null;
                Type listType;
                CharSequence remarkJson = db.getRemark();
                // A null or empty column means no marks, so the bean gets null instead of an empty
                // list.
                if (remarkJson != null && remarkJson.length() != 0) {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so JsonUtils can build MarkInfo elements instead of untyped objects.
                    listType = (new TypeToken<List<? extends MarkInfo>>() {
                    }).getType();
                    remark = (List) JsonUtils.fromJson(db.getRemark(), listType);
                }

                bean.setRemark(remark);
                // Reset before the remark2 step, so that an empty remark2 column yields null
                // instead of the remark list parsed just above.
                remark = null;
                CharSequence remark2Json = db.getRemark2();
                if (remark2Json != null && remark2Json.length() != 0) {
                    listType = (new TypeToken<List<? extends MarkInfoNew>>() {
                    }).getType();
                    remark = (List) JsonUtils.fromJson(db.getRemark2(), listType);
                }

                bean.setRemark2(remark);
                CharSequence pictures = db.getPictures();
                // pictures and myAnswers are parsed with JsonUtils into string lists, and a blank
                // column gives null.
                bean.setPictures(pictures == null || pictures.length() == 0 ? null : (List) JsonUtils.fromJson(db.getPictures(), (new TypeToken<List<? extends String>>() {
                }).getType()));
                CharSequence xbAnswers = db.getXbAnswers();
                // xbAnswers is a list of string lists, so the token describes the nested generic
                // type.
                bean.setXbAnswers(xbAnswers == null || xbAnswers.length() == 0 ? null : (List) JsonUtils.fromJson(db.getXbAnswers(), (new TypeToken<List<? extends List<? extends String>>>() {
                }).getType()));
                CharSequence myAnswers = db.getMyAnswers();
                bean.setMyAnswerArr(myAnswers == null || myAnswers.length() == 0 ? null : (List) JsonUtils.fromJson(db.getMyAnswers(), (new TypeToken<List<? extends String>>() {
                }).getType()));
                bean.setExamId(db.getExamId());
                Number examType = db.getExamType();
                if (examType != null) {
                    bean.setExamType(examType.intValue());
                }

                CharSequence knowledges = db.getKnowledges();
                bean.setKnowledges(knowledges == null || knowledges.length() == 0 ? null : (List) JsonUtils.fromJson(db.getKnowledges(), (new TypeToken<List<? extends WrongDetail.KnowledgeDetail>>() {
                }).getType()));
                Number questionType = db.getQuestionType();
                if (questionType != null) {
                    bean.setQuestionType(questionType.intValue());
                }

                // The column is a nullable Boolean. It is only unboxed when present, because
                // unboxing a null would throw.
                Boolean notSelect = db.getNotSelect();
                if (notSelect != null) {
                    bean.setNotSelect(notSelect);
                }

                bean.setPaperId(db.getPaperId());
                l.add(bean);
            }

            return l;
        } else {
            return null;
        }
    }

    public final synchronized void release() {
    }

    /**
     * Deletes every row in the table, across all subjects.
     */
    public final synchronized void clearAll() {
        StudentDataBase.Companion.getOrCreateDatabase().wrongDetailDbDao().deleteAll();
    }

    @Nullable
    public final synchronized WrongDetail getById(@NotNull String questionId) {
        WrongDetail bean = null;
        if (!(questionId.length() == 0)) {
            WrongDetailDb db = StudentDataBase.Companion.getOrCreateDatabase().wrongDetailDbDao().getByQuestionId(questionId);
            if (db != null) {
                List<WrongDetailDb> dbList = new ArrayList<>();
                dbList.add(db);
                List<WrongDetail> list = instance.toWrongDetails(dbList);
                if (list != null && !list.isEmpty()) {
                    bean = list.get(0);
                }
            }
        }

        return bean;
    }

    /**
     * A null count from the DAO is reported as 0.
     */
    public final synchronized long getCount(@NotNull String subject, @NotNull String examId, int master) {
        Long count = StudentDataBase.Companion.getOrCreateDatabase().wrongDetailDbDao().countByExamSubjectMaster(subject, examId, master);
        return count != null ? count.longValue() : 0L;
    }

    @Nullable
    public final synchronized List<WrongDetail> listBySubject(@NotNull String subject, int master) {
        List<WrongDetailDb> dbList = StudentDataBase.Companion.getOrCreateDatabase().wrongDetailDbDao().getBySubjectAndMaster(subject, master);
        return dbList != null ? instance.toWrongDetails(dbList) : null;
    }

    @Nullable
    public final synchronized List<WrongDetail> listByKey(@NotNull String semester, @NotNull String subject, int master) {
        List<WrongDetailDb> dbList = StudentDataBase.Companion.getOrCreateDatabase().wrongDetailDbDao().getBySubjectMasterSemester(subject, master, semester);
        return dbList != null ? instance.toWrongDetails(dbList) : null;
    }

    @Nullable
    public final synchronized List<WrongDetail> listFiltered(@NotNull String subject, @NotNull String examId, int master) {
        List<WrongDetail> result = null;
        if (!(examId.length() == 0)) {
            List<WrongDetailDb> tmp = StudentDataBase.Companion.getOrCreateDatabase().wrongDetailDbDao().getByExamSubjectMaster(examId, subject, master);
            if (!ListUtils.isEmpty(tmp)) {
                result = toWrongDetails(tmp);
            }
        }

        return result;
    }

    /**
     * The arguments go to the DAO in the same order, and a null count becomes 0.
     */
    public final synchronized long countFiltered(@NotNull String semester, @NotNull String subject, int master) {
        Long count = StudentDataBase.Companion.getOrCreateDatabase().wrongDetailDbDao().countBySemesterSubjectMaster(semester, subject, master);
        return count != null ? count.longValue() : 0L;
    }

    /**
     * Replaces all rows of a subject: it deletes the existing rows and then inserts the converted
     * list. If list is null, the subject ends up with no rows.
     */
    public final synchronized void replaceAll(@NotNull String subject, @Nullable List<? extends WrongDetail> list) {
        StudentDataBase.Companion companion = StudentDataBase.Companion;

        // Holding the DAO object's lock keeps the delete and insert together, relative to other
        // blocks that lock the same object.
        synchronized(companion.getOrCreateDatabase().wrongDetailDbDao()) {
            List<WrongDetailDb> existing = companion.getOrCreateDatabase().wrongDetailDbDao().getBySubject(subject);
            if (existing != null) {
                companion.getOrCreateDatabase().wrongDetailDbDao().deleteList(existing);
            }

            if (list != null) {
                List<WrongDetailDb> dbList = instance.toDbList(subject, list);
                if (dbList != null) {
                    companion.getOrCreateDatabase().wrongDetailDbDao().insertAll(dbList);
                }
            }
        }
    }

    /**
     * Does nothing when no row matches both subject and questionId. Otherwise it saves the new
     * master value and then moves the related counters.
     */
    public final synchronized void updateMaster(@NotNull String questionId, @NotNull String subject, int master) {
        StudentDataBase.Companion companion = StudentDataBase.Companion;

        synchronized(companion.getOrCreateDatabase().wrongDetailDbDao()) {
            WrongDetailDb db = companion.getOrCreateDatabase().wrongDetailDbDao().getBySubjectAndQuestionId(subject, questionId);
            if (db != null) {
                db.setMaster(master);
                companion.getOrCreateDatabase().wrongDetailDbDao().update(db);
                // The semester name is passed on as an empty string when the column is null,
                // because updateReviewNum takes a non-null name.
                String semesterName = db.getSemesterName();
                String semester;
                if (semesterName != null) {
                    semester = semesterName;
                } else {
                    semester = "";
                }

                // Each call moves the semester's reviewNum by one: up when master > 0, down
                // otherwise. Calling it twice with the same value moves the count twice.
                WrongSemesterImpl.instance.updateReviewNum(semester, subject, master);
                WrongSubjectImpl.INSTANCE.updateNoReview(subject, master);
            }
        }
    }

    /**
     * A null or empty questionId is ignored. Otherwise the note text and pictures are both
     * overwritten, so passing null clears the stored text.
     */
    public final synchronized void updateNote(@Nullable String questionId, @Nullable String noteTxt, @Nullable List<String> notePics) {
        if (questionId != null) {
            if (!(questionId.length() == 0)) {
                StudentDataBase.Companion companion = StudentDataBase.Companion;
                WrongDetailDbDao dao = companion.getOrCreateDatabase().wrongDetailDbDao();
                WrongDetailDb dbBean = dao.getByQuestionId(questionId);
                if (dbBean != null) {
                    dbBean.setNoteTxt(noteTxt);
                    dbBean.setNotePics(GreenDaoUtils.toJson(notePics));
                    companion.getOrCreateDatabase().wrongDetailDbDao().update(dbBean);
                }
            }
        }
    }

    /**
     * Deletes every row with the given paperId, in any subject; a null result from the query
     * deletes nothing.
     */
    public final synchronized void deleteByKey(@NotNull String paperId) {
        StudentDataBase.Companion companion = StudentDataBase.Companion;
        List<WrongDetailDb> dbList = companion.getOrCreateDatabase().wrongDetailDbDao().getByPaperId(paperId);
        if (dbList != null) {
            companion.getOrCreateDatabase().wrongDetailDbDao().deleteList(dbList);
        }

    }

    static {
        // Creates the shared instance when the class is first loaded.
        WrongDetailImpl impl = new WrongDetailImpl();
        instance = impl;
    }
}
