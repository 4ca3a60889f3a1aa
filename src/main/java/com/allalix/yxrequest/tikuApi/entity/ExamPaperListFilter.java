/*
 * Read-only filter choices: per-grade entries, each a grade name with its type Strings, plus years
 * held as Strings. Parse the years before comparing them numerically.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperListFilter implements Serializable {
    private List<GradeFilter> grades;
    private List<String> year;

    public List<GradeFilter> getGrades() {
        return grades;
    }

    public List<String> getYear() {
        return year;
    }

    public static class GradeFilter implements Serializable {
        private String grade;
        private List<String> type;

        public String getGrade() {
            return grade;
        }

        public List<String> getType() {
            return type;
        }
    }
}
