/*
 * Serializable model of class-wide and grade-wide comparison figures for one exam, identified by
 * examId. It holds averages, highest scores, two defeat values kept as strings, a grade list and
 * the student's own myGrade. The examId, highest and average setters return void, while those for
 * the defeat strings, grade and myGrade return this for chaining.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;
import java.util.List;

public class OverAllAnalysis implements Serializable {
    private float classAvg;
    private float gradeAvg;
    /**
     * Kept as a String rather than a number, so callers must parse it before doing arithmetic.
     */
    private String classDefeat;
    private String gradeDefeat;
    private float classHighest;
    private float gradeHighest;
    /**
     * grade and myGrade have the same names and types as the two fields of PaperGroup.
     */
    private List<Integer> grade;
    private int myGrade;
    private String examId;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public float getClassHighest() {
        return classHighest;
    }

    public void setClassHighest(float classHighest) {
        this.classHighest = classHighest;
    }

    public float getGradeHighest() {
        return gradeHighest;
    }

    public void setGradeHighest(float gradeHighest) {
        this.gradeHighest = gradeHighest;
    }

    public float getClassAvg() {
        return classAvg;
    }

    public void setClassAvg(float classAvg) {
        this.classAvg = classAvg;
    }

    public float getGradeAvg() {
        return gradeAvg;
    }

    public void setGradeAvg(float gradeAvg) {
        this.gradeAvg = gradeAvg;
    }

    public String getClassDefeat() {
        return classDefeat;
    }

    public OverAllAnalysis setClassDefeat(String classDefeat) {
        this.classDefeat = classDefeat;
        return this;
    }

    public String getGradeDefeat() {
        return gradeDefeat;
    }

    public OverAllAnalysis setGradeDefeat(String gradeDefeat) {
        this.gradeDefeat = gradeDefeat;
        return this;
    }

    public List<Integer> getGrade() {
        return grade;
    }

    public OverAllAnalysis setGrade(List<Integer> grade) {
        this.grade = grade;
        return this;
    }

    public int getMyGrade() {
        return myGrade;
    }

    public OverAllAnalysis setMyGrade(int myGrade) {
        this.myGrade = myGrade;
        return this;
    }
}
