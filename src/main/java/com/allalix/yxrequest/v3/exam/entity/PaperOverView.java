/*
 * Read-only snapshot of one paper's result: ids, subject, the score, manfen and transScore floats,
 * and a fujia flag beside a FuJiaTi object. The flag and the object are separate fields, and
 * nothing here ties one to the other.
 */
package com.allalix.yxrequest.v3.exam.entity;

import com.allalix.yxrequest.exam.entity.FuJiaTi;

import java.io.Serializable;

public class PaperOverView implements Serializable {
    private String paperId;
    private String subject;
    private float score;
    private float manfen;
    private float transScore;
    private boolean fujia;
    private FuJiaTi fujiati;

    public String getPaperId() {
        return paperId;
    }

    public float getScore() {
        return score;
    }

    public float getManfen() {
        return manfen;
    }

    public String getSubject() {
        return subject;
    }

    public float getTransScore() {
        return transScore;
    }

    public boolean isFujia() {
        return fujia;
    }

    public FuJiaTi getFujiati() {
        return fujiati;
    }
}
