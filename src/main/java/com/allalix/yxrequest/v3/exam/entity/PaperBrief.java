/*
 * Carries summary data for one paper: ids, subject, grading and type codes, a time value, a
 * withCtb flag and two float scores. Only time, name and type have setters, so callers can relabel
 * or re-date a brief while the other fields stay as they were filled.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class PaperBrief implements Serializable {
    private String paperId;
    private int gradingType;
    private String subject;
    /**
     * Held as a long, so it keeps the full 64-bit range; this class does not fix its unit.
     */
    private long time;
    private String name;
    private int type;
    private String pid;
    private int subPaperType;
    private boolean withCtb;
    private float transScore;
    private float score;

    public String getPaperId() {
        return paperId;
    }

    public int getGradingType() {
        return gradingType;
    }

    public String getSubject() {
        return subject;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public String getPid() {
        return pid;
    }

    public int getSubPaperType() {
        return subPaperType;
    }

    public boolean isWithCtb() {
        return withCtb;
    }

    public float getTransScore() {
        return transScore;
    }

    public float getScore() {
        return score;
    }
}
