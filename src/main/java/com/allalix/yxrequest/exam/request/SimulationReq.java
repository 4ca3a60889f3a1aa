/*
 * Body of the POST getSimulateInfo. The constructor sets examId, type and inputValue. studentId is
 * never assigned, so getStudentId returns null.
 */
package com.allalix.yxrequest.exam.request;

import java.io.Serializable;

public class SimulationReq implements Serializable {
    private String examId;
    private String studentId;
    private int type;
    private int inputValue;

    public SimulationReq(String examId, int type, int inputValue) {
        this.examId = examId;
        this.type = type;
        this.inputValue = inputValue;
    }

    public String getExamId() {
        return examId;
    }

    public String getStudentId() {
        return studentId;
    }
}
