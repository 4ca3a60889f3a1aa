/*
 * Guide data with bestSubject and worstSubject, bestSubjectUnexpectLostScore,
 * worstSubjectExcellentQuestionNum and paperNum. It has only getters, so each value keeps its
 * default until set from outside.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class GuideM1 implements Serializable {
    private String bestSubject;
    private float bestSubjectUnexpectLostScore;
    private String worstSubject;
    private int worstSubjectExcellentQuestionNum;
    private int paperNum;

    public String getBestSubject() {
        return bestSubject;
    }

    public float getBestSubjectUnexpectLostScore() {
        return bestSubjectUnexpectLostScore;
    }

    public String getWorstSubject() {
        return worstSubject;
    }

    public int getWorstSubjectExcellentQuestionNum() {
        return worstSubjectExcellentQuestionNum;
    }

    public int getPaperNum() {
        return paperNum;
    }
}
