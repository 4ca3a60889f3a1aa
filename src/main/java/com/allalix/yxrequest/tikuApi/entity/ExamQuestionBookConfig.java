package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamQuestionBookConfig implements Serializable {
    private ExamQuestionBookConfigBook book;

    public ExamQuestionBookConfigBook getBook() {
        return book;
    }

    public static class ExamQuestionBookConfigBook implements Serializable {
        private String children;

        public String getChildren() {
            return children;
        }
    }
}
