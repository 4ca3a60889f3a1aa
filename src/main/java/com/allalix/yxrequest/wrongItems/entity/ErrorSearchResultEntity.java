/*
 * Mutable row with subject, examId, name, an int type and a checked flag, each with a getter and
 * setter. The no-argument constructor leaves the strings null, type 0 and checked false until they
 * are set.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;

public class ErrorSearchResultEntity implements Serializable {
    private String subject;
    private String examId;
    private String name;
    private int type;
    private boolean checked;

    public ErrorSearchResultEntity() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this object's flag. Nothing here updates other rows, so any single-choice rule
     * has to be kept by the caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
