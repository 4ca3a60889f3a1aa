/*
 * Holds a student's result for one exam: score and manfen, previous and current class rank with
 * defeat ratios, grade and level distributions with the student's place in them, question
 * statistics, weakAdvantage, exam type and time, and the student's name. It has getters only, so
 * the fields can be set only by reflection, by deserialization, or by code inside the class.
 */
package com.allalix.yxrequest.messages.entity;

import com.allalix.yxrequest.enums.ExamType;

import java.io.Serializable;
import java.util.List;

public class ScoreEvaluationDetail implements Serializable {
    private boolean includeAbPaper;
    private int classRankType;
    /**
     * Previous and current rank each come with their own float defeat ratio. classRankType is a
     * bare int whose values are not named here.
     */
    private int prevClassRank;
    private float prevClassDefeatRatio;
    private int currentClassRank;
    private float currentClassDefeatRatio;
    /**
     * A list of lists of Strings, so each inner list can hold several entries.
     */
    private List<List<String>> weakAdvantage;
    private List<Integer> grade;
    private int myGrade;
    private float manfen;
    private List<Integer> levelNum;
    private int myLevel;
    private List<String> level;
    private List<Float> questionStats;
    private ExamType examType;
    private long examEventTime;
    private float score;
    private String studentName;

    public boolean isIncludeAbPaper() {
        return includeAbPaper;
    }

    public int getClassRankType() {
        return classRankType;
    }

    public int getPrevClassRank() {
        return prevClassRank;
    }

    public float getPrevClassDefeatRatio() {
        return prevClassDefeatRatio;
    }

    public int getCurrentClassRank() {
        return currentClassRank;
    }

    public float getCurrentClassDefeatRatio() {
        return currentClassDefeatRatio;
    }

    public List<List<String>> getWeakAdvantage() {
        return weakAdvantage;
    }

    public List<Integer> getGrade() {
        return grade;
    }

    public int getMyGrade() {
        return myGrade;
    }

    public float getManfen() {
        return manfen;
    }

    public List<Integer> getLevelNum() {
        return levelNum;
    }

    public int getMyLevel() {
        return myLevel;
    }

    public List<String> getLevel() {
        return level;
    }

    public List<Float> getQuestionStats() {
        return questionStats;
    }

    public ExamType getExamType() {
        return examType;
    }

    public long getExamEventTime() {
        return examEventTime;
    }

    public float getScore() {
        return score;
    }

    public String getStudentName() {
        return studentName;
    }
}
