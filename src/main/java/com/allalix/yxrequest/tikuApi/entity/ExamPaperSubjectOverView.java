/*
 * Read-only counts: num gives the total and each ExamPaperSubject gives its own num. Nothing here
 * checks that the per-subject counts add up to the total.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * How many papers there are in all and in each subject.
 */
public class ExamPaperSubjectOverView implements Serializable {
    private int num;
    private List<ExamPaperSubject> subjects;

    public int getNum() {
        return num;
    }

    public List<ExamPaperSubject> getSubjects() {
        return subjects;
    }

    public static class ExamPaperSubject implements Serializable {
        private String subject;
        private int num;

        public String getSubject() {
            return subject;
        }

        public int getNum() {
            return num;
        }
    }
}
