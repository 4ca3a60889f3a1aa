package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class BookEntity implements Serializable {
    private String book;
    private List<GradeEntity> grades;

    public String getBook() {
        return book;
    }

    public List<GradeEntity> getGrades() {
        return grades;
    }

    public static class GradeEntity implements Serializable {
    }
}
