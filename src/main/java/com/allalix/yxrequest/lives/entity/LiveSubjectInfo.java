/*
 * Summarises one live course for a list: type, id, name, subject, start and end times, sign-up
 * state and student count. Only isSignedUp and studentNumber have setters. Those two values can
 * therefore be updated in place on a list entry without building a new object.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class LiveSubjectInfo implements Serializable {
    private int type;
    private String id;
    private boolean isSignedUp;
    private int studentNumber;
    private String name;
    private String subject;
    private long startTime;
    private long endTime;

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public boolean isSignedUp() {
        return isSignedUp;
    }

    public void setIsSignedUp(boolean isSignedUp) {
        this.isSignedUp = isSignedUp;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(int studentNumber) {
        this.studentNumber = studentNumber;
    }
}
