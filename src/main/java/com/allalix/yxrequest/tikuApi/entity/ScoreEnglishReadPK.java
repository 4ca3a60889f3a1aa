package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ScoreEnglishReadPK implements Serializable {
    private String serializableExtra;
    private String pressVersion;
    private int grade;
    private String period;
    private String subject;

    public String getSerializableExtra() {
        return serializableExtra;
    }

    public String getPressVersion() {
        return pressVersion;
    }

    public int getGrade() {
        return grade;
    }

    public String getPeriod() {
        return period;
    }

    public String getSubject() {
        return subject;
    }
}
