package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class PaperOverView implements Serializable {
    private String subject;
    private float transScore;
    private boolean fujia;
    private String fujiati;

    public String getSubject() {
        return subject;
    }

    public float getTransScore() {
        return transScore;
    }

    public boolean isFujia() {
        return fujia;
    }

    public String getFujiati() {
        return fujiati;
    }
}
