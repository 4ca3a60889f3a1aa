/*
 * A serializable request that bundles a phone, a code and a student id, all Strings, set through
 * the three-argument constructor or the setters.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

public class ChangeBindStudentIdReq implements Serializable {
    private String phone;
    private String code;
    private String studentId;

    public ChangeBindStudentIdReq() {
    }

    /**
     * The parameter order is phone, code, studentId; since all three are Strings, a wrong order
     * still compiles and goes unnoticed here.
     */
    public ChangeBindStudentIdReq(String phone, String code, String studentId) {
        this.phone = phone;
        this.code = code;
        this.studentId = studentId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
