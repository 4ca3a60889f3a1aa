/*
 * Plain mutable holder: every field has a getter and a setter, and nothing here is computed or
 * checked. Primitive fields read 0 or false, and the String and list fields read null, until they
 * are set.
 */
package com.allalix.yxrequest.students.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The student's latest released exam in brief: where points were lost and how rank and score moved.
 */
public class RecentlyExamOverview implements Serializable {
    /**
     * Kept as a String, unlike the long examId of GradeLastExam and ClaimExamReq, so it must be
     * parsed before building a ClaimExamReq; for example, Long.parseLong("1024") gives 1024L.
     */
    private String examId;
    private int subjectNumber;
    private boolean isManfen;
    /**
     * A float, so a fractional change such as 2.5 survives, while rankRaise is an int.
     */
    private float scoreRaise;
    private int rankRaise;
    private int gradeDefeatLevel;
    private String worstSubjectText;
    /**
     * Null, not empty, when never set, so check it before iterating.
     */
    private List<String> badSubjects;
    /**
     * The three lost-score fields are independent floats, and nothing here ties their sum to any
     * other field.
     */
    private float simpleQuestionLostScores;
    private float middleQuestionLostScores;
    private float hardQuestionLostScores;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getSubjectNumber() {
        return subjectNumber;
    }

    public void setSubjectNumber(int subjectNumber) {
        this.subjectNumber = subjectNumber;
    }

    /**
     * The accessors keep the field's own prefix, hence isIsManfen and setIsManfen rather than
     * isManfen.
     */
    public boolean isIsManfen() {
        return isManfen;
    }

    public void setIsManfen(boolean isManfen) {
        this.isManfen = isManfen;
    }

    public float getScoreRaise() {
        return scoreRaise;
    }

    public void setScoreRaise(float scoreRaise) {
        this.scoreRaise = scoreRaise;
    }

    public int getRankRaise() {
        return rankRaise;
    }

    public void setRankRaise(int rankRaise) {
        this.rankRaise = rankRaise;
    }

    public int getGradeDefeatLevel() {
        return gradeDefeatLevel;
    }

    public void setGradeDefeatLevel(int gradeDefeatLevel) {
        this.gradeDefeatLevel = gradeDefeatLevel;
    }

    public String getWorstSubjectText() {
        return worstSubjectText;
    }

    public void setWorstSubjectText(String worstSubjectText) {
        this.worstSubjectText = worstSubjectText;
    }

    public List<String> getBadSubjects() {
        return badSubjects;
    }

    public void setBadSubjects(List<String> badSubjects) {
        this.badSubjects = badSubjects;
    }

    public float getSimpleQuestionLostScores() {
        return simpleQuestionLostScores;
    }

    public void setSimpleQuestionLostScores(float simpleQuestionLostScores) {
        this.simpleQuestionLostScores = simpleQuestionLostScores;
    }

    public float getMiddleQuestionLostScores() {
        return middleQuestionLostScores;
    }

    public void setMiddleQuestionLostScores(float middleQuestionLostScores) {
        this.middleQuestionLostScores = middleQuestionLostScores;
    }

    public float getHardQuestionLostScores() {
        return hardQuestionLostScores;
    }

    public void setHardQuestionLostScores(float hardQuestionLostScores) {
        this.hardQuestionLostScores = hardQuestionLostScores;
    }
}
