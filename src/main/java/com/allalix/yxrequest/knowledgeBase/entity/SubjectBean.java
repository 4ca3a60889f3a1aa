package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;

public class SubjectBean implements Serializable {
    private int subject;

    public int getSubject() {
        return subject;
    }
}
