/*
 * Mutable answer sheet for a PK, built with the empty constructor and filled through setters: the
 * Answer list, duration, a long id and startTime.
 */
package com.allalix.yxrequest.raise.entity.pk;

import com.allalix.yxrequest.raise.entity.question.Answer;

import java.io.Serializable;
import java.util.List;

public class ResponsePk implements Serializable {
    private List<Answer> answers;
    private long duration;
    /**
     * id is a long here while GeneratePk and JoinPk hold their ids as strings, so a string id has
     * to be parsed before it is passed to setId.
     */
    private long id;
    private long startTime;

    public ResponsePk() {
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
