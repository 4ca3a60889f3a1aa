/*
 * Lists the question bank's subjects, each a name with an int question count. There are no
 * setters, so values arrive only through reflection-based reading such as a JSON parser, and the
 * list stays null otherwise.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The question bank's subjects with how many questions each has.
 */
public class ExamQuestion implements Serializable {
    private List<ExamQuestionSubject> subjects;

    public List<ExamQuestionSubject> getSubjects() {
        return subjects;
    }

    public static class ExamQuestionSubject implements Serializable {
        private String subject;
        private int questionNum;

        public String getSubject() {
            return subject;
        }

        public int getQuestionNum() {
            return questionNum;
        }
    }
}
