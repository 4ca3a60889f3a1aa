package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamQuestionTreeConfig implements Serializable {
    private ExamQuestionTreeConfigKnowledgeTree knowledgeTree;

    public ExamQuestionTreeConfigKnowledgeTree getKnowledgeTree() {
        return knowledgeTree;
    }

    public static class ExamQuestionTreeConfigKnowledgeTree implements Serializable {
        private String children;

        public String getChildren() {
            return children;
        }
    }
}
