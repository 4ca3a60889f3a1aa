/*
 * Holds the three profile values as plain ints; with no constructor of its own, each value starts
 * at 0 until its setter runs.
 */
package com.allalix.yxrequest.userCenter.request;

import java.io.Serializable;

/**
 * The study profile to save: grade, gender and study level.
 */
public class CustomProfileReq implements Serializable {
    /**
     * The setters accept any int and check no range, so a field that is never set stays 0.
     */
    private int grade;
    private int gender;
    private int studyLevel;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStudyLevel() {
        return studyLevel;
    }

    public void setStudyLevel(int studyLevel) {
        this.studyLevel = studyLevel;
    }
}
