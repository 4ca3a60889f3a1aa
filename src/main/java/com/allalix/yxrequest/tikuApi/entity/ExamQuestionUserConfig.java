/*
 * Holds one choice as a mutable bean whose fields match the levels of the book and knowledge-tree
 * configs: period, subject, press version and grade, plus a type and the chosen leaf's id and
 * name. Unlike those configs, every field has a setter, so code can build an instance by hand.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamQuestionUserConfig implements Serializable {
    private String subject;
    private String period;
    private String pressVersion;
    private String grade;
    private String type;
    private int id;
    private String name;

    /**
     * Leaves every string null and id at 0 until the setters run.
     */
    public ExamQuestionUserConfig() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPressVersion() {
        return pressVersion;
    }

    public void setPressVersion(String pressVersion) {
        this.pressVersion = pressVersion;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
