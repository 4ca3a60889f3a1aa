/*
 * Models the textbook choice tree as nested lists in which each level has a name and children, and
 * only the grade leaves carry a numeric id. To get a book id, start from getBook().getChildren()
 * and match a period, then a subject, a press version and a grade by name, then read getId(). With
 * no setters, every value comes from reflection-based reading. Any level missing from the input
 * stays null, so each step of the walk needs a null check.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The textbook choices: book → periods → subjects → press versions → grades (each grade a book with its id).
 */
public class ExamQuestionBookConfig implements Serializable {
    private ExamQuestionBookConfigBook book;

    public ExamQuestionBookConfigBook getBook() {
        return book;
    }

    /**
     * The root has no name of its own; only its period list matters.
     */
    public static class ExamQuestionBookConfigBook implements Serializable {
        private List<ExamQuestionBookConfigPeriod> children;

        public List<ExamQuestionBookConfigPeriod> getChildren() {
            return children;
        }
    }

    public static class ExamQuestionBookConfigPeriod implements Serializable {
        private String name;
        private List<ExamQuestionBookConfigSubject> children;

        public String getName() {
            return name;
        }

        public List<ExamQuestionBookConfigSubject> getChildren() {
            return children;
        }
    }

    public static class ExamQuestionBookConfigSubject implements Serializable {
        private String name;
        private List<ExamQuestionBookConfigPressVersion> children;

        public String getName() {
            return name;
        }

        public List<ExamQuestionBookConfigPressVersion> getChildren() {
            return children;
        }
    }

    public static class ExamQuestionBookConfigPressVersion implements Serializable {
        private String name;
        private List<ExamQuestionBookConfigGrade> children;

        public String getName() {
            return name;
        }

        public List<ExamQuestionBookConfigGrade> getChildren() {
            return children;
        }
    }

    public static class ExamQuestionBookConfigGrade implements Serializable {
        private String name;
        /**
         * Reads 0 when the input omits it, so a missing id cannot be told apart from a real id of
         * 0.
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
