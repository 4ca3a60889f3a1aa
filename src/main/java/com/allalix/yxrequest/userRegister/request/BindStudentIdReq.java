/*
 * A serializable request that names one student id, given at construction or through setStudentId.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

public class BindStudentIdReq implements Serializable {
    private String studentId;

    /**
     * The no-argument form leaves studentId null.
     */
    public BindStudentIdReq() {
    }

    public BindStudentIdReq(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
