package com.allalix.app_tools.error.entity;

/**
 * The textbook chosen for a period and subject, kept as JSON in UserInfoSPCache so the knowledge point
 * screen opens on it next time.
 */
public class LocalKnowledgePoint {

    private String period = "";
    private String subject = "";
    private String version = "";
    private long bookId;
    private String grade = "";

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
