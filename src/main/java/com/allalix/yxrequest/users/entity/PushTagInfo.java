package com.allalix.yxrequest.users.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The push tags of the user, and the exam a push is about.
 */
public class PushTagInfo implements Serializable {
    private String examId;
    private List<String> tags;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
