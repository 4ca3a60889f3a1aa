package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;

/**
 * One semester of a subject's wrong questions: how many were wrong and how many reviewed.
 */
public class WrongSemester implements Serializable {
    private String name;
    private int wrongNum;
    private int reviewNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }
}
