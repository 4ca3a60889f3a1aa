/*
 * Summary of one exam: its name, type, time, overall score, mode and a list of per-paper briefs.
 * Only getters exist, so every field keeps its Java default until set from outside these methods.
 */
package com.allalix.yxrequest.v3.exam.entity;

import com.allalix.yxrequest.v3.enums.ExamMode;

import java.io.Serializable;
import java.util.List;

public class ExamBrief implements Serializable {
    private List<PaperBrief> papers;
    private ExamMode mode;
    private long time;
    private String name;
    private int type;
    private float score;

    public List<PaperBrief> getPapers() {
        return papers;
    }

    public ExamMode getMode() {
        return mode;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public float getScore() {
        return score;
    }

}
