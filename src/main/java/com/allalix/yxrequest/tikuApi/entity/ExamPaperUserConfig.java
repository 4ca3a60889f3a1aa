/*
 * Mutable record of the user's choice of period, grade, press version, category and subject,
 * created with the empty constructor and filled through setters. The String fields stay null until
 * set.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamPaperUserConfig implements Serializable {
    private String period;
    private String grade;
    private String pressVersion;
    /**
     * An int that starts at 0, so a category id of 0 reads the same as one that was never set.
     */
    private int categoryId;
    private String subject;

    public ExamPaperUserConfig() {
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPressVersion() {
        return pressVersion;
    }

    public void setPressVersion(String pressVersion) {
        this.pressVersion = pressVersion;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
