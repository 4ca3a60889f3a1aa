/*
 * Bundles a type, a subject code and name, a version, a grade and an exam id into fields set once
 * by the constructor and with no getters, for reflection-based writing such as JSON.
 */
package com.allalix.yxrequest.tikuApi.request;

import java.io.Serializable;

public class EnglishBookReq implements Serializable {
    private String type;
    private String subject;
    private String subjectName;
    private String version;
    private String grade;
    private long examId;

    public EnglishBookReq(String type, String subject, String subjectName, String version, String grade, long examId) {
        this.type = type;
        this.subject = subject;
        this.subjectName = subjectName;
        this.version = version;
        this.grade = grade;
        this.examId = examId;
    }
}
