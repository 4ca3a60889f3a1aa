/*
 * Pairs a subject's integer code with its display name, and both values can only be read.
 */
package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;

public class SubjectBean implements Serializable {
    private int subject;
    private String subjectName;

    public int getSubject() {
        return subject;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
