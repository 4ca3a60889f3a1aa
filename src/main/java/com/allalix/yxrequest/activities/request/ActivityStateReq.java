/*
 * Serializable request body pairing a student id with a step code; fill it through the
 * two-argument constructor, or through the no-argument constructor followed by the setters.
 */
package com.allalix.yxrequest.activities.request;

import java.io.Serializable;

/**
 * Records that the student reached a step of an activity.
 */
public class ActivityStateReq implements Serializable {
    private String studentId;
    private String stepCode;

    /**
     * Leaves both fields null until the setters run.
     */
    public ActivityStateReq() {
    }

    public ActivityStateReq(String studentId, String stepCode) {
        this.studentId = studentId;
        this.stepCode = stepCode;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStepCode() {
        return stepCode;
    }

    public void setStepCode(String stepCode) {
        this.stepCode = stepCode;
    }
}
