package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class CityExams implements Serializable {
    private List<String> exams;
    private String next;

    public List<String> getExams() {
        return exams;
    }

    public String getNext() {
        return next;
    }
}
