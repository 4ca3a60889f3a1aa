/*
 * Serializable request body carrying one review as four independent values, built either all at
 * once through the four-argument constructor or piece by piece with setters.
 */
package com.allalix.yxrequest.activities.request;

import java.io.Serializable;

/**
 * A review of a membership function: which function, the score, the comment and a phone to reach
 * the reviewer.
 */
public class ReviewSubmitDetailReq implements Serializable {
    /**
     * Identifies the reviewed function as an int; no range is checked here, and score is likewise
     * accepted as given.
     */
    private int functionPoint;
    private int score;
    private String comment;
    private String phone;

    /**
     * Leaves functionPoint and score at 0 and comment and phone null until the setters run.
     */
    public ReviewSubmitDetailReq() {
    }

    public ReviewSubmitDetailReq(int functionPoint, int score, String comment, String phone) {
        this.functionPoint = functionPoint;
        this.score = score;
        this.comment = comment;
        this.phone = phone;
    }

    public int getFunctionPoint() {
        return functionPoint;
    }

    public void setFunctionPoint(int functionPoint) {
        this.functionPoint = functionPoint;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
