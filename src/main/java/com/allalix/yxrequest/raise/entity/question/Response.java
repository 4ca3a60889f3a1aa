/*
 * Mutable record of one answered question, built with the empty constructor and filled field by
 * field through setters.
 */
package com.allalix.yxrequest.raise.entity.question;

import java.io.Serializable;
import java.util.List;

public class Response implements Serializable {
    private long id;
    /**
     * Holds Answer objects by reference; the list is stored and returned without copying.
     */
    private List<Answer> answers;
    /**
     * Float score with no range check; it reads 0f when never set.
     */
    private float score;
    private long startTime;
    private long duration;

    public Response() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
