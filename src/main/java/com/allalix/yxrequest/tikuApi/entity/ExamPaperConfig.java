package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamPaperConfig implements Serializable {
    private ExamPaperConfigCategory category;

    public ExamPaperConfigCategory getCategory() {
        return category;
    }

    public static class ExamPaperConfigCategory implements Serializable {
        private String children;

        public String getChildren() {
            return children;
        }
    }
}
