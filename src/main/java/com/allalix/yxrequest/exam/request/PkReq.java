/*
 * Body of comparePk and getPkComparison, whose path repeats the studentId. Both fields are fixed
 * at construction and have no setters.
 */
package com.allalix.yxrequest.exam.request;

import java.io.Serializable;

public class PkReq implements Serializable {
    private String examId;
    private String studentId;

    public PkReq(String examId, String studentId) {
        this.examId = examId;
        this.studentId = studentId;
    }

    public String getExamId() {
        return examId;
    }

    public String getStudentId() {
        return studentId;
    }
}
