/*
 * Holds grade, gender and study level as int codes with plain setters. The class gives the numbers
 * no meaning and does no range checks, so a new instance reads 0 for each.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

/**
 * The student's study profile: grade, gender and study level.
 */
public class CustomProfile implements Serializable {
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
