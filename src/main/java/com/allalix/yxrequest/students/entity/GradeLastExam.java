/*
 * Describes one exam of the grade through mutable fields: a long exam id, its name and a long
 * event time.
 */
package com.allalix.yxrequest.students.entity;

import java.io.Serializable;

/**
 * A recent exam of the grade that a student can claim.
 */
public class GradeLastExam implements Serializable {
    /**
     * A long, the same type as ClaimExamReq.examId, so exam.getExamId() can go straight into new
     * ClaimExamReq(studentId, exam.getExamId()) without conversion.
     */
    private long examId;
    private String name;
    private long eventTime;

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
