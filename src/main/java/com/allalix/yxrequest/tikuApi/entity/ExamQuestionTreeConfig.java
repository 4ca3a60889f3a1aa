/*
 * Models the knowledge-system choice as nested name-and-children levels, going from knowledge tree
 * to period to subject to tree, with the id only on each tree leaf. To get a tree id, match names
 * down three levels from getKnowledgeTree().getChildren(). There are no setters, so all fields
 * come from reflection-based reading, and any missing level stays null.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The knowledge systems to choose from: knowledge tree → periods → subjects → trees (each with its id).
 */
public class ExamQuestionTreeConfig implements Serializable {
    private ExamQuestionTreeConfigKnowledgeTree knowledgeTree;

    public ExamQuestionTreeConfigKnowledgeTree getKnowledgeTree() {
        return knowledgeTree;
    }

    /**
     * A root wrapper with no name; it only holds the period list.
     */
    public static class ExamQuestionTreeConfigKnowledgeTree implements Serializable {
        private List<ExamQuestionTreeConfigPeriod> children;

        public List<ExamQuestionTreeConfigPeriod> getChildren() {
            return children;
        }
    }

    public static class ExamQuestionTreeConfigPeriod implements Serializable {
        private String name;
        private List<ExamQuestionTreeConfigSubject> children;

        public String getName() {
            return name;
        }

        public List<ExamQuestionTreeConfigSubject> getChildren() {
            return children;
        }
    }

    public static class ExamQuestionTreeConfigSubject implements Serializable {
        private String name;
        private List<ExamQuestionTreeConfigTree> children;

        public String getName() {
            return name;
        }

        public List<ExamQuestionTreeConfigTree> getChildren() {
            return children;
        }
    }

    public static class ExamQuestionTreeConfigTree implements Serializable {
        private String name;
        /**
         * Reads 0 when absent, which a caller cannot tell from a real id of 0.
         */
        private int id;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
