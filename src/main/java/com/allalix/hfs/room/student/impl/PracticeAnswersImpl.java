/*
 * Stores and restores practice answer analyses: each AnalysisEntity becomes a PracticeAnswersDb
 * row for one practice id and question id, with the answers and the answer object kept as JSON.
 * saveAnalysisEntities either updates rows that already exist question by question (mode 0) or
 * replaces all of the practice's rows (any other mode). Loading turns rows back into entities and
 * fills each answer object's block types and stems from the matching question held by
 * PracticeQuestionsImpl. The save and response-update methods lock both the singleton and the DAO
 * object.
 */
package com.allalix.hfs.room.student.impl;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.PracticeAnswersDb;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 存储练习题的答案
 */
public final class PracticeAnswersImpl {

    @NotNull
    public static final PracticeAnswersImpl INSTANCE = new PracticeAnswersImpl();

    /**
     * Empty body; calling it only takes and releases the singleton's monitor.
     */
    public final synchronized void init() {
    }

    /**
     * In mode 0 only questions that already have a stored row are updated; entities without a row
     * are dropped, and a null list does nothing. Any other mode first deletes every row of the
     * practice and then inserts fresh rows, so a null or empty list leaves the practice with no
     * stored answers.
     */
    public final synchronized void saveAnalysisEntities(
        boolean isExercise,
        @NotNull String practiceId,
        @Nullable List<? extends AnalysisEntity> analysisEntities,
        int mode) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao()){
            if (mode == 0) {
                if (analysisEntities == null) {
                    return;
                }
                for (AnalysisEntity entity : analysisEntities) {
                    List<PracticeAnswersDb> practiceAnswersDbs = StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().getByPracticeIdAndQuestionId(practiceId, entity.getQuestionId());
                    if (!ListUtils.isEmpty(practiceAnswersDbs)) {
                        // When several rows match one question, only the first returned row is
                        // updated.
                        PracticeAnswersDb db = practiceAnswersDbs.get(0);
                        PracticeAnswersDb practiceAnswersDb = PracticeAnswersImpl.INSTANCE.updateAnswersDb(isExercise, practiceId, entity, db);
                        if (practiceAnswersDb != null) {
                            // updateAnswersDb mutates db in place and returns that same object, so
                            // inserting db writes the updated values.
                            StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().insert(db);
                        }
                    }
                }
            }else {
                List<PracticeAnswersDb> practiceAnswersDbs = StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().getByPracticeId(practiceId);
                if (practiceAnswersDbs != null) {
                    StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().delete(practiceAnswersDbs);
                }

                if (!ListUtils.isEmpty(analysisEntities)) {
                    List<PracticeAnswersDb> answersDbs = PracticeAnswersImpl.INSTANCE.toAnswersDbList(
                            isExercise, practiceId, analysisEntities);
                    if (answersDbs != null) {
                        StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().insertAll(answersDbs);
                    }
                }
            }
        }
    }

    /**
     * Overwrites an existing row from the entity. Unlike toAnswersDb it leaves questionAnswerObj
     * as stored and keeps the old knowledge name when the new one is null. The isExercise flag is
     * written into the correct column.
     */
    public final PracticeAnswersDb updateAnswersDb(
        boolean isExercise,
        String practiceId,
        AnalysisEntity entity,
        PracticeAnswersDb dbEntity) {

        if (entity == null) {
            return null;
        }

        dbEntity.setKnowledgeId(entity.getKnowledgeId());
        String knowledgeName = entity.getKnowledgeName();
        if (knowledgeName != null){
            dbEntity.setKnowledgeName(knowledgeName);
        }

        dbEntity.setQuestionId(entity.getQuestionId());
        dbEntity.setDifficulty(Integer.valueOf(entity.getDifficulty()));
        dbEntity.setType(entity.getType());
        dbEntity.setPracticeId(practiceId);
        dbEntity.setLevelBefore(Integer.valueOf(entity.getLevelBefore()));
        dbEntity.setLevelAfter(Integer.valueOf(entity.getLevelAfter()));
        dbEntity.setScore(Float.valueOf(entity.getScore()));
        dbEntity.setAnswers(JsonUtils.toJson3(entity.getAnswers()));
        dbEntity.setCorrect(Boolean.valueOf(isExercise));
        return dbEntity;
    }

    /**
     * Builds a new row, including the JSON of questionAnswerObj that toAnalysisEntity later parses
     * back as a Practice; the correct column receives isExercise, not a grading result.
     */
    public final PracticeAnswersDb toAnswersDb(
        boolean isExercise,
        String practiceId,
        AnalysisEntity entity) {

        if (entity == null) {
            return null;
        }

        PracticeAnswersDb dbEntity = new PracticeAnswersDb();
        dbEntity.setQuestionAnswerObj(JsonUtils.toJson3(entity.getQuestionAnswerObj()));
        dbEntity.setKnowledgeId(entity.getKnowledgeId());
        dbEntity.setKnowledgeName(entity.getKnowledgeName());
        dbEntity.setQuestionId(entity.getQuestionId());
        dbEntity.setDifficulty(Integer.valueOf(entity.getDifficulty()));
        dbEntity.setType(entity.getType());
        dbEntity.setPracticeId(practiceId);
        dbEntity.setLevelBefore(Integer.valueOf(entity.getLevelBefore()));
        dbEntity.setLevelAfter(Integer.valueOf(entity.getLevelAfter()));
        dbEntity.setScore(Float.valueOf(entity.getScore()));
        dbEntity.setAnswers(JsonUtils.toJson3(entity.getAnswers()));
        dbEntity.setCorrect(Boolean.valueOf(isExercise));
        return dbEntity;
    }

    /**
     * Returns null for null or empty input; null entities are skipped, so the output can be
     * shorter than the input.
     */
    public final List<PracticeAnswersDb> toAnswersDbList(
        boolean isExercise,
        String practiceId,
        List<? extends AnalysisEntity> analysisEntities) {
        if (ListUtils.isEmpty(analysisEntities)) {
            return null;
        }
        ArrayList<PracticeAnswersDb> answersDbs = new ArrayList<>();
        if (analysisEntities != null) {
            for (AnalysisEntity entity : analysisEntities) {
                PracticeAnswersDb practiceAnswersDb = PracticeAnswersImpl.INSTANCE.toAnswersDb(isExercise, practiceId, entity);
                if (practiceAnswersDb != null) {
                    answersDbs.add(practiceAnswersDb);
                }
            }
        }
        return answersDbs;
    }

    /**
     * All rows of the practice converted through toAnalysisEntities; null when none are stored.
     */
    @Nullable
    public final synchronized ArrayList<AnalysisEntity> loadPracticeAnswers(
        @NotNull String practiceId) {

        List<PracticeAnswersDb> list = StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().getByPracticeId(practiceId);
        ArrayList<AnalysisEntity> entities = PracticeAnswersImpl.INSTANCE.toAnalysisEntities(
                list);
        return entities;
    }

    public final ArrayList<AnalysisEntity> toAnalysisEntities(
        List<PracticeAnswersDb> practiceAnswersDbs) {
        if (ListUtils.isEmpty(practiceAnswersDbs)) {
            return null;
        }
        ArrayList<AnalysisEntity> analysisEntities = new ArrayList<>();
        for (PracticeAnswersDb entity : practiceAnswersDbs) {
            AnalysisEntity item = PracticeAnswersImpl.INSTANCE.toAnalysisEntity(entity);
            if (item != null) {
                analysisEntities.add(item);
            }
        }

        return analysisEntities;
    }

    /**
     * Numeric columns are copied only when non-null. The stored answer object is parsed as a
     * Practice, and when PracticeQuestionsImpl holds the question with a question object, that
     * question's block types and stems replace the ones parsed here. The practice id and question
     * id of the row must both be non-null, or Objects.requireNonNull throws before the lookup.
     */
    public final AnalysisEntity toAnalysisEntity(PracticeAnswersDb practiceAnswersDb) {
        if (practiceAnswersDb == null) {
            return null;
        }
        AnalysisEntity analysisEntity = new AnalysisEntity();
        Number knowledgeId = practiceAnswersDb.getKnowledgeId();
        if (knowledgeId != null){
            analysisEntity.setKnowledgeId(knowledgeId.longValue());
        }
        analysisEntity.setKnowledgeName(practiceAnswersDb.getKnowledgeName());
        Number questionId = practiceAnswersDb.getQuestionId();
        if(questionId != null){
            analysisEntity.setQuestionId(questionId.longValue());
        }
        Number difficulty = practiceAnswersDb.getDifficulty();
        if (difficulty != null){
            analysisEntity.setDifficulty(difficulty.intValue());
        }
        Number levelAfter = practiceAnswersDb.getLevelAfter();
        if (levelAfter != null){
            analysisEntity.setLevelAfter(levelAfter.intValue());
        }
        Number levelBefore = practiceAnswersDb.getLevelBefore();
        if (levelBefore != null){
            analysisEntity.setLevelBefore(levelBefore.intValue());
        }

        analysisEntity.setType(practiceAnswersDb.getType());

        Practice practice = (Practice) JsonUtils.fromJson(practiceAnswersDb.getQuestionAnswerObj(),
                new TypeToken<Practice>() {}.getType());

        QuestionEntity questionEntity = PracticeQuestionsImpl.instance.findQuestion(Objects.requireNonNull(practiceAnswersDb.getPracticeId()), Objects.requireNonNull(practiceAnswersDb.getQuestionId()));
        if (questionEntity != null && questionEntity.getQuestionObj() != null){
            practice.getBlocks().setTypes(questionEntity.getQuestionObj().getBlocks().getTypes());
            practice.getBlocks().setStems(questionEntity.getQuestionObj().getBlocks().getStems());
        }

        analysisEntity.setQuestionAnswerObj(practice);
        Float score = practiceAnswersDb.getScore();
        score.floatValue();
        analysisEntity.setScore(score);
        List<Answer> answers = (List<Answer>)JsonUtils.fromJson(practiceAnswersDb.getAnswers(),
                new TypeToken<List<? extends Answer>>() {}.getType());
        analysisEntity.setAnswers(answers);
        // This column holds the isExercise flag passed in at save time, so the entity's correct
        // flag mirrors that flag rather than a check made here.
        Boolean isCorrect = practiceAnswersDb.isCorrect();
        if (isCorrect != null){
            analysisEntity.setCorrect(isCorrect.booleanValue());

        }
        return analysisEntity;
    }

    /**
     * Rows chosen by getByPracticeIdAndScore with the score 1.0F, converted in order; null when
     * none match.
     */
    @Nullable
    public final synchronized ArrayList<AnalysisEntity> loadAnalysisEntities(
            @NotNull String practiceId) {
        ArrayList<AnalysisEntity> entities = PracticeAnswersImpl.INSTANCE.toAnalysisEntities(StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().getByPracticeIdAndScore(practiceId,1.0F));
        return entities;
    }

    /**
     * Converts the first row stored for the practice and question, or returns null when there is
     * none.
     */
    @Nullable
    public final synchronized AnalysisEntity loadAnalysisEntity(
            @NotNull String practiceId, long questionId) {
        List<PracticeAnswersDb> practiceAnswersDbs = StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().getByPracticeIdAndQuestionId(practiceId,questionId);
        AnalysisEntity entities = null;
        if (!ListUtils.isEmpty(practiceAnswersDbs)) {
            entities = PracticeAnswersImpl.INSTANCE.toAnalysisEntity(practiceAnswersDbs.get(0));
        }
        return entities;
    }

    /**
     * Overwrites only the answers and the score of the first row matching the response id; the
     * correct flag and the other columns keep their values. A null response or a question with no
     * stored row changes nothing.
     */
    public final synchronized void updateAnswerFromResponse(
            @NotNull String practiceId, @Nullable Response response) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao()){
            if (response == null) return;
            List<PracticeAnswersDb> practiceAnswersDbs = StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().getByPracticeIdAndQuestionId(practiceId,response.getId());
            if (!ListUtils.isEmpty(practiceAnswersDbs)) {
                PracticeAnswersDb db = practiceAnswersDbs.get(0);
                db.setAnswers(JsonUtils.toJson3(response.getAnswers()));
                db.setScore(response.getScore());
                StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().insert(db);
                return;
            }
        }
    }

    /**
     * Deletes the answer rows of every practice at once; unlike the save methods it does not also
     * lock the DAO object.
     */
    public final synchronized void clearAll() {
        StudentDataBase.Companion.getOrCreateDatabase().practiceAnswersDbDao().deleteAll();
    }
}
