package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The book tree (root node whose children are the periods) and the grades of each period.
 */
public class BookEntity implements Serializable {
    private BookConfig book;
    private List<GradeEntity> grades;

    public BookConfig getBook() {
        return book;
    }

    public List<GradeEntity> getGrades() {
        return grades;
    }

    /**
     * The grades of one period, keyed by the period's name.
     */
    public static class GradeEntity implements Serializable {
        private String name;
        private List<String> grades;

        public String getName() {
            return name;
        }

        public List<String> getGrades() {
            return grades;
        }
    }
}
