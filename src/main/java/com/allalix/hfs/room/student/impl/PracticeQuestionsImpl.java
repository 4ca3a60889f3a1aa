/*
 * Caches practice questions locally as database rows grouped by a practice id, and converts them
 * to and from question entities. The conversion helpers build rows or entities field by field. The
 * nested question object is kept as JSON text: it is written with JsonUtils.toJson3 and read back
 * as a Practice. The synchronized methods on the shared instance wrap the DAO calls.
 * replaceQuestions swaps out a whole practice's question set, and PractiseRecordDbIml calls it
 * whenever it saves a JoinPk or Specific record.
 */
package com.allalix.hfs.room.student.impl;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.PracticeQuestionsDb;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 练习题通用
 */
public final class PracticeQuestionsImpl {
    @NotNull
    public static final PracticeQuestionsImpl instance = new PracticeQuestionsImpl();

    /**
     * The body is empty, so calling this only takes and releases the instance lock.
     */
    public final synchronized void init() {
    }

    /**
     * Returns null for a null entity. The given practiceId is stamped on the row, and that column
     * is how the find and replace methods group rows.
     */
    public final PracticeQuestionsDb convertEntityToDb(String practiceId, QuestionEntity entity) {
        if (entity == null) {
            return null;
        }
        PracticeQuestionsDb db = new PracticeQuestionsDb();
        db.setQuestionObj(JsonUtils.toJson3(entity.getQuestionObj()));
        db.setKnowledgeId(entity.getKnowledgeId());
        db.setKnowledgeName(entity.getKnowledgeName());
        db.setQuestionId(entity.getQuestionId());
        db.setDifficulty(entity.getDifficulty());
        db.setType(entity.getType());
        db.setLevelAfter(entity.getLevelAfter());
        db.setLevelBefore(entity.getLevelBefore());
        db.setPracticeId(practiceId);
        return db;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Null elements are dropped, so
     * three entities with one null give two rows.
     */
    public final List<PracticeQuestionsDb> convertEntitiesToDb(String practiceId, List<? extends QuestionEntity> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<PracticeQuestionsDb> pracDbList = new ArrayList<>();
        for (QuestionEntity entity : list) {
            PracticeQuestionsDb db = instance.convertEntityToDb(practiceId , entity);
            if (db != null) {
                pracDbList.add(db);
            }
        }
        return pracDbList;
    }

    /**
     * Columns are read as Number, so a null column leaves the entity field at its default instead
     * of failing on unboxing. knowledgeName and type are copied even when null.
     */
    @Nullable
    public final QuestionEntity convertDbToEntity(@Nullable PracticeQuestionsDb db) {
        if (db == null) {
            return null;
        }
        QuestionEntity entity = new QuestionEntity();
        Number knowledgeId = db.getKnowledgeId();
        String knowledgeName = db.getKnowledgeName();
        Number questionId = db.getQuestionId();
        Number difficulty = db.getDifficulty();
        Number levelAfter = db.getLevelAfter();
        Number levelBefore = db.getLevelBefore();
        String type = db.getType();
        String questionObjJson = db.getQuestionObj();
        if (knowledgeId != null) {
            entity.setKnowledgeId(knowledgeId.longValue());
        }
        entity.setKnowledgeName(knowledgeName);
        if (questionId != null) {
            entity.setQuestionId(questionId.longValue());
        }
        if (difficulty != null) {
            entity.setDifficulty(difficulty.intValue());
        }
        if (levelAfter != null) {
            entity.setLevelAfter(levelAfter.intValue());
        }
        if (levelBefore != null) {
            entity.setLevelBefore(levelBefore.intValue());
        }
        entity.setType(type);
        // The anonymous TypeToken subclass gives Gson the Practice type to parse the stored JSON
        // into.
        Practice questionObj = (Practice) JsonUtils.fromJson(questionObjJson, new TypeToken<Practice>() {
        }.getType());
        entity.setQuestionObj(questionObj);
        return entity;
    }

    /**
     * Null or empty input returns null through ListUtils.isEmpty, so the later list != null check
     * never sees a null list. Rows that convert to null are skipped.
     */
    public final ArrayList<QuestionEntity> convertDbListToEntities(List<PracticeQuestionsDb> list) {
        if (ListUtils.isEmpty(list)) {
            return null;
        }
        ArrayList<QuestionEntity> entities = new ArrayList<>();
        if (list != null) {
            for (PracticeQuestionsDb db : list) {
                QuestionEntity entity = instance.convertDbToEntity(db);
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

    public final synchronized void deleteAll() {
        StudentDataBase.Companion.getOrCreateDatabase().practiceQuestionsDbDao().deleteAll();
    }

    @Nullable
    public final synchronized QuestionEntity findQuestion(@NotNull String practiceId, long questionId) {
        // Several rows may share a practice and question id; only the first one returned is
        // converted.
        List<PracticeQuestionsDb> list = StudentDataBase.Companion.getOrCreateDatabase().practiceQuestionsDbDao().getByPracticeIdAndQuestionId(practiceId, questionId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return instance.convertDbToEntity(list.get(0));
    }

    @Nullable
    public final synchronized ArrayList<QuestionEntity> findQuestionsByPracticeId(@NotNull String practiceId) {
        List<PracticeQuestionsDb> list = StudentDataBase.Companion.getOrCreateDatabase().practiceQuestionsDbDao().getByPracticeId(practiceId);
        // A non-null but empty query result also comes back as null, because
        // convertDbListToEntities returns null for an empty list.
        return list != null ? instance.convertDbListToEntities(list) : null;
    }

    /**
     * A null practiceId makes this a no-op. The practice's old rows are deleted before the new
     * ones are inserted, so a null or empty list just clears the practice. Holding the instance
     * lock keeps other calls on this class from running between the delete and the insert.
     */
    public final synchronized void replaceQuestions(@Nullable String practiceId, @Nullable List<? extends QuestionEntity> list) {
        if (practiceId == null) {
            return;
        }
        List<PracticeQuestionsDb> pracList = StudentDataBase.Companion.getOrCreateDatabase().practiceQuestionsDbDao().getByPracticeId(practiceId);
        if (pracList != null) {
            StudentDataBase.Companion.getOrCreateDatabase().practiceQuestionsDbDao().deleteList(pracList);
        }
        if (!ListUtils.isEmpty(list)) {
            List<PracticeQuestionsDb> questionsDbList = instance.convertEntitiesToDb(practiceId, list);
            if (questionsDbList != null) {
                StudentDataBase.Companion.getOrCreateDatabase().practiceQuestionsDbDao().insertAll(questionsDbList);
            }
        }

    }
}
