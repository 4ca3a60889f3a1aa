package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

/**
 * One course of "my courses": its id, name and subject, how many of its sessions are done, and the time of the
 * session to come (0 when none is left).
 */
public class MyLiveSubjectInfo implements Serializable {
    private boolean end;
    private String timestamp;
    private String courseId;
    private String name;
    private String subject;
    private int finishedSessionCount;
    private int totalSessionCount;
    private long nextSessionStartTime;

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public int getFinishedSessionCount() {
        return finishedSessionCount;
    }

    public int getTotalSessionCount() {
        return totalSessionCount;
    }

    public long getNextSessionStartTime() {
        return nextSessionStartTime;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
