/*
 * Overview of one student's result in an exam: the score and manfen before and after grading,
 * standing at class, group and grade level, badges and a per-paper list. visible and signStatus
 * are the only fields with setters, so a caller can change those two in place while the rest stay
 * as they were filled.
 */
package com.allalix.yxrequest.v3.exam.entity;

import com.allalix.yxrequest.v3.enums.ExamMode;

import com.allalix.yxrequest.v3.enums.GradeRankClass;

import java.io.Serializable;
import java.util.List;

public class ExamOverView implements Serializable {
    private int visible;
    private String examId;
    private int signStatus;
    private int isYLT;
    /**
     * Holds one of the five GradeRankClass bands, from EXCELLENT down to BAD, or null when none
     * was set.
     */
    private GradeRankClass gradeRankClass;
    private String name;
    private boolean strongBaseSchool;
    /**
     * Each level keeps its standing in three forms: an int rank, a float defeat ratio and a String
     * rank part. The group level also adds groupRankTyp, which the class and grade levels lack.
     */
    private float classDefeatRatio;
    private int classRank;
    private String classRankPart;
    /**
     * mode is null until set, since no setter or constructor here assigns it.
     */
    private ExamMode mode;
    private int groupRankTyp;
    private int groupRank;
    private float groupDefeatRatio;
    private String groupRankPart;
    private int gradeRank;
    private float gradeDefeatRatio;
    private String gradeRankPart;
    /**
     * Elements are boxed Integer values, so an element can be null, and unboxing a null element
     * into an int throws NullPointerException.
     */
    private List<Integer> badge;
    private float manfen;
    private float score;
    /**
     * The pre-grading pair sits beside score and manfen, so the graded and pre-grading values
     * travel together in one object.
     */
    private float scoreBeforeGrading;
    private float manfenBeforeGrading;
    private List<PaperOverView> papers;
    private long time;

    public int getVisible() {
        return visible;
    }

    /**
     * Stores any int as given; no method in this class reads visible besides its getter.
     */
    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getExamId() {
        return examId;
    }

    public int getSignStatus() {
        return signStatus;
    }

    /**
     * Like setVisible, this changes the loaded object in place rather than making a new one.
     */
    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getIsYLT() {
        return isYLT;
    }

    public GradeRankClass getGradeRankClass() {
        return gradeRankClass;
    }

    public String getName() {
        return name;
    }

    public boolean isStrongBaseSchool() {
        return strongBaseSchool;
    }

    public float getClassDefeatRatio() {
        return classDefeatRatio;
    }

    public int getClassRank() {
        return classRank;
    }

    public String getClassRankPart() {
        return classRankPart;
    }

    public ExamMode getMode() {
        return mode;
    }

    public int getGroupRankTyp() {
        return groupRankTyp;
    }

    public int getGroupRank() {
        return groupRank;
    }

    public float getGroupDefeatRatio() {
        return groupDefeatRatio;
    }

    public String getGroupRankPart() {
        return groupRankPart;
    }

    public int getGradeRank() {
        return gradeRank;
    }

    public float getGradeDefeatRatio() {
        return gradeDefeatRatio;
    }

    public String getGradeRankPart() {
        return gradeRankPart;
    }

    public List<Integer> getBadge() {
        return badge;
    }

    public float getManfen() {
        return manfen;
    }

    public float getScore() {
        return score;
    }

    public float getScoreBeforeGrading() {
        return scoreBeforeGrading;
    }

    public float getManfenBeforeGrading() {
        return manfenBeforeGrading;
    }

    public List<PaperOverView> getPapers() {
        return papers;
    }

    public long getTime() {
        return time;
    }

}
