/*
 * The fragment matches pressVersion and grade to the config by name and prefers them. An empty
 * period lets a saved version match under any period. Every field may be null.
 */
package com.allalix.hfs.common.bean;

import java.io.Serializable;

/**
 * The textbook a book-setting screen starts from (the user's saved choice): period, press version, grade and subject.
 */
public class BookSettingCommonData implements Serializable {
    private String period;
    private String pressVersion;
    private String grade;
    private String subject;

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
