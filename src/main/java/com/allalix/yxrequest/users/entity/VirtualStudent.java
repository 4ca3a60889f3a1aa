/*
 * Wraps one student id string in a serializable object; it stays null until setStudentId runs.
 */
package com.allalix.yxrequest.users.entity;

import java.io.Serializable;

public class VirtualStudent implements Serializable {
    private String studentId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
