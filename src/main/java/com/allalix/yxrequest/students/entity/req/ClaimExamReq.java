/*
 * Request body that pairs a String student id with a long exam id. The no-arg constructor leaves
 * studentId null and examId 0 until the setters run, while the two-argument constructor fills both
 * at once.
 */
package com.allalix.yxrequest.students.entity.req;

import java.io.Serializable;

/**
 * Claims an exam for a student.
 */
public class ClaimExamReq implements Serializable {
    private String studentId;
    private long examId;

    public ClaimExamReq() {
    }

    public ClaimExamReq(String studentId, long examId) {
        this.studentId = studentId;
        this.examId = examId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }
}
