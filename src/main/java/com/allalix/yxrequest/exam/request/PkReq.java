package com.allalix.yxrequest.exam.request;

import java.io.Serializable;

public class PkReq implements Serializable {
    private String examId;
    private String studentId;
    private String id;

    public PkReq(String examId, String id) {
        this.examId = examId;
        this.id = id;
    }

    public String getExamId() {
        return examId;
    }

    public String getStudentId() {
        return studentId;
    }
}
