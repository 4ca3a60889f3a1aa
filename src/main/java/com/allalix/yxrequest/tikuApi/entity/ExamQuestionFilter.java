/*
 * Describes the filter options for one period: for each subject, the question types, exam types
 * and difficulties on offer, each a list of strings. No setters exist, so fields stay null unless
 * a reflection-based reader fills them.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamQuestionFilter implements Serializable {
    private String period;
    private List<SubjectFilter> subjects;

    public String getPeriod() {
        return period;
    }

    public List<SubjectFilter> getSubjects() {
        return subjects;
    }

    public static class SubjectFilter implements Serializable {
        private String subject;
        private List<String> type;
        private List<String> examType;
        private List<String> difficulty;

        public String getSubject() {
            return subject;
        }

        public List<String> getType() {
            return type;
        }

        public List<String> getExamType() {
            return examType;
        }

        public List<String> getDifficulty() {
            return difficulty;
        }
    }
}
