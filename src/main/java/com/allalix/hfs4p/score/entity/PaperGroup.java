/*
 * Serializable pair of an Integer list named grade and an int myGrade, with chainable setters;
 * OverAllAnalysis holds the same two fields.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;
import java.util.List;

public class PaperGroup implements Serializable{
    private List<Integer> grade;
    private int myGrade;

    public List<Integer> getGrade() {
        return grade;
    }

    public PaperGroup setGrade(List<Integer> grade) {
        this.grade = grade;
        return this;
    }

    public int getMyGrade() {
        return myGrade;
    }

    public PaperGroup setMyGrade(int myGrade) {
        this.myGrade = myGrade;
        return this;
    }
}
