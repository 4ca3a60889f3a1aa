package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

/**
 * The textbook the English follow-read reads from: period, press version, grade and subject.
 */
public class ScoreEnglishReadPK implements Serializable {
    private String pressVersion;
    private String grade;
    private String period;
    private String subject;

    public String getPressVersion() {
        return pressVersion;
    }

    public String getGrade() {
        return grade;
    }

    public String getPeriod() {
        return period;
    }

    public String getSubject() {
        return subject;
    }
}
