/*
 * Mirrors GuideM3D3 with the roles swapped: unexpectWrongQuestions holds GuideQuestion objects,
 * while excellentQuestions stays a list of strings. All ten fields have only getters.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class GuideM3D4 implements Serializable {
    private String bestSubject;
    private int gradeRank;
    private float difference;
    private float contribution;
    private String gradeRankPart;
    private float gradeDefeatRatio;
    private String worstSubject;
    private List<String> excellentQuestions;
    private String subject;
    /**
     * Elements are GuideQuestion, which is Serializable, so Java serialization can reach them
     * through this list.
     */
    private List<GuideQuestion> unexpectWrongQuestions;

    public String getBestSubject() {
        return bestSubject;
    }

    public int getGradeRank() {
        return gradeRank;
    }

    public float getDifference() {
        return difference;
    }

    public float getContribution() {
        return contribution;
    }

    public String getGradeRankPart() {
        return gradeRankPart;
    }

    public float getGradeDefeatRatio() {
        return gradeDefeatRatio;
    }

    public String getWorstSubject() {
        return worstSubject;
    }

    public List<String> getExcellentQuestions() {
        return excellentQuestions;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Returns the stored list itself, null when never set.
     */
    public List<GuideQuestion> getUnexpectWrongQuestions() {
        return unexpectWrongQuestions;
    }
}
