package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;
import java.util.List;

public class Comparison implements Serializable {
    private String allSubject;
    private String left;
    private List<String> subjects;

    public String getAllSubject() {
        return allSubject;
    }

    public String getLeft() {
        return left;
    }

    public List<String> getSubjects() {
        return subjects;
    }
}
