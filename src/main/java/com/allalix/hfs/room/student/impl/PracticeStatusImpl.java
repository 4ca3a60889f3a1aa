/*
 * Stores the per-question answer state of a practice as rows keyed by practice id and question id.
 * Responses are mapped to rows and back, and the answers list travels as JSON text. saveResponse
 * works as an upsert: it looks up the existing row for the same practice and question and gives
 * the new row that row's id before inserting it. The find methods return converted responses, and
 * null passes through when nothing is stored.
 */
package com.allalix.hfs.room.student.impl;

import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.PracticeStatusDb;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 答题状况
 */
public final class PracticeStatusImpl {
    @NotNull
    public static final PracticeStatusImpl instance = new PracticeStatusImpl();

    public final synchronized void init() {
    }

    /**
     * The response's id goes into the questionId column. The row's own id is left unset here;
     * saveResponse fills it when a row already exists.
     */
    public final PracticeStatusDb convertResponseToDb(String practiceId, Response response) {
        if (response == null) {
            return null;
        }
        PracticeStatusDb db = new PracticeStatusDb();
        db.setPracticeId(practiceId);
        db.setStartTime(response.getStartTime());
        db.setQuestionId(response.getId());
        db.setDuration(response.getDuration());
        db.setAnswers(JsonUtils.toJson3(response.getAnswers()));
        db.setScore(response.getScore());
        return db;
    }

    /**
     * Null numeric columns are skipped, so those response fields keep their defaults. The answers
     * JSON is parsed back with the same list type it was written from.
     */
    public final Response convertDbToResponse(PracticeStatusDb db) {
        if (db == null) {
            return null;
        }
        Response response = new Response();
        Number startTime = db.getStartTime();
        Number id = db.getQuestionId();
        Number duration = db.getDuration();
        String answersJson = db.getAnswers();
        Number score = db.getScore();
        if (startTime != null) {
            response.setStartTime(startTime.longValue());
        }
        if (id != null) {
            response.setId(id.longValue());
        }
        if (duration != null) {
            response.setDuration(duration.longValue());
        }
        // The TypeToken tells Gson to build a list of Answer elements rather than untyped maps.
        List<Answer> answers = (List<Answer>) JsonUtils.fromJson(answersJson, new TypeToken<List<? extends Answer>>() {
        }.getType());
        response.setAnswers(answers);
        if (score != null) {
            response.setScore(score.floatValue());
        }
        return response;
    }

    /**
     * Unlike the question converter, an empty row list gives an empty list here; only a null list
     * gives null.
     */
    public final List<Response> convertDbListToResponses(List<PracticeStatusDb> list) {
        if (list == null) {
            return null;
        }
        ArrayList<Response> responses = new ArrayList<>();
        for (PracticeStatusDb db : list) {
            Response response = instance.convertDbToResponse(db);
            if (response != null) {
                responses.add(response);
            }
        }
        return responses;
    }

    public final synchronized void deleteAll() {
        StudentDataBase.Companion.getOrCreateDatabase().practiceStatusDbDao().deleteAll();
    }

    @Nullable
    public final synchronized Response findResponse(@NotNull String practiceId, long questionId) {
        PracticeStatusDb db = StudentDataBase.Companion.getOrCreateDatabase().practiceStatusDbDao().getByPracticeAndQuestion(practiceId, questionId);
        // No matching row means db is null, and convertDbToResponse then returns null.
        return instance.convertDbToResponse(db);
    }

    @Nullable
    public final synchronized List<Response> findResponsesByPracticeId(@NotNull String practiceId) {
        List<PracticeStatusDb> list = StudentDataBase.Companion.getOrCreateDatabase().practiceStatusDbDao().getByPracticeId(practiceId);
        return instance.convertDbListToResponses(list);
    }


    /**
     * Takes the instance lock and then the DAO object's monitor. The null check runs only after
     * both locks are held.
     */
    public final synchronized void saveResponse(@NotNull String practiceId, @Nullable Response response) {

        synchronized (StudentDataBase.Companion.getOrCreateDatabase().practiceStatusDbDao()) {
            if (response == null) {
                return;
            }
            // The lookup happens before conversion, using the response id as the question id. For
            // example, response id 42 in practice "p1" finds that practice's row for question 42.
            PracticeStatusDb oldDb = StudentDataBase.Companion.getOrCreateDatabase().practiceStatusDbDao().getByPracticeAndQuestion(practiceId, response.getId());
            PracticeStatusDb db = instance.convertResponseToDb(practiceId, response);
            if (db == null) {
                return;
            }
            if (oldDb != null) {
                // Copying the stored row's primary key means the insert carries the same id as
                // that row.
                db.setId(oldDb.getId());
            }
            StudentDataBase.Companion.getOrCreateDatabase().practiceStatusDbDao().insert(db);
        }
    }
}
