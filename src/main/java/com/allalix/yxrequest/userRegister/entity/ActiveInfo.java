package com.allalix.yxrequest.userRegister.entity;

import java.io.Serializable;

/**
 * The student an activated imported account belongs to.
 */
public class ActiveInfo implements Serializable {
    private String studentId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
