/*
 * Request body of five free-form strings, none validated, so phone, grade and subject go out
 * exactly as set and any that were never set stay null.
 */
package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

/**
 * Contact details left with a tutoring order.
 */
public class AddOrderNoteReq implements Serializable {
    private String name;
    private String phone;
    private String grade;
    private String subject;
    /**
     * Catch-all text beside the four named fields; null when not set.
     */
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
