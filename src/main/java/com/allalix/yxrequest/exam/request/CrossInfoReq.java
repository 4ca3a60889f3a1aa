/*
 * Body of crossClass and getCrossRecord. The constructor sets examId, crossClass and
 * userClassName. studentId is never assigned, so getStudentId returns null.
 */
package com.allalix.yxrequest.exam.request;

import java.io.Serializable;

public class CrossInfoReq implements Serializable {
    private String examId;
    private String studentId;
    private String crossClass;
    private String userClassName;

    public CrossInfoReq(String examId, String crossClass, String userClassName) {
        this.examId = examId;
        this.crossClass = crossClass;
        this.userClassName = userClassName;
    }

    public String getExamId() {
        return examId;
    }

    public String getStudentId() {
        return studentId;
    }
}
