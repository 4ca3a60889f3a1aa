/*
 * Read-only view of a PK with its questions, organizer, participator names, time span and done
 * flag. practiseType is the one field that can be changed, through setPractiseType.
 */
package com.allalix.yxrequest.raise.entity.pk;

import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.io.Serializable;
import java.util.List;

public class JoinPk implements Serializable {
    private int practiseType;
    private int subject;
    /**
     * Two separate string ids, id and practiceId, are kept; the class does not derive one from the
     * other.
     */
    private String id;
    private String knowledgeName;
    private List<QuestionEntity> questions;
    private String organizer;
    private List<String> participators;
    /**
     * startTime and endTime are longs with no unit or ordering checked here; both read 0 when
     * absent.
     */
    private long startTime;
    private long endTime;
    private boolean isDone;
    private String practiceId;

    public int getPractiseType() {
        return practiseType;
    }

    public void setPractiseType(int practiseType) {
        this.practiseType = practiseType;
    }

    public int getSubject() {
        return subject;
    }

    public String getId() {
        return id;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public List<QuestionEntity> getQuestions() {
        return questions;
    }

    public String getOrganizer() {
        return organizer;
    }

    public List<String> getParticipators() {
        return participators;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isDone() {
        return isDone;
    }

    public String getPracticeId() {
        return practiceId;
    }

}
